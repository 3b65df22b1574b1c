package com.norvivia.spinner.free.adapter

import com.norvivia.spinner.free.RecipeQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.NullableStringAdapter
import com.apollographql.apollo3.api.Optional
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

/**
 * Writes the variables of RecipeQuery: recipeId only when it is present. Variables are only
 * written.
 */
object RecipeQuery_VariablesAdapter : Adapter<RecipeQuery> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): RecipeQuery {
    throw IllegalStateException("Input type used in output position")
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: RecipeQuery) {
    if (value.recipeId is Optional.Present) {
      writer.name("recipeId")
      NullableStringAdapter.toJson(writer, customScalarAdapters, (value.recipeId as Optional.Present<String>).value)
    }
  }
}
