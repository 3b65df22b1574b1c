/*
 * Lists the privacy option kinds that PrivacyOptionItem wraps and displays.
 */
package com.norvivia.spinner.free.models

enum class PrivacyOptionType {
    INFORMATION, SALE_OF_PERSONAL_DATA, MEREDITH_OPT_OUT
}
