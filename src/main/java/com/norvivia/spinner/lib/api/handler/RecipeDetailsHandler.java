/*
 * Turns a JSON recipe-details response into an ActionResponse holding one Recipe bean. For
 * response type 1 or 1000 it walks the top-level fields once. Scalars are copied straight from the
 * parser, and arrays and nested objects go to the matching DinnerSpinnerJsonParser method. Other
 * types give status 2 with an empty Recipe. Each field name is compared against every known key
 * ignoring case, unrecognised names are passed over, and read failures are printed rather than
 * thrown.
 */
package com.norvivia.spinner.lib.api.handler;

import com.norvivia.spinner.lib.api.parser.DinnerSpinnerJsonParser;
import com.norvivia.spinner.lib.bean.ActionResponse;
import com.norvivia.spinner.lib.bean.Recipe;

import java.io.IOException;

import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

/**
 * Handler for Recipe Details response.
 *
 */
public class RecipeDetailsHandler implements ResponseHandler<Recipe> {
	
    private DinnerSpinnerJsonParser utilParser = new DinnerSpinnerJsonParser();
	
	public RecipeDetailsHandler() {
		
	}

	public ActionResponse<Recipe> unmarshall(String response) {
		ActionResponse<Recipe> responseRecipe = new ActionResponse<Recipe>();
		Recipe recipe = new Recipe();
		JsonToken token;
		
		try {
		    JsonFactory f = utilParser.getFactoryInstance();
		    JsonParser parser = f.createJsonParser(response);
		    
		    int responseType = utilParser.getResponseType(parser);
		    // Both success types are parsed the same way; the updates case gets no separate
		    // handling.
		    if (responseType == RB_SERVER_RESPONSE_TYPE_SUCCESS || responseType == RB_SERVER_RESPONSE_TYPE_SERVER_HAS_UPDATES) {
                token = parser.nextToken(); // move to {
                token = parser.nextToken(); // move to [ or }
                
                // Stops once a token read is END_ARRAY or END_OBJECT.
                while (token != JsonToken.END_ARRAY && token != JsonToken.END_OBJECT) {
                    token = parser.nextToken();
                    if (token == JsonToken.FIELD_NAME) {
                        String fieldName = parser.getCurrentName();
                        token = parser.nextToken();
                        // Null values are skipped, leaving the Recipe's default for that field.
                        if (token != JsonToken.VALUE_NULL) {
                            if ("RecipeSourceID".equalsIgnoreCase(fieldName)) {
                            	// The three ID fields use getValueAsInt, which converts the value
                            	// instead of throwing on a non-number.
                            	recipe.setRecipeSourceId(parser.getValueAsInt());
                            }
                            if ("RecipeTypeSpecificID".equalsIgnoreCase(fieldName)) {
                            	recipe.setRecipeTypeSpecificId(parser.getValueAsInt());
                            }
                            if ("RecipeTypeID".equalsIgnoreCase(fieldName)) {
                            	recipe.setRecipeTypeId(parser.getValueAsInt());
                            }                            
                            if ("Title".equalsIgnoreCase(fieldName)) {
                            	recipe.setTitle(parser.getText());
                            }
                            if ("Description".equalsIgnoreCase(fieldName)) {
                            	recipe.setDescription(parser.getText());
                            }
                            if ("PrepTime".equalsIgnoreCase(fieldName)) {
                            	// PrepTime, CookTime and ReadyInTime are stored as raw text, with
                            	// no conversion to a duration.
                            	recipe.setPrepTime(parser.getText());
                            }
                            if ("CookTime".equalsIgnoreCase(fieldName)) {
                            	recipe.setCookTime(parser.getText());
                            }
                            if ("ReadyInTime".equalsIgnoreCase(fieldName)) {
                            	recipe.setReadyInTime(parser.getText());
                            }
                            if ("Servings".equalsIgnoreCase(fieldName)) {
                            	recipe.setServings(parser.getValueAsInt());
                            }
                            if ("ImageUrl".equalsIgnoreCase(fieldName)) {
                            	recipe.setImageUrl(parser.getText());
                            }
                            if ("WebLinkURL".equalsIgnoreCase(fieldName)) {
                            	recipe.setWebLinkUrl(parser.getText());
                            }
                            if ("DetailURL".equalsIgnoreCase(fieldName)) {
                            	recipe.setDetailUrl(parser.getText());
                            }
                            if ("Directions".equalsIgnoreCase(fieldName)) {
                            	// Directions and Ingredients share the string-array parser and go
                            	// into separate lists.
                            	recipe.setDirections(utilParser.parseStringArray(parser));
                            }
                            if ("Ingredients".equalsIgnoreCase(fieldName)) {
                            	recipe.setIngredients(utilParser.parseStringArray(parser));
                            }
                            if ("Nutrition".equalsIgnoreCase(fieldName)) {
                            	recipe.setNutrients(utilParser.parseNutrients(parser));
                            }
                            if ("RatingAndReviewSummary".equalsIgnoreCase(fieldName)) {
                            	recipe.setReview(utilParser.parseRateSummary(parser));
                            }
                            if ("Submitter".equalsIgnoreCase(fieldName)) {
                            	recipe.setReviewer(utilParser.parseUser(parser));
                            }
                            if ("TopRatingAndReviews".equalsIgnoreCase(fieldName)) {
                            	recipe.setTopReviews(utilParser.parseReviewArray(parser));
                            }
                            if ("IsShared".equalsIgnoreCase(fieldName)) {
                            	// getBooleanValue throws a JsonParseException if IsShared is not a
                            	// JSON boolean. In the org.codehaus Jackson API that is an
                            	// IOException, so the catch prints it and the response comes back
                            	// without status, object or type.
                            	recipe.setIsShared(parser.getBooleanValue());
                            } 
                            if ("AttributeIDs".equalsIgnoreCase(fieldName)) {
                            	// AttributeIDs and Photos are both read as integer arrays through
                            	// the same helper.
                            	recipe.setAttributes(utilParser.parseIntegerArray(parser));
                            }
                            if ("Photos".equalsIgnoreCase(fieldName)) {
                            	recipe.setPhotos(utilParser.parseIntegerArray(parser));
                            }  
                            if ("ReferenceSource".equalsIgnoreCase(fieldName)) {
                            	recipe.setReferenceSource(parser.getText());
                            }                            
                        }
                    }
                    
                }
                
                responseRecipe.setStatus(1);
		    } else {
		    	responseRecipe.setStatus(2); 
		    }
		    
		    // The parser is closed before the object and type are set, so a failure in close
		    // leaves both unset while the status is already set.
		    parser.close();
		    responseRecipe.setResponseObject(recipe);
		    responseRecipe.setResponseType(responseType);
		    

		} catch (IOException ioEx) {
		    ioEx.printStackTrace();
		}

		return responseRecipe;
	}
}
