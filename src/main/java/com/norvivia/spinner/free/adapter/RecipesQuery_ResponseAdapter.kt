/*
 * Converts between the JSON response of a recipe-list GraphQL query and its Kotlin data classes
 * through Apollo's Adapter interface. Data reads the top-level "recipes" array and delegates each
 * element to Recipe, which reads three nullable strings. Both fromJson methods loop on selectName
 * and stop at the first result that no branch matches, so fields not read stay null. Both toJson
 * methods write the same names back in a fixed order.
 */
package com.norvivia.spinner.free.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.NullableStringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.obj

object RecipesQuery_ResponseAdapter {

  // Data
  object Data: Adapter<com.norvivia.spinner.free.RecipesQuery.Data> {
    /**
     * Index 0 here is the only branch in fromJson, so a new field needs both a name and a branch.
     */
    val RESPONSE_NAMES = listOf("recipes")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): com.norvivia.spinner.free.RecipesQuery.Data {
      var recipes: List<com.norvivia.spinner.free.RecipesQuery.Recipe?>? = null

      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // The chain reads from the inside out: obj() parses one recipe object, the first
          // nullable() allows null elements, list() reads the array, and the outer nullable()
          // allows the whole field to be null. For example, [{...}, null] gives a list of two with
          // a null second entry.
          0 -> recipes = Recipe.obj().nullable().list().nullable().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }

      return com.norvivia.spinner.free.RecipesQuery.Data(
        recipes = recipes
      )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: com.norvivia.spinner.free.RecipesQuery.Data) {
      writer.name("recipes")
      // The same adapter chain as in fromJson, so a null list is written as null and null elements
      // stay null inside the array.
      Recipe.obj().nullable().list().nullable().toJson(writer, customScalarAdapters, value.recipes)
    }
  }

  // Recipe
  object Recipe: Adapter<com.norvivia.spinner.free.RecipesQuery.Recipe> {
    /**
     * Index 0 is id, 1 is description and 2 is title, matching the branches below.
     */
    val RESPONSE_NAMES = listOf("id", "description", "title")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): com.norvivia.spinner.free.RecipesQuery.Recipe {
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

      // Fields missing from the element's JSON object are passed on as null.
      return com.norvivia.spinner.free.RecipesQuery.Recipe(
        id = id,
        description = description,
        title = title
      )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: com.norvivia.spinner.free.RecipesQuery.Recipe) {
      writer.name("id")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.id)

      writer.name("description")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.description)

      writer.name("title")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.title)
    }
  }
}
