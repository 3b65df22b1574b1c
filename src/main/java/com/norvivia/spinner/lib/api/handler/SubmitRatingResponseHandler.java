/*
 * Handles the reply to a rating submission. It reads only the response type from the JSON, sets
 * the status to 1, and returns an ActionResponse with no response object.
 */
package com.norvivia.spinner.lib.api.handler;

import com.norvivia.spinner.lib.api.DinnerSpinnerServiceException;
import com.norvivia.spinner.lib.api.parser.DinnerSpinnerJsonParser;
import com.norvivia.spinner.lib.bean.ActionResponse;

import java.io.IOException;

import org.codehaus.jackson.JsonParser;

public class SubmitRatingResponseHandler implements ResponseHandler<Void> {

	private	DinnerSpinnerJsonParser utilParser	= new DinnerSpinnerJsonParser();
	
	@Override
	public ActionResponse<Void> unmarshall(String response)
			throws DinnerSpinnerServiceException {
		ActionResponse<Void> responseRating = new ActionResponse <Void>();
		JsonParser parser = null;
		try {
			parser = utilParser.getFactoryInstance().createJsonParser(response);
			// Only the response type is read; the rest of the JSON body is never parsed.
			int responseType = utilParser.getResponseType(parser);
			responseRating.setStatus(1);
			responseRating.setResponseType(responseType);
	        parser.close();			
		} catch (IOException ioEx) {
			// There is no finally block here, so the parser is closed in this branch before the
			// read error is rethrown.
			if (parser != null) {
				try {
					parser.close();
				} catch (IOException closeEx) {
					// the original read error is reported below
				}
			}
			throw new DinnerSpinnerServiceException("IOException", ioEx.getMessage());
		}
		return responseRating;
	}

}
