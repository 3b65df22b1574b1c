/*
 * Builds the login request body by writing the map's "Email" and "Password" entries as the
 * "EmailAddress" and "Password" fields of one JSON object. The generator comes from the shared
 * factory and writes into a string.
 */
package com.norvivia.spinner.lib.api.generator;

import com.norvivia.spinner.lib.api.DinnerSpinnerServiceException;

import java.io.IOException;
import java.io.StringWriter;
import java.util.Map;

import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.JsonGenerator;

public class GetLoginUserBuilder implements RequestBuilder
{
	@Override
	 public String build(final Map<String, Object> params) throws DinnerSpinnerServiceException
	 {
		 JsonGenerator jGen;
		 
		 final StringWriter stringWriter = new StringWriter();
		 try
		 {
			 final JsonFactory factory = JsonBuilder.getFactory();
			 jGen = factory.createJsonGenerator(stringWriter);
			 jGen.writeStartObject();
			 // Both keys are required, since toString() on a missing entry throws
			 // NullPointerException. Fields appear in the order they are written here.
			 jGen.writeStringField("EmailAddress", params.get("Email").toString());
			 jGen.writeStringField("Password", params.get("Password").toString());
			 jGen.writeEndObject();
			 
			 jGen.close();
		 }
		 catch (final IOException e)
		 {
			 // The generator's IOException is rethrown as the service exception, with code
			 // "IOException" and the original message, so callers deal with a single exception
			 // type.
			 throw new DinnerSpinnerServiceException("IOException", e.getMessage());
		 }
		 
		 return stringWriter.toString();
	 }
}
