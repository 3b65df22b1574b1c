/*
 * Lists the contexts a recipe can be opened from, each paired with a fixed integer code.
 */
package com.norvivia.spinner.free.models;

public enum ARRecipeInternalType {
  EXPLORE(0),
  SEARCH(1),
  RECIPE_BOX(2),
  RECIPE_BOX_SEARCH(3),
  DEEP_LINK(4), SHOPPING_LIST_RECIPE(5);

  private int typeCode;

  ARRecipeInternalType(int typeCode) {
    this.typeCode = typeCode;
  }

  public int getTypeCode() {
    return typeCode;
  }
}
