/*
 * Turns a parameter map into the JSON body for adding one recipe to a shopping list. A Jackson
 * generator from the shared factory writes into an in-memory string. The three Integer entries
 * become fields of a single object wrapped in a "Recipes" array.
 */
package com.norvivia.spinner.lib.api.generator;

import com.norvivia.spinner.lib.api.DinnerSpinnerServiceException;

import java.io.IOException;
import java.io.StringWriter;
import java.util.Map;

import org.codehaus.jackson.JsonGenerator;

/**
 * Service API request JSON builder for GetAddRecipeToShoppingList
 */
public class GetAddRecipeToShoppingListBuilder implements RequestBuilder {

    @Override
    public String build(Map<String, Object> params) throws DinnerSpinnerServiceException {
        JsonGenerator jGen;

        StringWriter stringWriter = new StringWriter();
        try {
            jGen = JsonBuilder.getFactory().createJsonGenerator(stringWriter);
            jGen.writeStartObject();


            // The array always holds exactly one object, for example
            // {"Recipes":[{"RecipeTypeID":1,"RecipeTypeSpecificID":42,"Servings":4}]}.
            jGen.writeArrayFieldStart("Recipes");
            jGen.writeStartObject();
            // Each of the three keys must map to an Integer. A missing key throws
            // NullPointerException at intValue(), and any other type fails the cast.
            jGen.writeNumberField("RecipeTypeID", ((Integer) params.get("RecipeTypeID")).intValue());
            jGen.writeNumberField("RecipeTypeSpecificID", ((Integer) params.get("RecipeTypeSpecificID")).intValue());
            jGen.writeNumberField("Servings", ((Integer) params.get("Servings")).intValue());
            jGen.writeEndObject();
            jGen.writeEndArray();

            jGen.writeEndObject();

            jGen.close();
        } catch (IOException e) {
            throw new DinnerSpinnerServiceException("IOException", e.getMessage());
        }

        return stringWriter.toString();
    }
}
