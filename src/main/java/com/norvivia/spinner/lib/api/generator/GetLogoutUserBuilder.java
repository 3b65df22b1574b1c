/*
 * Builds the logout request body, a JSON object whose only field is the Integer "UserID" entry,
 * for example {"UserID":17}.
 */
package com.norvivia.spinner.lib.api.generator;

import com.norvivia.spinner.lib.api.DinnerSpinnerServiceException;

import java.io.IOException;
import java.io.StringWriter;
import java.util.Map;

import org.codehaus.jackson.JsonGenerator;

public class GetLogoutUserBuilder implements RequestBuilder
{
	@Override
	 public String build(final Map<String, Object> params) throws DinnerSpinnerServiceException
	 {
		 JsonGenerator jGen;
		 
		 final StringWriter stringWriter = new StringWriter();
		 try
		 {
			 jGen = JsonBuilder.getFactory().createJsonGenerator(stringWriter);
			 jGen.writeStartObject();
			 // "UserID" must be an Integer rather than a Long or a String, or the cast throws
			 // ClassCastException. An absent key throws NullPointerException.
			 jGen.writeNumberField("UserID", ((Integer) params.get("UserID")).intValue());
			 jGen.writeEndObject();
			 
			 // Close must run before toString() below so that the buffered output reaches the
			 // writer.
			 jGen.close();
		 }
		 catch (final IOException e)
		 {
			 throw new DinnerSpinnerServiceException("IOException", e.getMessage());
		 }
		 
		 return stringWriter.toString();
	 }
}
