/*
 * Reads only the response type from a JSON reply that carries no payload, and reports it with a
 * null response object. Status is 1 for the success and server-has-updates types and 2 for any
 * other. Unlike the other JSON handlers here, an IOException is rethrown as
 * DinnerSpinnerServiceException rather than being turned into a status.
 */
package com.norvivia.spinner.lib.api.handler;

import com.norvivia.spinner.lib.api.DinnerSpinnerServiceException;
import com.norvivia.spinner.lib.api.parser.DinnerSpinnerJsonParser;
import com.norvivia.spinner.lib.bean.ActionResponse;

import java.io.IOException;

import org.codehaus.jackson.JsonParser;

public class EmptyResponseHandler implements ResponseHandler<Void> {
	
	private DinnerSpinnerJsonParser utilParser = new DinnerSpinnerJsonParser();
	
	@Override
	public ActionResponse<Void> unmarshall(String response) throws DinnerSpinnerServiceException {
		ActionResponse<Void> responseEmpty = new ActionResponse<Void>();
		JsonParser parser;
		
		try {
			parser = utilParser.getFactoryInstance().createJsonParser(response);
			int responseType = utilParser.getResponseType(parser);
			
			if ( responseType != RB_SERVER_RESPONSE_TYPE_SUCCESS && responseType != RB_SERVER_RESPONSE_TYPE_SERVER_HAS_UPDATES ) {
				responseEmpty.setStatus(2);
			} else {
				responseEmpty.setStatus(1);
			}
			responseEmpty.setResponseObject(null);
			responseEmpty.setResponseType(responseType);
			parser.close();
		} catch (IOException e) {
			throw new DinnerSpinnerServiceException("IOException", e.getMessage());
		}

		return responseEmpty;
	}

}
