/*
 * Builds the password-email request body, a JSON object whose single field "EmailAddress" is taken
 * from the map's "Email" entry.
 */
package com.norvivia.spinner.lib.api.generator;

import com.norvivia.spinner.lib.api.DinnerSpinnerServiceException;

import java.io.IOException;
import java.io.StringWriter;
import java.util.Map;

import org.codehaus.jackson.JsonGenerator;

public class GetEmailUserPasswordBuilder implements RequestBuilder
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
			 // Any value type is accepted because toString() is used, but a missing "Email" key
			 // throws NullPointerException before anything is returned.
			 jGen.writeStringField("EmailAddress", params.get("Email").toString());
			 jGen.writeEndObject();
			 
			 // Closing flushes the generator's buffer into the StringWriter; reading the writer
			 // before this could yield incomplete JSON.
			 jGen.close();
		 }
		 catch (final IOException e)
		 {
			 throw new DinnerSpinnerServiceException("IOException", e.getMessage());
		 }
		 
		 return stringWriter.toString();
	 }
}
