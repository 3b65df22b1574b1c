/*
 * Builds the recipe search request body from optional map entries, filling in defaults so that
 * every field except "MustHaveImageUrl" is always present. String, String[] and int[] values are
 * written in a fixed field order, and the text is returned once the generator is closed. For
 * example, a map holding only Keyword "pasta" produces
 * {"Keyword":"pasta","IncludeIngredients":[],"ExcludeIngredients":[],"Attributes":[],"MaxMinutes":0}.
 */
package com.norvivia.spinner.lib.api.generator;

import com.norvivia.spinner.lib.api.DinnerSpinnerServiceException;

import java.io.IOException;
import java.io.StringWriter;
import java.util.Map;

import org.codehaus.jackson.JsonGenerator;

/**
 * Request builder for the GetRecipes web service call.
 */
public class GetRecipesBuilder implements RequestBuilder {

    @Override
    public String build(Map<String, Object> params) throws DinnerSpinnerServiceException {
        JsonGenerator jGen;

        StringWriter stringWriter = new StringWriter();
        try {
            jGen = JsonBuilder.getFactory().createJsonGenerator(stringWriter);
            jGen.writeStartObject();

            // containsKey decides the branch, so a key that is present with a null value reaches
            // toString() and throws NullPointerException instead of falling back to "".
            if (params.containsKey("Keyword")) {
                jGen.writeStringField("Keyword", params.get("Keyword").toString());
            } else {
                jGen.writeStringField("Keyword", "");
            }

            // The array field is opened before the check, so an absent key still produces an empty
            // array rather than omitting the field. The same holds for the two arrays below.
            jGen.writeArrayFieldStart("IncludeIngredients");
            if (params.containsKey("IncludeIngredients")) {
                String includeIngredients[] = (String[]) params.get("IncludeIngredients");

                for (int i = 0; i < includeIngredients.length; i++) {
                    jGen.writeString(includeIngredients[i]);
                }
            }
            jGen.writeEndArray();

            jGen.writeArrayFieldStart("ExcludeIngredients");
            if (params.containsKey("ExcludeIngredients")) {
                String excludeIngreidents[] = (String[]) params.get("ExcludeIngredients");
                for (int i = 0; i < excludeIngreidents.length; i++) {
                    jGen.writeString(excludeIngreidents[i]);
                }
            }
            jGen.writeEndArray();

            jGen.writeArrayFieldStart("Attributes");
            if (params.containsKey("Attributes")) {
                // Attributes must be a primitive int[], while both ingredient lists must be
                // String[], or the casts throw ClassCastException.
                int attributes[] = (int[]) params.get("Attributes");

                for (int i = 0; i < attributes.length; i++) {
                    jGen.writeNumber(attributes[i]);
                }
            }
            jGen.writeEndArray();

            // An absent limit is sent as 0; a present value must be an Integer.
            if (params.containsKey("MaxMinutes")) {
                jGen.writeNumberField("MaxMinutes", ((Integer) params.get("MaxMinutes")).intValue());
            } else {
                jGen.writeNumberField("MaxMinutes", 0);
            }

            // Unlike the other fields, this one is left out entirely when absent, and its value
            // must be a Boolean.
            if (params.containsKey("MustHaveImageUrl")) {
                jGen.writeBooleanField("MustHaveImageUrl", ((Boolean) params.get("MustHaveImageUrl")).booleanValue());
            }

            jGen.writeEndObject();

            jGen.close();
        } catch (IOException e) {
            throw new DinnerSpinnerServiceException("IOException", e.getMessage());
        }

        return stringWriter.toString();
    }
}
