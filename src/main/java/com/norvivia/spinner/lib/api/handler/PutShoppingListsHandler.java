/*
 * Turns the JSON reply to a shopping-list put into an ActionResponse that wraps the saved list IDs
 * and ingredient IDs in a PutResponseWrapper. It reads the top-level fields whatever response type
 * the helper reports. ShoppingListIDs and ShoppingListIngredientIDs go to the helper's array
 * parsers. A read failure sets status 2 and leaves the response object unset.
 */
package com.norvivia.spinner.lib.api.handler;

import com.norvivia.spinner.lib.api.parser.DinnerSpinnerJsonParser;
import com.norvivia.spinner.lib.bean.ActionResponse;
import com.norvivia.spinner.lib.bean.IngredientInfo;
import com.norvivia.spinner.lib.bean.PutResponseWrapper;
import com.norvivia.spinner.lib.bean.SavedListInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

/**
 * Handler for Put Shopping Lists response.
 *
 */
public class PutShoppingListsHandler implements ResponseHandler<PutResponseWrapper> {
	
    private DinnerSpinnerJsonParser utilParser = new DinnerSpinnerJsonParser();
	
	public PutShoppingListsHandler() {
		
	}

	public ActionResponse<PutResponseWrapper> unmarshall(String response) {
		ActionResponse<PutResponseWrapper> actionResponse = new ActionResponse<PutResponseWrapper>();
		// Both lists start empty, so a reply missing either field still puts a non-null list in
		// the wrapper.
		List<SavedListInfo> listIds = new ArrayList<SavedListInfo>();
		List<IngredientInfo> ingredientsIds = new ArrayList<IngredientInfo>();
		JsonToken token;
		
		try {
			PutResponseWrapper putResponse = new PutResponseWrapper();
		    JsonFactory f = utilParser.getFactoryInstance();
		    JsonParser parser = f.createJsonParser(response);
		    
		    int responseType = utilParser.getResponseType(parser);
		    
            token = parser.nextToken(); // move to {
            token = parser.nextToken(); // move to [ or }
            
            // Only END_OBJECT ends this loop; an END_ARRAY token met here does not.
            while (token != JsonToken.END_OBJECT) {
                token = parser.nextToken();
                if (token == JsonToken.FIELD_NAME) {
                    String fieldName = parser.getCurrentName();
                    // The value token is not stored, so token stays FIELD_NAME for the loop test.
                    // There is no null check, so a null value still reaches the matching array
                    // parser.
                    parser.nextToken();
                        if ("ShoppingListIDs".equalsIgnoreCase(fieldName)) {
                        	// Assignment replaces, so when a field repeats only its last value is
                        	// kept.
                        	listIds =  utilParser.parseShoppingListIdsArray(parser);
                        }
                        if ("ShoppingListIngredientIDs".equalsIgnoreCase(fieldName)) {
                        	ingredientsIds = utilParser.parseShoppingIngredientIdsArray(parser);
                        }
                }
                
            }
            
            putResponse.setListIds(listIds);
            putResponse.setIngredientsIds(ingredientsIds);
            actionResponse.setResponseObject(putResponse);
            actionResponse.setResponseType(responseType);
            actionResponse.setStatus(1);
            
            // If close throws, the catch sets status 2 over the 1 set above, while the object and
            // type stay set.
            parser.close();
		} catch (IOException ioEx) {
			// putResponse was built inside the try and is not attached here, so the failed
			// response carries no object.
			actionResponse.setStatus(2);
		    ioEx.printStackTrace();
		}

		return actionResponse;
	}
}
