/*
 * Converts between the JSON response of a single-recipe GraphQL query and its Kotlin data classes
 * through Apollo's Adapter interface. Data handles the top-level "recipe" field and hands the
 * nested object to Recipe, which reads three nullable strings. Both fromJson methods loop on
 * selectName and stop at the first result that no branch matches, then build the result from the
 * fields seen, so any field not read stays null. Both toJson methods write the same names in a
 * fixed order.
 */
package com.norvivia.spinner.free.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.NullableStringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.obj

object RecipeQuery_ResponseAdapter {

  // Data
  object Data: Adapter<com.norvivia.spinner.free.RecipeQuery.Data> {
    /**
     * The index of each name here is the branch number matched in fromJson, so this list and the
     * when branches must change together.
     */
    val RESPONSE_NAMES = listOf("recipe")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): com.norvivia.spinner.free.RecipeQuery.Data {
      var recipe: com.norvivia.spinner.free.RecipeQuery.Recipe? = null

      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // obj() reads a nested JSON object with the Recipe adapter, and nullable() turns a JSON
          // null into a null recipe instead of calling Recipe.
          0 -> recipe = Recipe.obj().nullable().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }

      return com.norvivia.spinner.free.RecipeQuery.Data(
        recipe = recipe
      )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: com.norvivia.spinner.free.RecipeQuery.Data) {
      writer.name("recipe")
      Recipe.obj().nullable().toJson(writer, customScalarAdapters, value.recipe)
    }
  }

  // Recipe
  object Recipe: Adapter<com.norvivia.spinner.free.RecipeQuery.Recipe> {
    /**
     * Index 0 is id, 1 is description and 2 is title, matching the branches below.
     */
    val RESPONSE_NAMES = listOf("id", "description", "title")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): com.norvivia.spinner.free.RecipeQuery.Recipe {
      var id: String? = null
      var description: String? = null
      var title: String? = null

      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> id = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          1 -> description = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          2 -> title = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }

      // A field absent from the JSON keeps its initial null, which the nullable String properties
      // accept.
      return com.norvivia.spinner.free.RecipeQuery.Recipe(
        id = id,
        description = description,
        title = title
      )
    }

    /**
     * Writes all three names even when a value is null, so a null id is written as an explicit
     * null.
     */
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: com.norvivia.spinner.free.RecipeQuery.Recipe) {
      writer.name("id")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.id)

      writer.name("description")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.description)

      writer.name("title")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.title)
    }
  }
}
