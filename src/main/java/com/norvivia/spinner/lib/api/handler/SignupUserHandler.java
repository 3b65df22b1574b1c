/*
 * Turns the JSON text of a sign-up reply into an ActionResponse that holds a SignupResult.
 * DinnerSpinnerJsonParser first reads the response type from the stream. A token loop then picks
 * out the AuthenticatedUser and SignupResultType fields by case-insensitive name and skips fields
 * whose value is null. The status is set to 1 whenever the loop finishes, and an IOException is
 * rethrown as a DinnerSpinnerServiceException with "IOException" as its first argument.
 */
package com.norvivia.spinner.lib.api.handler;

import com.norvivia.spinner.lib.api.DinnerSpinnerServiceException;
import com.norvivia.spinner.lib.api.parser.DinnerSpinnerJsonParser;
import com.norvivia.spinner.lib.bean.ActionResponse;
import com.norvivia.spinner.lib.bean.SignupResult;

import java.io.IOException;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

public class SignupUserHandler implements ResponseHandler<SignupResult> {
	
	/**
	 * This is a per-instance helper that supplies the JsonParser factory, the response-type reader
	 * and the AuthenticatedUser parser used below.
	 */
	private	DinnerSpinnerJsonParser utilParser	= new DinnerSpinnerJsonParser();

	@Override
	public ActionResponse<SignupResult> unmarshall(String response)
			throws DinnerSpinnerServiceException {
		ActionResponse<SignupResult> responseSignupUser = new ActionResponse<SignupResult> ();
		SignupResult signupResult = new SignupResult ();
		
		JsonParser parser = null;
		try {
			parser = utilParser.getFactoryInstance().createJsonParser(response);
			// getResponseType reads from the same parser before the loop, so the tokens it
			// consumes are gone and the two nextToken calls below continue from wherever it
			// stopped.
			int responseType = utilParser.getResponseType(parser);
			JsonToken token = parser.nextToken();
			token = parser.nextToken();
			// The loop stops at the first END_ARRAY or END_OBJECT it meets at this level.
			while (token != JsonToken.END_ARRAY) {
				token = parser.nextToken();
				if (token == JsonToken.END_OBJECT)
					break;
				if (token == JsonToken.FIELD_NAME) {
					String fieldname = parser.getCurrentName();
					token = parser.nextToken();
					if (token != JsonToken.VALUE_NULL) {
						if ("AuthenticatedUser".equalsIgnoreCase(fieldname)) {
							// parseAuthenticatedUser reads the value from the shared parser, so
							// the position it leaves decides which token the loop sees next.
							signupResult.setAuthenticatedUser(utilParser.parseAuthenticatedUser(parser));

						}
						if("SignupResultType".equalsIgnoreCase(fieldname)){
							// getValueAsInt stores the current value as an int, so a value of 2
							// becomes a SignupResultType of 2.
							signupResult.setSignupResultType(parser.getValueAsInt());			
						}
					}					
				}
			}
			// Status 1 is set on every path that gets this far, whatever SignupResultType holds,
			// so callers read the outcome from SignupResult.
			responseSignupUser.setStatus(1);
			responseSignupUser.setResponseObject(signupResult);
			responseSignupUser.setResponseType(responseType);
	        parser.close();			
		} catch (IOException ioEx) {
			throw new DinnerSpinnerServiceException("IOException", ioEx.getMessage());
		} finally {
			// The finally block closes the parser on every exit, including the rethrow above. A
			// failure while closing is dropped, so it cannot replace the returned result or the
			// first error.
			if (parser != null) {
				try {
					parser.close();
				} catch (IOException closeEx) {
					// ignore close failure
				}
			}
		}
		return responseSignupUser;
	}

}
