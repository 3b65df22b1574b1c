/*
 * Describes a GraphQL query for one recipe to the Apollo runtime. The companion supplies the
 * operation's text, name and id. The variables adapter writes recipeId, and the response adapter
 * parses the reply into Data, which holds a nullable Recipe.
 */
package com.norvivia.spinner.free

import com.norvivia.spinner.free.adapter.RecipeQuery_ResponseAdapter
import com.norvivia.spinner.free.adapter.RecipeQuery_VariablesAdapter
import com.norvivia.spinner.free.selections.RecipeQuerySelections
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Optional
import com.apollographql.apollo3.api.Query
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj

/**
 * Absent is Apollo's marker for a variable left unset, which is distinct from Present(null).
 */
data class RecipeQuery(
  val recipeId: Optional<String> = Optional.Absent,
) : Query<RecipeQuery.Data> {
  override fun id(): String = OPERATION_ID

  override fun name(): String = OPERATION_NAME

  override fun document(): String = OPERATION_DOCUMENT

  override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters) {
    RecipeQuery_VariablesAdapter.toJson(writer, customScalarAdapters, this)
  }

  override fun adapter(): Adapter<Data> = RecipeQuery_ResponseAdapter.Data.obj()

  /**
   * Builds the field tree, rooted at "data" of the schema's Query type, that Apollo uses to read
   * and write this result in its cache.
   */
  override fun rootField(): CompiledField = CompiledField.Builder(
    name = "data",
    type = com.norvivia.spinner.free.type.Query.type
  ).selections(RecipeQuerySelections.__root)
  .build()

  data class Data(
    val recipe: Recipe?,
  ) : Query.Data

  /**
   * Every field is nullable, so any of them may come back null.
   */
  data class Recipe(
    val id: String?,
    val description: String?,
    val title: String?,
  )

  companion object {
    const val OPERATION_ID: String =
        "b29333412c9b05494bd8b2b748e0dccfafce098f0c0076a365abb21bca202c22"

    const val OPERATION_NAME: String = "RecipeQuery"

    /**
     * The getter rebuilds the string on each read. ${'$'} yields a literal dollar, so $recipeId is
     * GraphQL variable syntax, not Kotlin interpolation.
     */
    val OPERATION_DOCUMENT: String
      get() = "query RecipeQuery(${'$'}recipeId: String) { recipe(id: ${'$'}recipeId) { id description title } }"
  }
}
