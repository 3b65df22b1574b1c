/*
 * Describes a GraphQL query to the Apollo runtime for a list of recipes capped by a required
 * limit. As with RecipeQuery, the companion supplies the text, name and id. The variables adapter
 * writes limit, and the response is parsed into Data.
 */
package com.norvivia.spinner.free

import com.norvivia.spinner.free.adapter.RecipesQuery_ResponseAdapter
import com.norvivia.spinner.free.adapter.RecipesQuery_VariablesAdapter
import com.norvivia.spinner.free.selections.RecipesQuerySelections
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Query
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj

data class RecipesQuery(
  val limit: Int,
) : Query<RecipesQuery.Data> {
  override fun id(): String = OPERATION_ID

  override fun name(): String = OPERATION_NAME

  override fun document(): String = OPERATION_DOCUMENT

  override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters) {
    RecipesQuery_VariablesAdapter.toJson(writer, customScalarAdapters, this)
  }

  override fun adapter(): Adapter<Data> = RecipesQuery_ResponseAdapter.Data.obj()

  override fun rootField(): CompiledField = CompiledField.Builder(
    name = "data",
    type = com.norvivia.spinner.free.type.Query.type
  ).selections(RecipesQuerySelections.__root)
  .build()

  data class Data(
    val recipes: List<Recipe?>?,
  ) : Query.Data

  data class Recipe(
    val id: String?,
    val description: String?,
    val title: String?,
  )

  companion object {
    const val OPERATION_ID: String =
        "7837cb6a2798e808299051b841f779efbe7d535801618fbb771f417c5a524265"

    const val OPERATION_NAME: String = "RecipesQuery"

    val OPERATION_DOCUMENT: String
      get() = "query RecipesQuery(${'$'}limit: Int!) { recipes(limit: ${'$'}limit) { id description title } }"
  }
}
