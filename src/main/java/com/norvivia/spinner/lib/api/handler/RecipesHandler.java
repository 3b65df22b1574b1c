/*
 * Turns a JSON array of recipe summaries into an ActionResponse holding a list of RecipeItem
 * beans. For response type 1 or 1000, an outer loop steps through the array and an inner loop
 * fills one RecipeItem per object, adding it when the object closes. Other types give status 2
 * with the empty list. Rating summaries and submitters go to the DinnerSpinnerJsonParser helper.
 * Read failures are rethrown as DinnerSpinnerServiceException, so no partial list is returned.
 */
package com.norvivia.spinner.lib.api.handler;

import com.norvivia.spinner.lib.api.DinnerSpinnerServiceException;
import com.norvivia.spinner.lib.api.parser.DinnerSpinnerJsonParser;
import com.norvivia.spinner.lib.bean.ActionResponse;
import com.norvivia.spinner.lib.bean.RecipeItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

/**
 * Handler for Recipes response.
 *
 */
public class RecipesHandler implements ResponseHandler<List<RecipeItem>> {
	
    /**
     * Supplies the factory, the response type and the parsers for the nested objects.
     */
    private DinnerSpinnerJsonParser utilParser = new DinnerSpinnerJsonParser();
	
	public ActionResponse<List<RecipeItem>> unmarshall(String response) throws DinnerSpinnerServiceException {
		ActionResponse<List<RecipeItem>> responseRecipes = new ActionResponse<List<RecipeItem>>();
		JsonToken token;
		// Created before parsing, so a non-success type still returns this empty list.
		List<RecipeItem> recipeList = new ArrayList<RecipeItem>();
		try {
		    JsonFactory f = utilParser.getFactoryInstance();
		    JsonParser parser = f.createJsonParser(response);

		    int responseType = utilParser.getResponseType(parser);

		    if (responseType == RB_SERVER_RESPONSE_TYPE_SUCCESS || responseType == RB_SERVER_RESPONSE_TYPE_SERVER_HAS_UPDATES) {
                token = parser.nextToken(); // move to {
                token = parser.nextToken(); // move to [ or }

                // The END_OBJECT left by the inner loop keeps this loop running; the array's
                // closing END_ARRAY reaches the break below.
                while (token != JsonToken.END_ARRAY) {
                    token = parser.nextToken();
                    if (token == JsonToken.END_ARRAY) {
                        break;
                    }
                    if (token == JsonToken.START_OBJECT) {
                        RecipeItem recipeItem = new RecipeItem();
                        // Field order does not matter; each item is added once, at its END_OBJECT.
                        while (true) {
                            token = parser.nextToken();
                            if (token == JsonToken.END_OBJECT) {
                            	recipeList.add(recipeItem);
                                break;
                            }
                            if (token == JsonToken.FIELD_NAME) {
                                String fieldName = parser.getCurrentName();
                                token = parser.nextToken();
                                // Null values are skipped, leaving the item's default for that
                                // field.
                                if (token != JsonToken.VALUE_NULL) {
                                    if ("Description".equalsIgnoreCase(fieldName)) {
                                    	recipeItem.setDescription(parser.getText());
                                    }
                                    if ("RecipeSourceID".equalsIgnoreCase(fieldName)) {
                                    	recipeItem.setRecipeSourceId(parser.getValueAsInt());
                                    }
                                    if ("RecipeTypeID".equalsIgnoreCase(fieldName)) {
                                    	recipeItem.setRecipeTypeId(parser.getValueAsInt());
                                    }
                                    if ("RecipeTypeSpecificID".equalsIgnoreCase(fieldName)) {
                                    	recipeItem.setRecipeTypeSpecificId(parser.getValueAsInt());
                                    }
                                    if ("Title".equalsIgnoreCase(fieldName)) {
                                    	recipeItem.setTitle(parser.getText());
                                    }
                                    if ("ReadyInTime".equalsIgnoreCase(fieldName)) {
                                    	recipeItem.setReadyInTime(parser.getText());
                                    }
                                    // Because equalsIgnoreCase is used, "DetailUrl" here matches
                                    // the same key as "DetailURL" in RecipeDetailsHandler.
                                    if ("DetailUrl".equalsIgnoreCase(fieldName)) {
                                    	recipeItem.setDetailUrl(parser.getText());
                                    }
                                    if ("ImageUrl".equalsIgnoreCase(fieldName)) {
                                    	recipeItem.setImageUrl(parser.getText());
                                    }
                                    if ("IsShared".equalsIgnoreCase(fieldName)) {
                                    	// A non-boolean IsShared makes getBooleanValue throw a
                                    	// JsonParseException, which is an IOException here and so
                                    	// ends in the DinnerSpinnerServiceException below.
                                    	recipeItem.setIsShared(parser.getBooleanValue());
                                    }
                                    if ("RatingAndReviewSummary".equalsIgnoreCase(fieldName)) {
                                    	recipeItem.setReview(utilParser.parseRateSummary(parser));
                                    }
                                    if ("Submitter".equalsIgnoreCase(fieldName)) {
                                    	recipeItem.setReviewer(utilParser.parseUser(parser));
                                    }

                                }
                            }
                        }
                    }
                }

                responseRecipes.setStatus(1);
		    } else {
                responseRecipes.setStatus(2);
		    }

		    responseRecipes.setResponseObject(recipeList);
		    responseRecipes.setResponseType(responseType);
		    parser.close();

		} catch (IOException ioEx) {
			// The wrapped exception carries the label "IOException" and the original message; the
			// list built so far is not returned.
			throw new DinnerSpinnerServiceException("IOException", ioEx.getMessage());
		}

		return responseRecipes;
	}
}
