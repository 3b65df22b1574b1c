package com.norvivia.spinner.lib.activity;

/**
 * Implementers must be Activities, because the adapter casts the listener to Activity.
 */
public interface RecipeListAdapterListener {

  /**
   * Called when the adapter is adapting the first position of the list.
   */
  public void onFirstPosition();

  /**
   * Called when the adapter is adapting the last position of the list.
   */
  public void onLastPosition();

}
