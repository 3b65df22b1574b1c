/*
 * Builds the rating submission body. When the map holds "rating", its Integer value is written as
 * the "Rating" field, for example {"Rating":4}; otherwise the body is the empty object {}.
 */
package com.norvivia.spinner.lib.api.generator;

import com.norvivia.spinner.lib.api.DinnerSpinnerServiceException;

import java.io.IOException;
import java.io.StringWriter;
import java.util.Map;

import org.codehaus.jackson.JsonGenerator;

/**
 * Request builder for the SubmitRating web service call.
 */
public class SubmitRatingBuilder implements RequestBuilder {

    @Override
    public String build(Map<String, Object> params) throws DinnerSpinnerServiceException {
        JsonGenerator jGen;

        StringWriter stringWriter = new StringWriter();
        try {
            jGen = JsonBuilder.getFactory().createJsonGenerator(stringWriter);
            jGen.writeStartObject();

            // The lookup key is lowercase while the JSON field is capitalised. A present key with
            // a non-Integer value throws ClassCastException, and a present null value throws
            // NullPointerException.
            if (params.containsKey("rating")) {
                jGen.writeNumberField("Rating", ((Integer) params.get("rating")).intValue());
            }

            jGen.writeEndObject();
            jGen.close();
        } catch (IOException e) {
            throw new DinnerSpinnerServiceException("IOException", e.getMessage());
        }

        return stringWriter.toString();
    }
}
