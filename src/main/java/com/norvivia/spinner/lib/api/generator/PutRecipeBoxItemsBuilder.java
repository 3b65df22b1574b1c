/*
 * Builds the recipe-box sync request body as two arrays: the IDs of deleted recipes and full
 * records for saved recipes. Both inputs are optional, and a missing or null entry yields an empty
 * array because params.get returns null in either case. Each RecipeBoxRecipe becomes an object
 * holding its update time, its ID, its folder list and a nested recipe reference.
 */
package com.norvivia.spinner.lib.api.generator;

import com.norvivia.spinner.lib.api.DinnerSpinnerServiceException;
import com.norvivia.spinner.lib.bean.RecipeBoxRecipe;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.JsonGenerator;

/**
 * Service API request JSON builder for PutRecipeBoxItems
 */
public class PutRecipeBoxItemsBuilder implements RequestBuilder {

    @Override
    public String build(Map<String, Object> params) throws DinnerSpinnerServiceException {
        JsonGenerator jGen;

        StringWriter stringWriter = new StringWriter();
        try {
            jGen = JsonBuilder.getFactory().createJsonGenerator(stringWriter);
            jGen.writeStartObject();

            jGen.writeArrayFieldStart("DeletedRecipes");
            // When present, this must be a primitive int[].
            int deletedRecipes[] = (int[]) params.get("DeletedRecipes");
            if (deletedRecipes != null) {
                for (int i = 0; i < deletedRecipes.length; i++) {
                    jGen.writeNumber(deletedRecipes[i]);
                }
            }
            jGen.writeEndArray();

            jGen.writeArrayFieldStart("Recipes");
            // When present, the value is cast to ArrayList, so any other List implementation
            // throws ClassCastException.
            List<RecipeBoxRecipe> recipes = (ArrayList<RecipeBoxRecipe>) params.get("Recipes");
            if (recipes != null) {
                for (int i = 0; i < recipes.size(); i++) {
                    RecipeBoxRecipe recipe = recipes.get(i);
                    jGen.writeStartObject();
                    // The update time is sent as epoch milliseconds inside /Date(...)/, so a
                    // getTime() of 1000 becomes "/Date(1000)/". A null DateUpdated throws
                    // NullPointerException here.
                    String dateStr = "/Date(" + String.valueOf(recipe.getDateUpdated().getTime()) + ")/";
                    jGen.writeStringField("DateUpdated", dateStr);
                    jGen.writeNumberField("SavedItemID", recipe.getSavedItemID());
                    jGen.writeArrayFieldStart("FolderIDs");
                    List<Integer> folderIDs = recipe.getFolderIDs();
                    // A null folder list is written as an empty array, but a null element inside
                    // the list fails at intValue().
                    if (folderIDs != null) {
                        for (int j = 0; j < folderIDs.size(); j++) {
                            jGen.writeNumber(folderIDs.get(j).intValue());
                        }
                    }
                    jGen.writeEndArray();

                    // The nested object carries only the two type IDs from getRecipeListItem(),
                    // which must be non-null. The first writeEndObject below closes it, and the
                    // second closes the recipe entry.
                    jGen.writeObjectFieldStart("RecipeListItem");
                    jGen.writeNumberField("RecipeTypeID", recipe.getRecipeListItem().getRecipeTypeId());
                    jGen.writeNumberField("RecipeTypeSpecificID", recipe.getRecipeListItem().getRecipeTypeSpecificId());

                    jGen.writeEndObject();
                    jGen.writeEndObject();
                }
            }
            jGen.writeEndArray();

            jGen.writeEndObject();

            jGen.close();
        } catch (IOException e) {
            throw new DinnerSpinnerServiceException("IOException", e.getMessage());
        }

        return stringWriter.toString();
    }
}
