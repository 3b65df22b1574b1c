/*
 * Turns a JSON login response into an ActionResponse holding a LoginResult with the authenticated
 * user and the result type. It reads the top-level fields whatever response type the helper
 * reports, matching names ignoring case. A successful read always sets status 1. Read failures are
 * rethrown as DinnerSpinnerServiceException.
 */
package com.norvivia.spinner.lib.api.handler;

import com.norvivia.spinner.lib.api.DinnerSpinnerServiceException;
import com.norvivia.spinner.lib.api.parser.DinnerSpinnerJsonParser;
import com.norvivia.spinner.lib.bean.ActionResponse;
import com.norvivia.spinner.lib.bean.LoginResult;

import java.io.IOException;

import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

/**
 * Handler for Login Response.
 *
 */
public class LoginUserHandler implements ResponseHandler<LoginResult> {
	
    private DinnerSpinnerJsonParser utilParser = new DinnerSpinnerJsonParser();
	
	public ActionResponse<LoginResult> unmarshall(String response)
			throws DinnerSpinnerServiceException {
		ActionResponse<LoginResult> responseLoginUser = new ActionResponse<LoginResult>();
		LoginResult loginResult = new LoginResult();
		JsonToken token;
		
		try {
		    JsonFactory f = utilParser.getFactoryInstance();
		    JsonParser parser = f.createJsonParser(response);
		    
		    // The type is only stored on the result; here it does not decide whether the fields
		    // are parsed.
		    int responseType = utilParser.getResponseType(parser);
		    
            token = parser.nextToken(); // move to {
            token = parser.nextToken(); // move to [ or }
            
            // Ends at END_ARRAY through this condition, or at END_OBJECT through the break below,
            // whichever comes first.
            while (token != JsonToken.END_ARRAY) {
                token = parser.nextToken();
                if (token == JsonToken.END_OBJECT) {
                    break;
                }
                if (token == JsonToken.FIELD_NAME) {
                    String fieldName = parser.getCurrentName();
                    token = parser.nextToken();
                    if (token != JsonToken.VALUE_NULL) {
                        if ("AuthenticatedUser".equalsIgnoreCase(fieldName)) {
                        	loginResult.setUserInfo(utilParser.parseAuthenticatedUser(parser));
                        }
                        if ("LoginResultType".equalsIgnoreCase(fieldName)) {
                        	// getValueAsInt converts the value to an int instead of throwing when
                        	// the token is not a number.
                        	loginResult.setResultType(parser.getValueAsInt());
                        }	                        
                    }
                }
                
            }
            
            // Status is 1 whenever the body was read, even if neither field was present and
            // loginResult is still empty.
            responseLoginUser.setStatus(1);
            responseLoginUser.setResponseObject(loginResult);
            responseLoginUser.setResponseType(responseType);
            parser.close();
		    
		} catch (IOException ioEx) {
			// The IOException becomes a DinnerSpinnerServiceException with the label "IOException"
			// and the original message, so callers get no partial response.
			throw new DinnerSpinnerServiceException("IOException", ioEx.getMessage());
		}
		
		return responseLoginUser;
	}
}
