/*
 * Turns a JSON array of recipe-box folders into an ActionResponse holding a list of
 * RecipeBoxFolder beans. For response type 1 or 1000, an outer loop steps through the array. For
 * each object, an inner loop fills one folder from its fields and adds it once the object closes.
 * DateAdded is cut to the text between its parentheses and handed to
 * DateFormatUtils.parseOffsetDate.
 */
package com.norvivia.spinner.lib.api.handler;

import com.norvivia.spinner.lib.api.parser.DinnerSpinnerJsonParser;
import com.norvivia.spinner.lib.bean.ActionResponse;
import com.norvivia.spinner.lib.bean.RecipeBoxFolder;
import com.norvivia.spinner.lib.util.DateFormatUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

/**
 * Handler for Recipe Box Folders.
 *
 */
public class RecipeBoxFoldersHandler implements ResponseHandler<List<RecipeBoxFolder>> {
	
    /**
     * Supplies the JsonFactory and the response type read before the folders.
     */
    private DinnerSpinnerJsonParser utilParser = new DinnerSpinnerJsonParser();

	/**
	 * Parses an array of folder objects. Status 2, for other response types, still returns the
	 * empty list. Read failures are printed and also give status 2 with the empty list.
	 */
	public ActionResponse<List<RecipeBoxFolder>> unmarshall(String response) {
		ActionResponse<List<RecipeBoxFolder>> responseRecipeBoxFolder = new ActionResponse<List<RecipeBoxFolder>>();
		JsonToken token;
		List<RecipeBoxFolder> recipeBoxFoldersList = new ArrayList<RecipeBoxFolder>();
		try {
		    JsonFactory f = utilParser.getFactoryInstance();
		    JsonParser parser = f.createJsonParser(response);


		    int responseType = utilParser.getResponseType(parser);
		    if (responseType == RB_SERVER_RESPONSE_TYPE_SUCCESS || responseType == RB_SERVER_RESPONSE_TYPE_SERVER_HAS_UPDATES) {
                token = parser.nextToken(); // move to {
                token = parser.nextToken(); // move to [ or }
                
                // The condition sees the END_OBJECT left by the inner loop and so keeps going;
                // only the array's closing END_ARRAY, caught by the break below, ends the loop.
                while (token != JsonToken.END_ARRAY) {
                    token = parser.nextToken();
                    if (token == JsonToken.END_ARRAY) {
                        break;
                    }
                    if (token == JsonToken.START_OBJECT) {
                        RecipeBoxFolder recipeBoxFolder = new RecipeBoxFolder();
                        // Field order inside the object does not matter; each folder is added
                        // once, at its END_OBJECT.
                        while (true) {
                            token = parser.nextToken();
                            if (token == JsonToken.END_OBJECT) {
                            	recipeBoxFoldersList.add(recipeBoxFolder);
                                break;
                            }                      
                            if (token == JsonToken.FIELD_NAME) {
                                String fieldName = parser.getCurrentName();
                                token = parser.nextToken();
                                // Null values are skipped, leaving the folder's default for that
                                // field.
                                if (token != JsonToken.VALUE_NULL) {
                                    if ("DateAdded".equalsIgnoreCase(fieldName)) {
                                    	String dateString = parser.getText();
                                    	// Unlike GetShoppingListsHandler, this keeps the zone
                                    	// offset: "/Date(1300000000000+0100)/" passes
                                    	// "1300000000000+0100" on. Missing parentheses throw
                                    	// StringIndexOutOfBoundsException, which the IOException
                                    	// catch does not handle.
                                    	dateString = dateString.substring(dateString.indexOf('(') + 1 , dateString.indexOf(')'));
                                    	recipeBoxFolder.setDateAdded(DateFormatUtils.parseOffsetDate(dateString));
                                    }
                                    if ("FolderID".equalsIgnoreCase(fieldName)) {
                                    	// getValueAsInt converts rather than throws, so a
                                    	// non-numeric ID does not stop the folder from being read.
                                    	recipeBoxFolder.setFolderID(parser.getValueAsInt());
                                    }
                                    if ("Depth".equalsIgnoreCase(fieldName)) {
                                    	recipeBoxFolder.setDepth(parser.getValueAsInt());
                                    }
                                    if ("Name".equalsIgnoreCase(fieldName)) {
                                    	recipeBoxFolder.setName(parser.getText());
                                    }
                                    if ("ParentFolderID".equalsIgnoreCase(fieldName)) {
                                    	recipeBoxFolder.setParentFolderID(parser.getValueAsInt());
                                    }                                    

                                }
                            }
                        }
                    }
                }
                
                responseRecipeBoxFolder.setStatus(1);
		    } else {
		    	responseRecipeBoxFolder.setStatus(2); 
		    }
		    
		    responseRecipeBoxFolder.setResponseObject(recipeBoxFoldersList);
		    responseRecipeBoxFolder.setResponseType(responseType);
		    parser.close();

		} catch (IOException ioEx) {
		    ioEx.printStackTrace();
		    responseRecipeBoxFolder.setStatus(2);
		    // A fresh list replaces the one being filled, so any folders read before the failure
		    // are dropped.
		    responseRecipeBoxFolder.setResponseObject(new ArrayList<RecipeBoxFolder>());
		}

		return responseRecipeBoxFolder;
	}
}
