/*
 * Turns the JSON reply to a recipe-box put into an ActionResponse holding the list of saved item
 * IDs. For response type 1 or 1000 it scans the top-level fields and appends whatever the helper
 * parses from each SavedItemIDs value. Other types give status 2 with an empty list. Read failures
 * are printed, and the response comes back without whichever of status, object and type had not
 * been set.
 */
package com.norvivia.spinner.lib.api.handler;

import com.norvivia.spinner.lib.api.parser.DinnerSpinnerJsonParser;
import com.norvivia.spinner.lib.bean.ActionResponse;
import com.norvivia.spinner.lib.bean.SavedItemIDs;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

/**
 * Handler for Put Recipe Box Items response.
 *
 */
public class PutRecipeBoxItemsHandler implements ResponseHandler<List<SavedItemIDs>> {
	
    private DinnerSpinnerJsonParser utilParser = new DinnerSpinnerJsonParser();
	
	public PutRecipeBoxItemsHandler() {
		
	}

	public ActionResponse<List<SavedItemIDs>> unmarshall(String response) {
		ActionResponse<List<SavedItemIDs>> responseRecipeBoxItems = new ActionResponse<List<SavedItemIDs>>();
		JsonToken token;
		// Created before parsing, so every path that completes returns a list, empty when no IDs
		// came back.
		List<SavedItemIDs> savedItemsList = new ArrayList<SavedItemIDs>();
		try {
		    JsonFactory f = utilParser.getFactoryInstance();
		    JsonParser parser = f.createJsonParser(response);
		    
		    int responseType = utilParser.getResponseType(parser);
		    if (responseType == RB_SERVER_RESPONSE_TYPE_SUCCESS || responseType == RB_SERVER_RESPONSE_TYPE_SERVER_HAS_UPDATES) {
                token = parser.nextToken(); // move to {
                token = parser.nextToken(); // move to [ or }
                
                // Stops once a token read is END_ARRAY or END_OBJECT; null values and other field
                // names are passed over.
                while (token != JsonToken.END_ARRAY && token != JsonToken.END_OBJECT) {
                    token = parser.nextToken();
                    if (token == JsonToken.FIELD_NAME) {
                        String fieldName = parser.getCurrentName();
                        token = parser.nextToken();
                        if (token != JsonToken.VALUE_NULL) {
                            if ("SavedItemIDs".equalsIgnoreCase(fieldName)) {
                            	// addAll appends, so a second SavedItemIDs field adds to the first
                            	// instead of replacing it: arrays of 2 and 3 entries give 5.
                            	savedItemsList.addAll(utilParser.parseSavedItemsIDsArray(parser));
                            }                           
                        }
                    }
                    
                }
                
                responseRecipeBoxItems.setStatus(1);
		    } else {
		    	responseRecipeBoxItems.setStatus(2); 
		    }
		    
		    responseRecipeBoxItems.setResponseObject(savedItemsList);
		    responseRecipeBoxItems.setResponseType(responseType);
		    parser.close();

		} catch (IOException ioEx) {
		    ioEx.printStackTrace();
		}

		return responseRecipeBoxItems;
	}
}
