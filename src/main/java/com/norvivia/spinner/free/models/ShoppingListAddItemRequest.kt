/*
 * Request body carrying an aisle id and a display value, both strings.
 */
package com.norvivia.spinner.free.models

import androidx.annotation.Keep

@Keep
data class ShoppingListAddItemRequest(
        val aisleid: String,
        val displayvalue: String)
