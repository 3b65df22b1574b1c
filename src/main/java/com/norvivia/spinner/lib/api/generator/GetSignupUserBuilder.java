/*
 * Builds the signup request body by mapping the "Email", "Name" and "Password" entries to
 * "EmailAddress", "DisplayName" and "Password". It then appends a "ZipCode" string that does not
 * come from the map.
 */
package com.norvivia.spinner.lib.api.generator;

import com.norvivia.spinner.lib.api.DinnerSpinnerServiceException;

import java.io.IOException;
import java.io.StringWriter;
import java.util.Map;

import org.codehaus.jackson.JsonGenerator;

public class GetSignupUserBuilder implements RequestBuilder
{
	@Override
	 public String build(Map<String, Object> params) throws DinnerSpinnerServiceException
	 {
		 JsonGenerator jGen;
		 
		 StringWriter stringWriter = new StringWriter();
		 try
		 {
			 jGen = JsonBuilder.getFactory().createJsonGenerator(stringWriter);
			 jGen.writeStartObject();
			 // All three keys are required, because toString() on a missing entry throws
			 // NullPointerException before any output is returned.
			 jGen.writeStringField("EmailAddress", params.get("Email").toString());
			 jGen.writeStringField("DisplayName", params.get("Name").toString());
			 jGen.writeStringField("Password", params.get("Password").toString());
                         //Fixed zip code sent with every signup
                         jGen.writeStringField("ZipCode", "33122");
			 jGen.writeEndObject();
			 
			 // Close must come before toString() below so that the generator's buffered output is
			 // flushed into the writer.
			 jGen.close();
		 }
		 catch (IOException e)
		 {
			 throw new DinnerSpinnerServiceException("IOException", e.getMessage());
		 }
		 
		 return stringWriter.toString();
	 }
}
