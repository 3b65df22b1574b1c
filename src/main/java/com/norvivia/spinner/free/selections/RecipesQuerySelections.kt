/*
 * Describes to Apollo the fields of a query that fetches several recipes. __root selects the
 * recipes field with the limit variable as its limit argument, and reads id, description and title
 * from each returned recipe.
 */
package com.norvivia.spinner.free.selections

import com.norvivia.spinner.free.type.GraphQLString
import com.norvivia.spinner.free.type.Recipe
import com.apollographql.apollo3.api.CompiledArgument
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CompiledSelection
import com.apollographql.apollo3.api.CompiledVariable
import com.apollographql.apollo3.api.list

object RecipesQuerySelections {
  private val __recipes: List<CompiledSelection> = listOf(
    CompiledField.Builder(
      name = "id",
      type = GraphQLString.type
    )
    .build(),
    CompiledField.Builder(
      name = "description",
      type = GraphQLString.type
    )
    .build(),
    CompiledField.Builder(
      name = "title",
      type = GraphQLString.type
    )
    .build()
  )

  /**
   * list() marks the field as a list, so the nested selections apply to each element.
   */
  val __root: List<CompiledSelection> = listOf(
    CompiledField.Builder(
      name = "recipes",
      type = Recipe.type.list()
    )
    .arguments(listOf(
      CompiledArgument.Builder(
        name = "limit",
        value = CompiledVariable("limit")
      ).build()
    ))
    .selections(__recipes)
    .build()
  )
}
