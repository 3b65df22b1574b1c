/*
 * Builds the request body for fetching recipe-box items by copying the int[] under "SavedItemIDs",
 * in order, into a JSON array of the same name. For example, new int[]{3, 8} gives
 * {"SavedItemIDs":[3,8]}.
 */
package com.norvivia.spinner.lib.api.generator;

import com.norvivia.spinner.lib.api.DinnerSpinnerServiceException;

import java.io.IOException;
import java.io.StringWriter;
import java.util.Map;

import org.codehaus.jackson.JsonGenerator;

/**
 * Service API request JSON builder for GetRecipeBoxItems
 */
public class GetRecipeBoxItemsBuilder implements RequestBuilder {

    @Override
    public String build(Map<String, Object> params) throws DinnerSpinnerServiceException {
        JsonGenerator jGen;

        StringWriter stringWriter = new StringWriter();
        try {

            jGen = JsonBuilder.getFactory().createJsonGenerator(stringWriter);
            jGen.writeStartObject();
            jGen.writeArrayFieldStart("SavedItemIDs");

            // The value must be a primitive int[]; an Integer[] fails the cast. There is no null
            // check, so a missing key throws NullPointerException at .length. An empty array
            // yields "SavedItemIDs":[].
            int savedItemIDs[] = (int[]) params.get("SavedItemIDs");
            for (int i = 0; i < savedItemIDs.length; i++) {
                jGen.writeNumber(savedItemIDs[i]);
            }
            jGen.writeEndArray();
            jGen.writeEndObject();

            jGen.close();
        } catch (IOException e) {
            throw new DinnerSpinnerServiceException("IOException", e.getMessage());
        }

        return stringWriter.toString();
    }
}
