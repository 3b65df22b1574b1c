/*
 * Parses a recipe-box JSON reply into a RecipeBoxItems bean. After utilParser reads the response
 * type, a success or server-has-updates type leads into the payload, whose field names are matched
 * in any case. Arrays go to utilParser's list parsers and the server time goes to DateFormatUtils.
 * Any other type gives status 2 with an empty bean. An IOException is only printed, and this
 * method then sets no status, object or type.
 */
package com.norvivia.spinner.lib.api.handler;

import com.norvivia.spinner.lib.api.parser.DinnerSpinnerJsonParser;
import com.norvivia.spinner.lib.bean.ActionResponse;
import com.norvivia.spinner.lib.bean.RecipeBoxItems;
import com.norvivia.spinner.lib.util.DateFormatUtils;

import java.io.IOException;
import java.util.Date;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

public class GetRecipeBoxItemsHandler implements ResponseHandler<RecipeBoxItems> {

	private DinnerSpinnerJsonParser utilParser = new DinnerSpinnerJsonParser();
	
	@Override
	public ActionResponse<RecipeBoxItems> unmarshall(String response) {
		ActionResponse<RecipeBoxItems> responseRecipeBoxItems = new ActionResponse<RecipeBoxItems>();
		JsonParser parser;
		RecipeBoxItems recipeBoxItems = new RecipeBoxItems();
		
		try {
			parser = utilParser.getFactoryInstance().createJsonParser(response);
			int responseType = utilParser.getResponseType(parser);
			
			if ( responseType == RB_SERVER_RESPONSE_TYPE_SUCCESS || responseType == RB_SERVER_RESPONSE_TYPE_SERVER_HAS_UPDATES ) {
				parser.nextToken(); // move to field_name
				JsonToken token = parser.nextToken(); // move to field_value
				
				// Any END_ARRAY or END_OBJECT read here ends the loop, whether it closes the
				// payload or is left next by a utilParser call.
				while(  token != JsonToken.END_ARRAY && token != JsonToken.END_OBJECT) {
					token = parser.nextToken();
					
					if( token == JsonToken.FIELD_NAME ) {
						String fieldName = parser.getCurrentName();
						token = parser.nextToken();
						// A null value is skipped, and that bean field keeps its prior value.
						if ( token != JsonToken.VALUE_NULL ) {
							if ( "DeletedRecipes".equalsIgnoreCase(fieldName) ) {
								recipeBoxItems.setDeletedRecipes(utilParser.parseIntegerArray(parser));
							}
							if ( "Recipes".equalsIgnoreCase(fieldName) ) {
								recipeBoxItems.setRecipes(utilParser.parseRecipeBoxRecipe(parser));
							}
							if ( "ServerTime".equalsIgnoreCase(fieldName) ) {
								String dateString = parser.getText();
								// Takes the text between the first '(' and the first ')': for
								// "/Date(1234)/" it passes "1234". Without a ')', substring throws
								// StringIndexOutOfBoundsException, which escapes because only
								// IOException is caught.
								String subDate = dateString.substring(dateString.indexOf('(') + 1, dateString.indexOf(')'));
								Date offset = DateFormatUtils.parseOffsetDate(subDate);
								recipeBoxItems.setServerTime(offset);
							}
							if ( "TotalItems".equalsIgnoreCase(fieldName) ) {
								recipeBoxItems.setTotalItems(parser.getIntValue());
							}
						}
					}
				}
				
				responseRecipeBoxItems.setStatus(1);
			} else {
				responseRecipeBoxItems.setStatus(2);
			}
			
			
			responseRecipeBoxItems.setResponseObject(recipeBoxItems);
			responseRecipeBoxItems.setResponseType(responseType);
			parser.close(); 
		} catch (IOException e) {
			e.printStackTrace();
		} 

		return responseRecipeBoxItems;
	}

}
