/*
 * Declares RecipeViewHolderKt, an empty class with no members.
 */
package com.norvivia.spinner.free.views

class RecipeViewHolderKt {

}
