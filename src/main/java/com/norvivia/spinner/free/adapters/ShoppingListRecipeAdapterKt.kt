/*
 * Function types for shopping-list callbacks. The long-click variants return a Boolean, following
 * Android's rule that true consumes the long click. The ingredient variants may receive a null
 * recipe.
 */
package com.norvivia.spinner.free.adapters

import com.norvivia.spinner.free.models.ShoppingListIngredient
import com.norvivia.spinner.free.models.ShoppingListRecipe

typealias ShoppingListRecipeClickListener = (ShoppingListRecipe) -> Unit
typealias ShoppingListRecipeLongClickListener = (ShoppingListRecipe) -> Boolean
typealias IngredientClickListener = (ShoppingListIngredient, ShoppingListRecipe?) -> Unit
typealias IngredientLongClickListener = (ShoppingListIngredient, ShoppingListRecipe?) -> Boolean
