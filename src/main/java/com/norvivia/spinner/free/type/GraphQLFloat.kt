package com.norvivia.spinner.free.type

import com.apollographql.apollo3.api.CustomScalarType

/**
 * The `Float` scalar type represents signed double-precision fractional values as
 * specified by IEEE 754.
 */
public class GraphQLFloat {
  public companion object {
    /**
     * Pairs the schema scalar "Float" with the Kotlin type kotlin.Float.
     */
    public val type: CustomScalarType = CustomScalarType("Float", "kotlin.Float")
  }
}
