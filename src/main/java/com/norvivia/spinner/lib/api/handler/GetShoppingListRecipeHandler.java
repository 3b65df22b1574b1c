/*
 * Parses a shopping-list JSON reply into one ShoppingList bean, in the same shape as the
 * recipe-box handler. utilParser reads the response type; for a success or server-has-updates
 * type, the loop matches each payload field name in any case and copies its value. Ingredient and
 * recipe arrays go to utilParser and date texts go to DateFormatUtils. Other types give status 2
 * with an empty bean. An IOException is only printed, so this method then sets no status, object
 * or type.
 */
package com.norvivia.spinner.lib.api.handler;

import com.norvivia.spinner.lib.api.parser.DinnerSpinnerJsonParser;
import com.norvivia.spinner.lib.bean.ActionResponse;
import com.norvivia.spinner.lib.bean.ShoppingList;
import com.norvivia.spinner.lib.util.DateFormatUtils;

import java.io.IOException;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

public class GetShoppingListRecipeHandler implements ResponseHandler<ShoppingList> {

	private DinnerSpinnerJsonParser utilParser = new DinnerSpinnerJsonParser();
	
	@Override
	public ActionResponse<ShoppingList> unmarshall(String response) {
		ActionResponse<ShoppingList> responseShoppingList = new ActionResponse<ShoppingList>();
		JsonParser parser;
		ShoppingList shoppingList = new ShoppingList();
		
		try {
			parser = utilParser.getFactoryInstance().createJsonParser(response);
			int responseType = utilParser.getResponseType(parser);
			
			if ( responseType == RB_SERVER_RESPONSE_TYPE_SUCCESS || responseType == RB_SERVER_RESPONSE_TYPE_SERVER_HAS_UPDATES ) {
				parser.nextToken(); // move to field_name
				JsonToken token = parser.nextToken(); // move to field_value
				
				// Any END_ARRAY or END_OBJECT read here ends the loop, whether it closes the
				// payload or is left by a utilParser call.
				while(  token != JsonToken.END_ARRAY && token != JsonToken.END_OBJECT) {
					token = parser.nextToken();
					
					if( token == JsonToken.FIELD_NAME ) {
						String name = parser.getCurrentName();
						token = parser.nextToken();
						if ( token != JsonToken.VALUE_NULL ) {
							if ( name.equalsIgnoreCase("DateAdded")) {
								String dateString = parser.getText();
								// For "/Date(1234)/", parseOffsetDate gets "1234"; text with no
								// ')' throws StringIndexOutOfBoundsException, which escapes this
								// method.
								String subDate = dateString.substring(dateString.indexOf('(') + 1, dateString.indexOf(')'));
								shoppingList.setDateAdded(DateFormatUtils.parseOffsetDate(subDate));
							}
							if ( name.equalsIgnoreCase("DateUpdated")) {
								String dateString = parser.getText();
								String subDate = dateString.substring(dateString.indexOf('(') + 1, dateString.indexOf(')'));
								shoppingList.setDateUpdated(DateFormatUtils.parseOffsetDate(subDate));
							}
							if ( name.equalsIgnoreCase("Ingredients")) {
								shoppingList.setIngredients(utilParser.parseShoppingListIngredient(parser));
							}
							if ( name.equalsIgnoreCase("IsDefault")) {
								// getBooleanValue and getIntValue expect JSON boolean and number
								// tokens; a quoted value makes Jackson throw JsonParseException,
								// an IOException, which lands in the catch.
								shoppingList.setIsDefault(parser.getBooleanValue());
							}
							if ( name.equalsIgnoreCase("Name")) {
								shoppingList.setName(parser.getText());
							}
							if ( name.equalsIgnoreCase("PhoneShoppingListID")) {
								shoppingList.setPhoneShoppingListID(parser.getIntValue());
							}
							if ( name.equalsIgnoreCase("Recipes")) {
								shoppingList.setRecipes(utilParser.parseShoppingListRecipe(parser));
							}
							if ( name.equalsIgnoreCase("ShoppingListID")) {
								shoppingList.setShoppingListID(parser.getIntValue());
							}
						}
					}
				}
				
				responseShoppingList.setStatus(1);
			} else { 
				responseShoppingList.setStatus(2);
			}
			
			responseShoppingList.setResponseObject(shoppingList);
			responseShoppingList.setResponseType(responseType);
			parser.close(); 
		} catch (IOException e) {
			e.printStackTrace();
		} 

		return responseShoppingList;
	}

}
