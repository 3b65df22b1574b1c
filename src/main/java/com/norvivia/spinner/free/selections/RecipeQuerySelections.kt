/*
 * Describes to Apollo the fields of a query that fetches one recipe. __root selects the recipe
 * field, passes the recipeId variable as its id argument, and nests the id, description and title
 * sub-fields from __recipe, each typed as GraphQLString.
 */
package com.norvivia.spinner.free.selections

import com.norvivia.spinner.free.type.GraphQLString
import com.norvivia.spinner.free.type.Recipe
import com.apollographql.apollo3.api.CompiledArgument
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CompiledSelection
import com.apollographql.apollo3.api.CompiledVariable

object RecipeQuerySelections {
  private val __recipe: List<CompiledSelection> = listOf(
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

  val __root: List<CompiledSelection> = listOf(
    CompiledField.Builder(
      name = "recipe",
      type = Recipe.type
    )
    .arguments(listOf(
      CompiledArgument.Builder(
        name = "id",
        value = CompiledVariable("recipeId")
      ).build()
    ))
    .selections(__recipe)
    .build()
  )
}
