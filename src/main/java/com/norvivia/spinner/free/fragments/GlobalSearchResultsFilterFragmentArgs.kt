/*
 * Holds the five arguments for the search results filter screen and converts them to and from a
 * Bundle or a SavedStateHandle under fixed snake_case keys. The writers and readers must use the
 * same key strings, or a round trip silently drops values. Each reader fills absent keys with the
 * same defaults as the constructor: "" for query, "any" for time and null for the arrays. A key
 * that is present but holds null is rejected only for the two string arguments.
 */
package com.norvivia.spinner.free.fragments

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

data class GlobalSearchResultsFilterFragmentArgs(
  val query: String = "",
  val time: String = "any",
  val withIngredients: Array<String>? = null,
  val withoutIngredients: Array<String>? = null,
  val dietaryNeeds: Array<String>? = null
) : NavArgs {
  /**
   * Every field is written, including null arrays. fromBundle then finds the key present and reads
   * null, which gives the same result as an absent key.
   */
  fun toBundle(): Bundle {
    val result = Bundle()
    result.putString("query", this.query)
    result.putString("time", this.time)
    result.putStringArray("with_ingredients", this.withIngredients)
    result.putStringArray("without_ingredients", this.withoutIngredients)
    result.putStringArray("dietary_needs", this.dietaryNeeds)
    return result
  }

  /**
   * Uses the same keys as toBundle, so fromSavedStateHandle restores an equal set of values.
   */
  fun toSavedStateHandle(): SavedStateHandle {
    val result = SavedStateHandle()
    result.set("query", this.query)
    result.set("time", this.time)
    result.set("with_ingredients", this.withIngredients)
    result.set("without_ingredients", this.withoutIngredients)
    result.set("dietary_needs", this.dietaryNeeds)
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): GlobalSearchResultsFilterFragmentArgs {
      // The class loader is set before any read, so the bundle unparcels its contents with this
      // class's loader.
      bundle.setClassLoader(GlobalSearchResultsFilterFragmentArgs::class.java.classLoader)
      val __query : String?
      if (bundle.containsKey("query")) {
        __query = bundle.getString("query")
        if (__query == null) {
          throw IllegalArgumentException("Argument \"query\" is marked as non-null but was passed a null value.")
        }
      } else {
        __query = ""
      }
      val __time : String?
      if (bundle.containsKey("time")) {
        __time = bundle.getString("time")
        if (__time == null) {
          throw IllegalArgumentException("Argument \"time\" is marked as non-null but was passed a null value.")
        }
      } else {
        __time = "any"
      }
      // The array arguments get no null check. A missing key, a null value, or a value
      // getStringArray cannot return as a String array all give null.
      val __with_ingredients : Array<String>?
      if (bundle.containsKey("with_ingredients")) {
        __with_ingredients = bundle.getStringArray("with_ingredients")
      } else {
        __with_ingredients = null
      }
      val __without_ingredients : Array<String>?
      if (bundle.containsKey("without_ingredients")) {
        __without_ingredients = bundle.getStringArray("without_ingredients")
      } else {
        __without_ingredients = null
      }
      val __dietary_needs : Array<String>?
      if (bundle.containsKey("dietary_needs")) {
        __dietary_needs = bundle.getStringArray("dietary_needs")
      } else {
        __dietary_needs = null
      }
      return GlobalSearchResultsFilterFragmentArgs(__query, __time, __with_ingredients,
          __without_ingredients, __dietary_needs)
    }

    @JvmStatic
    fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): GlobalSearchResultsFilterFragmentArgs {
      // Applies the same rules as fromBundle: defaults for absent keys, and an exception only for
      // query or time present as null.
      val __query : String?
      if (savedStateHandle.contains("query")) {
        __query = savedStateHandle["query"]
        if (__query == null) {
          throw IllegalArgumentException("Argument \"query\" is marked as non-null but was passed a null value")
        }
      } else {
        __query = ""
      }
      val __time : String?
      if (savedStateHandle.contains("time")) {
        __time = savedStateHandle["time"]
        if (__time == null) {
          throw IllegalArgumentException("Argument \"time\" is marked as non-null but was passed a null value")
        }
      } else {
        __time = "any"
      }
      val __with_ingredients : Array<String>?
      if (savedStateHandle.contains("with_ingredients")) {
        __with_ingredients = savedStateHandle["with_ingredients"]
      } else {
        __with_ingredients = null
      }
      val __without_ingredients : Array<String>?
      if (savedStateHandle.contains("without_ingredients")) {
        __without_ingredients = savedStateHandle["without_ingredients"]
      } else {
        __without_ingredients = null
      }
      val __dietary_needs : Array<String>?
      if (savedStateHandle.contains("dietary_needs")) {
        __dietary_needs = savedStateHandle["dietary_needs"]
      } else {
        __dietary_needs = null
      }
      return GlobalSearchResultsFilterFragmentArgs(__query, __time, __with_ingredients,
          __without_ingredients, __dietary_needs)
    }
  }
}
