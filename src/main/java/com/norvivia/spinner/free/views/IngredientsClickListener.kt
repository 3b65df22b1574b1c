/*
 * Callback for a tapped ingredient, its shopping-list flag and the tapped checkbox.
 */
package com.norvivia.spinner.free.views

import android.widget.CheckBox
import com.norvivia.spinner.free.models.Ingredient

interface IngredientsClickListener {
    fun onIngredientClicked(ingredient: Ingredient, isAddedToShoppingList: Boolean, checkBox: CheckBox)
}
