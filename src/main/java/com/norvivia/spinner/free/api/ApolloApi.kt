package com.norvivia.spinner.free.api

import com.norvivia.spinner.free.RecipesQuery
import com.apollographql.apollo3.ApolloClient
import com.apollographql.apollo3.api.ApolloResponse

/**
 * The GraphQL side of the recipe API (same host as ApiManager's service).
 */
object ApolloApi {
    private const val SERVER_URL = "https://api.cookbook.example/graphql"

    private val client: ApolloClient by lazy {
        ApolloClient.Builder().serverUrl(SERVER_URL).build()
    }

    suspend fun getRecipeList(pageSize: Int): ApolloResponse<RecipesQuery.Data> =
        client.query(RecipesQuery(limit = pageSize)).execute()
}
