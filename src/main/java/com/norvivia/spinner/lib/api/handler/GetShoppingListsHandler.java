/*
 * Turns a JSON shopping-lists response into an ActionResponse holding a ShoppingLists bean.
 * unmarshall gets a Jackson parser from the shared DinnerSpinnerJsonParser helper and asks the
 * helper for the response type. Only for type 1 or 1000 does it walk the top-level fields; any
 * other type gives status 2 with an empty bean. Nested arrays go to the helper's parse methods,
 * which read from the same parser the loop then continues with. Read failures are printed, not
 * thrown.
 */
package com.norvivia.spinner.lib.api.handler;

import com.norvivia.spinner.lib.api.parser.DinnerSpinnerJsonParser;
import com.norvivia.spinner.lib.bean.ActionResponse;
import com.norvivia.spinner.lib.bean.ShoppingLists;
import com.norvivia.spinner.lib.util.DateFormatUtils;

import java.io.IOException;
import java.util.Date;

import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

/**
 * Handler for Get Shopping Lists response.
 *
 */
public class GetShoppingListsHandler implements ResponseHandler<ShoppingLists> {
	
    /**
     * Each handler instance has its own helper, which supplies the JsonFactory, the response type
     * and the parsers for nested values.
     */
    private DinnerSpinnerJsonParser utilParser = new DinnerSpinnerJsonParser();
	
	public GetShoppingListsHandler() {
		
	}

	public ActionResponse<ShoppingLists> unmarshall(String response) {
		ActionResponse<ShoppingLists> responseShoppingLists = new ActionResponse<ShoppingLists>();
		ShoppingLists shoppingLists = new ShoppingLists();
		JsonToken token;
		
		try {
		    JsonFactory f = utilParser.getFactoryInstance();
		    JsonParser parser = f.createJsonParser(response);
		    
		    int responseType = utilParser.getResponseType(parser);
		    // Types 1 and 1000 are both parsed the same way; any other value skips parsing and
		    // leaves the bean empty.
		    if (responseType == RB_SERVER_RESPONSE_TYPE_SUCCESS || responseType == RB_SERVER_RESPONSE_TYPE_SERVER_HAS_UPDATES) {
	            token = parser.nextToken(); // move to {
	            token = parser.nextToken(); // move to [ or }
	            
	            // Stops once a token read is END_OBJECT or END_ARRAY. Field names are matched
	            // ignoring case, and unknown names are passed over.
	            while (token != JsonToken.END_ARRAY && token != JsonToken.END_OBJECT) {
	                token = parser.nextToken();
	                if (token == JsonToken.FIELD_NAME) {
	                    String fieldName = parser.getCurrentName();
	                    token = parser.nextToken();
	                    // Null values are skipped, so the bean keeps its default for that field.
	                    if (token != JsonToken.VALUE_NULL) {
	                        if ("DeletedShoppingListIDs".equalsIgnoreCase(fieldName)) {
	                        	shoppingLists.setDeletedShoppingLists(utilParser.parseIntegerArray(parser));
	                        }
	                        if ("ServerTime".equalsIgnoreCase(fieldName)) {
	                        	String dateString = parser.getText();
	                       
	                            // Keeps the text between the first '(' and the first ')':
	                            // "/Date(1300000000000)/" gives 1300000000000 milliseconds.
	                            // A zone offset after the milliseconds, as in "(1300000000000+0100)",
	                            // is dropped. Missing parentheses throw StringIndexOutOfBoundsException,
	                            // and anything else but digits throws NumberFormatException; neither
	                            // is caught here.
	                            dateString = dateString.substring(dateString.indexOf('(') + 1, dateString.indexOf(')'));
	                            // The lookbehind needs a digit before the sign, so a leading minus
	                            // stays: "-5000-0100" becomes "-5000".
	                            dateString = dateString.replaceFirst("(?<=\\d)[+-]\\d+$", "");
	                            Date date = DateFormatUtils.getUTCDate(new Date(Long.parseLong(dateString)));
	                            shoppingLists.setServerTime(date);
	                        }
	                        if ("ShoppingLists".equalsIgnoreCase(fieldName)) {
	                        	shoppingLists.setShoppingLists(utilParser.parseShoppingLists(parser));
	                        }	                        
	                        if ("TotalItems".equalsIgnoreCase(fieldName)) {
	                        	// getIntValue throws a JsonParseException if TotalItems is not a
	                        	// number; in the org.codehaus Jackson API that is an IOException,
	                        	// so the catch below prints it.
	                        	shoppingLists.setTotalItems(parser.getIntValue());
	                        }
	                        
	                    }
	                }
	                
	            }
	            
	            // Both statuses still carry the bean and the type, which are set below.
	            responseShoppingLists.setStatus(1);
		    } else {
	            responseShoppingLists.setStatus(2); 
	        }

		    responseShoppingLists.setResponseObject(shoppingLists);
		    responseShoppingLists.setResponseType(responseType);
		    parser.close();

		} catch (IOException ioEx) {
		    ioEx.printStackTrace();
		}

		return responseShoppingLists;
	}
}
