/*
 * Builds the shopping-list sync request body from two optional map entries: an int[] of deleted
 * list IDs and an ArrayList of ShoppingList beans. Each list is written as an object with its
 * times, IDs, default flag and name, followed by nested arrays of its recipes and its ingredients.
 * Every time value is converted the same way, as epoch milliseconds wrapped in /Date(...)/. A
 * missing or null list, recipe list or ingredient list becomes an empty JSON array. A null date or
 * recipe item inside a present element throws NullPointerException.
 */
package com.norvivia.spinner.lib.api.generator;

import com.norvivia.spinner.lib.api.DinnerSpinnerServiceException;
import com.norvivia.spinner.lib.bean.RecipeItem;
import com.norvivia.spinner.lib.bean.ShoppingList;
import com.norvivia.spinner.lib.bean.ShoppingListIngredient;
import com.norvivia.spinner.lib.bean.ShoppingListRecipe;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.JsonGenerator;

/**
 * Service API request JSON builder for PutShoppingLists
 */
public class PutShoppingListsBuilder implements RequestBuilder {

    @Override
    public String build(Map<String, Object> params) throws DinnerSpinnerServiceException {
        JsonGenerator jGen;

        StringWriter stringWriter = new StringWriter();
        try {

            jGen = JsonBuilder.getFactory().createJsonGenerator(stringWriter);
            jGen.writeStartObject();

            // The map key is "DeletedShoppingLists" while the JSON field is
            // "DeletedShoppingListIDs", so callers must use the map key shown below.
            jGen.writeArrayFieldStart("DeletedShoppingListIDs");

            int deletedShoppingLists[] = (int[]) params.get("DeletedShoppingLists");
            if (deletedShoppingLists != null) {
                for (int i = 0; i < deletedShoppingLists.length; i++) {
                    jGen.writeNumber(deletedShoppingLists[i]);
                }
            }
            jGen.writeEndArray();

            jGen.writeArrayFieldStart("ShoppingLists");
            // When present, the value must be an ArrayList, since that is the class the cast
            // targets.
            List<ShoppingList> shoppingLists = (ArrayList<ShoppingList>) params.get("ShoppingLists");
            if (shoppingLists != null) {
                for (int i = 0; i < shoppingLists.size(); i++) {
                    ShoppingList shoppingList = shoppingLists.get(i);
                    jGen.writeStartObject();
                    // With getTime() returning 1000 the field reads "/Date(1000)/". The same
                    // dateStr variable is reused for each later timestamp.
                    String dateStr = "/Date(" + String.valueOf(shoppingList.getDateAdded().getTime()) + ")/";
                    jGen.writeStringField("DateAdded", dateStr);
                    dateStr = "/Date(" + String.valueOf(shoppingList.getDateUpdated().getTime()) + ")/";
                    jGen.writeStringField("DateUpdated", dateStr);
                    // Each recipe below writes its own ShoppingListID, taken from the recipe bean
                    // rather than copied from this list's ID.
                    jGen.writeNumberField("ShoppingListID", shoppingList.getShoppingListID());
                    jGen.writeNumberField("PhoneShoppingListID", shoppingList.getPhoneShoppingListID());
                    jGen.writeBooleanField("IsDefault", shoppingList.getIsDefault());
                    jGen.writeStringField("Name", shoppingList.getName());

                    // The Recipes array is always written and is left empty when getRecipes()
                    // returns null.
                    jGen.writeArrayFieldStart("Recipes");
                    List<ShoppingListRecipe> shoppingRecipes = shoppingList.getRecipes();
                    if (shoppingRecipes != null) {
                        for (int j = 0; j < shoppingRecipes.size(); j++) {
                            ShoppingListRecipe shoppingListRecipe = shoppingRecipes.get(j);
                            jGen.writeStartObject();
                            dateStr = "/Date(" + String.valueOf(shoppingListRecipe.getDateAdded().getTime()) + ")/";
                            jGen.writeStringField("DateAdded", dateStr);
                            jGen.writeNumberField("Servings", shoppingListRecipe.getServings());
                            jGen.writeNumberField("ShoppingListID", shoppingListRecipe.getShoppingListID());
                            RecipeItem recipeItem = shoppingListRecipe.getRecipeListItem();
                            // writeFieldName followed by writeStartObject opens the nested
                            // "RecipeListItem" object. The two writeEndObject calls below close it
                            // and then the recipe entry.
                            jGen.writeFieldName("RecipeListItem");
                            jGen.writeStartObject();
                            jGen.writeNumberField("RecipeTypeID", recipeItem.getRecipeTypeId());
                            jGen.writeNumberField("RecipeTypeSpecificID", recipeItem.getRecipeTypeSpecificId());
                            jGen.writeEndObject();
                            jGen.writeEndObject();
                        }
                    }
                    jGen.writeEndArray();

                    jGen.writeArrayFieldStart("Ingredients");
                    List<ShoppingListIngredient> shoppingListIngredients = shoppingList.getIngredients();
                    if (shoppingListIngredients != null) {
                        for (int j = 0; j < shoppingListIngredients.size(); j++) {
                            ShoppingListIngredient shoppingListIngredient = shoppingListIngredients.get(j);
                            jGen.writeStartObject();
                            // Each ingredient is a flat object of eight fields. The bean's
                            // getPhoneIngredientId value is sent under the name
                            // "PhoneShoppingListIngredientID".
                            jGen.writeNumberField("ShoppingListIngredientID", shoppingListIngredient.getShoppingListIngredientID());
                            jGen.writeStringField("Name", shoppingListIngredient.getName());
                            jGen.writeStringField("SortName", shoppingListIngredient.getSortName());
                            jGen.writeNumberField("IngredientID", shoppingListIngredient.getIngredientID());
                            jGen.writeNumberField("IngredientTypeID", shoppingListIngredient.getIngredientTypeID());
                            jGen.writeNumberField("GroceryAisleID", shoppingListIngredient.getGroceryAisleID());
                            jGen.writeNumberField("GroceryItemID", shoppingListIngredient.getGroceryItemID());
                            jGen.writeNumberField("PhoneShoppingListIngredientID", shoppingListIngredient.getPhoneIngredientId());
                            jGen.writeEndObject();
                        }
                    }
                    jGen.writeEndArray();
                    // Closes the shopping list object opened at the start of this iteration, after
                    // both of its nested arrays.
                    jGen.writeEndObject();
                }
            }
            jGen.writeEndArray();

            jGen.writeEndObject();

            jGen.close();
        } catch (IOException e) {
            // This builder prints the stack trace to standard error before wrapping the exception.
            e.printStackTrace();
            throw new DinnerSpinnerServiceException("IOException", e.getMessage());
        }

        return stringWriter.toString();
    }
}
