/*
 * Answer the confirm dialog's buttons send to its callback.
 */
package com.norvivia.spinner.free.fragments.dialogs

enum class Confirmation {
    YES, NO
}
