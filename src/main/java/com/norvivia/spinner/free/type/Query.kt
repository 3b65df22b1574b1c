/*
 * Holds an Apollo ObjectType descriptor for the GraphQL type Query.
 */
package com.norvivia.spinner.free.type

import com.apollographql.apollo3.api.ObjectType

public class Query {
  public companion object {
    public val type: ObjectType = ObjectType.Builder("Query").build()
  }
}
