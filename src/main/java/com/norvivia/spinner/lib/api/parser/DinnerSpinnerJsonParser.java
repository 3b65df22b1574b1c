/*
 * Turns JSON from a Jackson 1.x streaming JsonParser into the app's beans, lists of ints and
 * strings, and lists of maps. Each parse method pulls tokens from the parser it is given and
 * leaves it where that method stopped, so callers must hand over a parser at the right token.
 * Object readers such as parseUser, parseRateSummary and parseRecipeListItem start on a
 * START_OBJECT and read up to its END_OBJECT. List readers start on or just before a START_ARRAY.
 * Nested values are handed to another method, as in parseShoppingLists → parseShoppingListRecipe →
 * parseRecipeListItem → parseUser, and the parser then resumes at the next field. The public parse
 * methods print JsonParseException and IOException and return what they had built so far, while
 * parseArrayNode rethrows them to its caller.
 */
package com.norvivia.spinner.lib.api.parser;

import android.util.Log;

import com.norvivia.spinner.lib.bean.AuthenticatedUser;
import com.norvivia.spinner.lib.bean.IngredientInfo;
import com.norvivia.spinner.lib.bean.Nutrient;
import com.norvivia.spinner.lib.bean.RateReview;
import com.norvivia.spinner.lib.bean.RecipeBoxRecipe;
import com.norvivia.spinner.lib.bean.RecipeItem;
import com.norvivia.spinner.lib.bean.ReviewSummary;
import com.norvivia.spinner.lib.bean.SavedItemIDs;
import com.norvivia.spinner.lib.bean.SavedListInfo;
import com.norvivia.spinner.lib.bean.ShoppingList;
import com.norvivia.spinner.lib.bean.ShoppingListIngredient;
import com.norvivia.spinner.lib.bean.ShoppingListRecipe;
import com.norvivia.spinner.lib.bean.User;
import com.norvivia.spinner.lib.util.DateFormatUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

/**
 * Instances keep no parse state of their own: the only shared field is the static factory, and the
 * read position lives in the JsonParser passed to each call, so chained calls must share one
 * parser and run in token order.
 */
public class DinnerSpinnerJsonParser {
    private static final String TAG = DinnerSpinnerJsonParser.class.getSimpleName();

    /**
     * Static, so one JsonFactory serves every instance once getFactoryInstance has created it.
     */
    private static JsonFactory factory = null;

    /**
     * Scans forward through the current object and returns the int value of its first field named
     * ResponseType, matched case-insensitively. The parser is left on that value, and the rest of
     * the object is still unread. If END_OBJECT comes first, or an exception is printed, the
     * result is 0, the same value a ResponseType of 0 gives.
     */
    public int getResponseType(JsonParser jParser) {
        boolean exit = true;
        int responseType = 0;
        try {
            // exit starts true and here means "keep scanning": it is cleared once the value is
            // read, which ends the loop before the next nextToken call.
            while (exit && jParser.nextToken() != JsonToken.END_OBJECT) {
                String fieldName = jParser.getCurrentName();
                if ("ResponseType".equalsIgnoreCase(fieldName)) {
                    // switch to the next value of the field
                    jParser.nextToken();
                    // The preceding nextToken moved from the field name to its value, so the
                    // number read is the value's and not the name's.
                    responseType = jParser.getValueAsInt();
                    exit = false;
                }
            }
        } catch (JsonParseException jpEx) {
            jpEx.printStackTrace();
        } catch (IOException ioEx) {
            ioEx.printStackTrace();
        }
        return responseType;
    }

    /**
     * Creates the factory on the first call and returns that same object on later calls.
     */
    public JsonFactory getFactoryInstance() {

        if (factory == null) {
            factory = new JsonFactory();
        }
        return factory;
    }

    /**
     * Expects the parser on the array's START_ARRAY, or on VALUE_NULL for a null array, which
     * gives an empty list and does not move the parser. It then adds the text of each element
     * until END_ARRAY, so ["a", 5] gives ["a", "5"]. A null element also ends the read at that
     * point, so ["a", null, "b"] gives only ["a"].
     */
    public List<String> parseStringArray(JsonParser jParser) {
        List<String> stringList = new ArrayList<String>();
        try {
            JsonToken current = jParser.getCurrentToken();

            if (current != JsonToken.VALUE_NULL) {
                // loop through the values of the array
                while (true) {
                    current = jParser.nextToken();
                    if (current == JsonToken.END_ARRAY || current == JsonToken.VALUE_NULL) {
                        break;
                    }
                    // getText yields the textual form of any scalar token, which is why numbers
                    // are kept as strings here.
                    stringList.add(jParser.getText());
                }
            }
        } catch (JsonParseException jpEx) {
            jpEx.printStackTrace();
        } catch (IOException ioEx) {
            ioEx.printStackTrace();
        }
        return stringList;
    }

    // iterate the IntArray
    public List<Integer> parseIntegerArray(JsonParser jParser) {
        List<Integer> intList = new ArrayList<Integer>();
        try {
            JsonToken current = jParser.getCurrentToken();

            if (current != JsonToken.VALUE_NULL) {
                // loop through the values of the array
                while (true) {
                    current = jParser.nextToken();
                    if (current == JsonToken.END_ARRAY || current == JsonToken.VALUE_NULL) {
                        break;
                    }
                    intList.add(jParser.getValueAsInt());
                }
            }
        } catch (JsonParseException jpEx) {
            jpEx.printStackTrace();
        } catch (IOException ioEx) {
            ioEx.printStackTrace();
        }
        return intList;
    }

    /**
     * Expects the parser on the START_ARRAY of an array of nutrient objects, so each outer
     * nextToken is either an element's START_OBJECT or the closing END_ARRAY. Only Name and Amount
     * are stored. Any other field has just one value token consumed, so the loop relies on such
     * values being scalars; a nested object's END_OBJECT would end the nutrient early.
     */
    public List<Nutrient> parseNutrients(JsonParser jParser) {
        List<Nutrient> nList = new ArrayList<Nutrient>();
        try {
            while (true) {
                JsonToken current = jParser.nextToken();
                if (current == JsonToken.END_ARRAY)
                    break;

                // Each element gets a fresh Nutrient, and the object is added even when neither
                // field was present.
                Nutrient nut = new Nutrient();
                while (true) {
                    JsonToken current2 = jParser.nextToken();
                    if (current2 == JsonToken.END_OBJECT) {
                        break;
                    }

                    if (current2 == JsonToken.FIELD_NAME) {
                        String fieldName = jParser.getCurrentName();
                        // Steps from the field name onto its value, so the getters below read the
                        // value.
                        current2 = jParser.nextToken();

                        if (fieldName.equalsIgnoreCase("Name")) {
                            nut.setName(jParser.getText());
                        }

                        if (fieldName.equalsIgnoreCase("Amount")) {
                            // getFloatValue needs a numeric token. A string such as "12g" raises
                            // JsonParseException, which is caught below, so the list comes back
                            // without this nutrient and without any later ones.
                            nut.setAmount(jParser.getFloatValue());
                        }

                    }
                }
                nList.add(nut);
            }
        } catch (JsonParseException jpEx) {
            jpEx.printStackTrace();
        } catch (IOException ioEx) {
            ioEx.printStackTrace();
        }
        return nList;
    }

    /**
     * Expects the parser on the summary's START_OBJECT and reads up to its END_OBJECT, so
     * parseRecipeListItem can resume with its next field. Missing fields keep the bean's defaults.
     */
    public ReviewSummary parseRateSummary(JsonParser jParser) {
        ReviewSummary reviewSRY = new ReviewSummary();
        try {
            while (true) {
                JsonToken current = jParser.nextToken();
                if (current == JsonToken.END_OBJECT) {
                    break;
                }

                if (current == JsonToken.FIELD_NAME) {
                    String fieldName = jParser.getCurrentName();
                    current = jParser.nextToken();

                    if (fieldName.equalsIgnoreCase("AverageRating")) {
                        // The rating is read as a double and narrowed to float, so 4.5 becomes
                        // 4.5f.
                        reviewSRY.setAverageRating((float) jParser.getValueAsDouble());
                    }

                    if (fieldName.equalsIgnoreCase("RatingCount")) {
                        reviewSRY.setRatingCount(jParser.getValueAsInt());
                    }

                    if (fieldName.equalsIgnoreCase("ReviewCount")) {
                        reviewSRY.setReviewCount(jParser.getValueAsInt());
                    }
                }
            }
        } catch (JsonParseException jpEx) {
            jpEx.printStackTrace();
        } catch (IOException ioEx) {
            ioEx.printStackTrace();
        }
        return reviewSRY;
    }

    /**
     * Reads an array of review objects, starting from the START_ARRAY, until END_ARRAY. Each
     * review's nested Reviewer object is delegated to parseUser.
     */
    public List<RateReview> parseReviewArray(JsonParser jParser) {
        List<RateReview> rList = new ArrayList<RateReview>();
        try {
            while (true) {
                JsonToken current = jParser.nextToken();
                if (current == JsonToken.END_ARRAY)
                    break;

                RateReview rateReview = new RateReview();
                while (true) {
                    JsonToken current2 = jParser.nextToken();
                    if (current2 == JsonToken.END_OBJECT) {
                        break;
                    }

                    if (current2 == JsonToken.FIELD_NAME) {
                        String fieldName = jParser.getCurrentName();
                        current2 = jParser.nextToken();

                        if (fieldName.equalsIgnoreCase("DateAdded")) {
                            String dateStr = jParser.getText();
                            // The text looks like "/Date(1300000000000-0500)/" and only the part
                            // between the parentheses, "1300000000000-0500", goes to
                            // parseOffsetDate. Text without both parentheses, such as the "null"
                            // text of a JSON null, is passed over and the date is left unset.
                            if (dateStr.indexOf(')') > dateStr.indexOf('(')) {
                                String dateStr2 = dateStr.substring(dateStr.indexOf('(') + 1, dateStr
                                        .indexOf(')'));
                                rateReview.setDateAdded(DateFormatUtils.parseOffsetDate(dateStr2));
                            }
                        }

                        if (fieldName.equalsIgnoreCase("Rating")) {
                            // Needs a numeric token; anything else raises JsonParseException,
                            // which ends the whole list.
                            rateReview.setRating(jParser.getFloatValue());
                        }

                        if (fieldName.equalsIgnoreCase("Review")) {
                            rateReview.setReview(jParser.getText());
                        }

                        if (fieldName.equalsIgnoreCase("Reviewer")) {
                            // The parser is on the reviewer's START_OBJECT. parseUser consumes
                            // tokens through that object's END_OBJECT, so the inner loop here does
                            // not mistake it for the end of the review.
                            rateReview.setReviewer(parseUser(jParser));
                        }
                    }
                }
                rList.add(rateReview);
            }
        } catch (JsonParseException jpEx) {
            jpEx.printStackTrace();
        } catch (IOException ioEx) {
            ioEx.printStackTrace();
        }
        return rList;
    }

    /**
     * Reads one user object from its START_OBJECT up to the matching END_OBJECT, taking
     * DisplayName, UserID and IsSupportingMember. Other fields are passed over one value token at
     * a time.
     */
    public User parseUser(JsonParser jParser) {
        User n = new User();
        try {
            while (true) {
                JsonToken current = jParser.nextToken();
                if (current == JsonToken.END_OBJECT) {
                    break;
                }

                if (current == JsonToken.FIELD_NAME) {
                    String fieldName = jParser.getCurrentName();
                    current = jParser.nextToken();
                    if (fieldName.equalsIgnoreCase("DisplayName")) {
                        n.setName(jParser.getText());
                    }

                    if (fieldName.equalsIgnoreCase("UserID")) {
                        n.setUserId(jParser.getValueAsInt());
                    }

                    if (fieldName.equalsIgnoreCase("IsSupportingMember")) {
                        // getBooleanValue accepts only true or false tokens. A null or a number
                        // raises JsonParseException, and the catch returns the user with only the
                        // fields read so far.
                        n.setIsSupportingMember(jParser.getBooleanValue());
                    }
                }
            }
        } catch (JsonParseException jpEx) {
            jpEx.printStackTrace();
        } catch (IOException ioEx) {
            ioEx.printStackTrace();
        }
        return n;
    }

    /**
     * Works like parseUser on one object from START_OBJECT to END_OBJECT, but fills an
     * AuthenticatedUser with UserID, EmailAddress and DisplayName.
     */
    public AuthenticatedUser parseAuthenticatedUser(JsonParser jParser) {
        AuthenticatedUser aUser = new AuthenticatedUser();
        try {
            while (true) {
                JsonToken current = jParser.nextToken();
                if (current == JsonToken.END_OBJECT) {
                    break;
                }

                if (current == JsonToken.FIELD_NAME) {
                    String fieldName = jParser.getCurrentName();
                    current = jParser.nextToken();
                    if (fieldName.equalsIgnoreCase("UserID")) {
                        aUser.setUserId(jParser.getValueAsInt());
                    }
                    if (fieldName.equalsIgnoreCase("EmailAddress")) {
                        aUser.setEmailAddress(jParser.getText());
                    }

                    if (fieldName.equalsIgnoreCase("DisplayName")) {
                        aUser.setDisplayName(jParser.getText());
                    }
                }
            }
        } catch (JsonParseException jpEx) {
            jpEx.printStackTrace();
        } catch (IOException ioEx) {
            ioEx.printStackTrace();
        }
        return aUser;
    }

    /**
     * Builds one RecipeBoxRecipe per START_OBJECT found at the outer level. Any other outer token,
     * including the array's own START_ARRAY, is passed over, so the parser may sit on the
     * START_ARRAY or on the field name just before it. Reading stops at the first outer END_ARRAY
     * or END_OBJECT, so an input of [{...},{...}] gives two entries.
     */
    public List<RecipeBoxRecipe> parseRecipeBoxRecipe(JsonParser jParser) {
        List<RecipeBoxRecipe> rbrList = new ArrayList<RecipeBoxRecipe>();
        try {
            while (true) {
                JsonToken current = jParser.nextToken();
                // An outer END_OBJECT means the enclosing object closed, for example when the
                // value was not an array, and it ends the read as well.
                if (current == JsonToken.END_OBJECT || current == JsonToken.END_ARRAY) {
                    break;
                }

                if (current == JsonToken.START_OBJECT) {
                    RecipeBoxRecipe recipeBoxRecipe = new RecipeBoxRecipe();
                    while (true) {
                        current = jParser.nextToken();
                        if (current == JsonToken.END_OBJECT) {
                            break;
                        }

                        if (current == JsonToken.FIELD_NAME) {
                            String fieldName = jParser.getCurrentName();
                            current = jParser.nextToken();

                            // A null DateUpdated leaves the date unset. Text such as
                            // "/Date(1300000000000-0500)/" is cut to "1300000000000-0500" before
                            // parsing.
                            if (fieldName.equalsIgnoreCase("DateUpdated")
                                    && current != JsonToken.VALUE_NULL) {
                                String dateStr = jParser.getText();
                                String dateStr2 = dateStr.substring(dateStr.indexOf('(') + 1,
                                        dateStr.indexOf(')'));
                                Date dt = DateFormatUtils.parseOffsetDate(dateStr2);
                                recipeBoxRecipe.setDateUpdated(dt);
                            }
                            if (fieldName.equalsIgnoreCase("SavedItemID")) {
                                // Unlike the getValueAsInt calls elsewhere, getIntValue needs a
                                // numeric token. A string or null value raises JsonParseException,
                                // which ends the whole list parse.
                                recipeBoxRecipe.setSavedItemID(jParser.getIntValue());
                            }

                            if (fieldName.equalsIgnoreCase("FolderIDs")) {
                                // The parser is on FolderIDs' START_ARRAY, or on VALUE_NULL, which
                                // is the token parseIntegerArray checks first. It returns with the
                                // parser on END_ARRAY, so this field loop continues cleanly.
                                recipeBoxRecipe.setFolderIDs(parseIntegerArray(jParser));
                            }

                            if (fieldName.equalsIgnoreCase("RecipeListItem")
                                    && current != JsonToken.VALUE_NULL) {
                                // The parser is on the item's START_OBJECT. A null value is
                                // passed over here.
                                recipeBoxRecipe.setRecipeListItem(parseRecipeListItem(jParser));
                            }
                        }
                    }
                    // Added even if no fields were recognised; unset members keep their bean
                    // defaults.
                    rbrList.add(recipeBoxRecipe);
                }
            }
        } catch (JsonParseException jpEx) {
            jpEx.printStackTrace();
        } catch (IOException ioEx) {
            ioEx.printStackTrace();
        }
        return rbrList;
    }

    /**
     * Reads one recipe object from its START_OBJECT up to the matching END_OBJECT. Nested
     * RatingAndReviewSummary and Submitter objects go to parseRateSummary and parseUser, which
     * consume through their own END_OBJECT. Submitter is stored through setReviewer.
     */
    public RecipeItem parseRecipeListItem(JsonParser jParser) {
        RecipeItem recipeListItem = new RecipeItem();
        try {
            JsonToken current;
            while (true) {
                current = jParser.nextToken();
                if (current == JsonToken.END_OBJECT) {
                    break;
                }

                if (current == JsonToken.FIELD_NAME) {
                    String fieldName = jParser.getCurrentName();
                    current = jParser.nextToken();
                    // Every field here is skipped when its value is null, so it keeps its default.
                    // This also keeps parseRateSummary and parseUser from being called on a null:
                    // they begin with nextToken and would otherwise swallow this object's
                    // remaining fields up to its END_OBJECT.
                    if (current != JsonToken.VALUE_NULL) {
                        if ("Description".equalsIgnoreCase(fieldName)) {
                            recipeListItem.setDescription(jParser.getText());
                        }
                        if ("DetailUrl".equalsIgnoreCase(fieldName)) {
                            recipeListItem.setDetailUrl(jParser.getText());
                        }
                        if ("ImageUrl".equalsIgnoreCase(fieldName)) {
                            recipeListItem.setImageUrl(jParser.getText());
                        }
                        if ("IsShared".equalsIgnoreCase(fieldName)) {
                            // getBooleanValue needs a true or false token; any other non-null
                            // token raises JsonParseException and ends this item.
                            recipeListItem.setIsShared(jParser.getBooleanValue());
                        }
                        if ("RatingAndReviewSummary".equalsIgnoreCase(fieldName)) {
                            recipeListItem.setReview(parseRateSummary(jParser));
                        }

                        if ("RecipeSourceID".equalsIgnoreCase(fieldName)) {
                            // getValueAsInt is used for the ids here, so a non-numeric value does
                            // not throw the way getIntValue does.
                            recipeListItem.setRecipeSourceId(jParser.getValueAsInt());
                        }

                        if ("RecipeTypeID".equalsIgnoreCase(fieldName)) {
                            recipeListItem.setRecipeTypeId(jParser.getValueAsInt());
                        }

                        if ("RecipeID".equalsIgnoreCase(fieldName)) {
                            recipeListItem.setRecipeId(jParser.getValueAsInt());
                        }

                        if ("RecipeTypeSpecificID".equalsIgnoreCase(fieldName)) {
                            recipeListItem.setRecipeTypeSpecificId(jParser.getValueAsInt());
                        }

                        if ("Submitter".equalsIgnoreCase(fieldName)) {
                            recipeListItem.setReviewer(parseUser(jParser));
                        }
                        if ("Title".equalsIgnoreCase(fieldName)) {
                            recipeListItem.setTitle(jParser.getText());
                        }
                        if ("ReadyInTime".equalsIgnoreCase(fieldName)) {
                            recipeListItem.setReadyInTime(jParser.getText());
                        }
                    }
                }
            }
        } catch (JsonParseException jpEx) {
            jpEx.printStackTrace();
        } catch (IOException ioEx) {
            ioEx.printStackTrace();
        }
        return recipeListItem;
    }

    /**
     * Has the same outer loop as parseRecipeBoxRecipe: one SavedItemIDs for each START_OBJECT,
     * stopping at the first outer END_ARRAY or END_OBJECT. The three id fields are read with
     * getIntValue, so each must be a number.
     */
    public List<SavedItemIDs> parseSavedItemsIDsArray(JsonParser jParser) {
        List<SavedItemIDs> recipeBoxRecipeList = new ArrayList<SavedItemIDs>();
        try {
            while (true) {
                JsonToken current = jParser.nextToken();
                if (current == JsonToken.END_OBJECT || current == JsonToken.END_ARRAY) {
                    break;
                }

                if (current == JsonToken.START_OBJECT) {
                    SavedItemIDs savedItemID = new SavedItemIDs();
                    while (true) {
                        current = jParser.nextToken();
                        if (current == JsonToken.END_OBJECT) {
                            break;
                        }

                        if (current == JsonToken.FIELD_NAME) {
                            String fieldName = jParser.getCurrentName();
                            current = jParser.nextToken();

                            if (fieldName.equalsIgnoreCase("RecipeTypeID")) {
                                savedItemID.setRecipeTypeID(jParser.getIntValue());
                            }
                            if (fieldName.equalsIgnoreCase("RecipeTypeSpecificID")) {
                                savedItemID.setRecipeTypeSpecificID(jParser.getIntValue());
                            }
                            if (fieldName.equalsIgnoreCase("SavedItemID")) {
                                savedItemID.setSavedItemID(jParser.getIntValue());
                            }

                        }
                    }
                    recipeBoxRecipeList.add(savedItemID);
                }
            }
        } catch (JsonParseException jpEx) {
            jpEx.printStackTrace();
        } catch (IOException ioEx) {
            ioEx.printStackTrace();
        }
        return recipeBoxRecipeList;
    }

    /**
     * Has the same outer loop as parseSavedItemsIDsArray, pairing PhoneShoppingListID with
     * ShoppingListID in one SavedListInfo per object. A non-numeric id raises JsonParseException,
     * and the list is returned as far as it got.
     */
    public List<SavedListInfo> parseShoppingListIdsArray(JsonParser jParser) {
        List<SavedListInfo> recipeBoxRecipeList = new ArrayList<SavedListInfo>();
        try {
            while (true) {
                JsonToken current = jParser.nextToken();
                if (current == JsonToken.END_OBJECT || current == JsonToken.END_ARRAY) {
                    break;
                }

                if (current == JsonToken.START_OBJECT) {
                    SavedListInfo savedListId = new SavedListInfo();
                    while (true) {
                        current = jParser.nextToken();
                        if (current == JsonToken.END_OBJECT) {
                            break;
                        }

                        if (current == JsonToken.FIELD_NAME) {
                            String fieldName = jParser.getCurrentName();
                            current = jParser.nextToken();

                            if (fieldName.equalsIgnoreCase("PhoneShoppingListID")) {
                                savedListId.setPhoneListId(jParser.getIntValue());
                            }
                            if (fieldName.equalsIgnoreCase("ShoppingListID")) {
                                savedListId.setShoppingListId(jParser.getIntValue());
                            }

                        }
                    }
                    recipeBoxRecipeList.add(savedListId);
                }
            }
        } catch (JsonParseException jpEx) {
            jpEx.printStackTrace();
        } catch (IOException ioEx) {
            ioEx.printStackTrace();
        }
        return recipeBoxRecipeList;
    }

    /**
     * Has the same outer loop again, pairing PhoneShoppingListIngredientID with
     * ShoppingListIngredientID in one IngredientInfo per object.
     */
    public List<IngredientInfo> parseShoppingIngredientIdsArray(JsonParser jParser) {
        List<IngredientInfo> recipeBoxRecipeList = new ArrayList<IngredientInfo>();
        try {
            while (true) {
                JsonToken current = jParser.nextToken();
                if (current == JsonToken.END_OBJECT || current == JsonToken.END_ARRAY) {
                    break;
                }

                if (current == JsonToken.START_OBJECT) {
                    IngredientInfo savedIngredient = new IngredientInfo();
                    while (true) {
                        current = jParser.nextToken();
                        if (current == JsonToken.END_OBJECT) {
                            break;
                        }

                        if (current == JsonToken.FIELD_NAME) {
                            String fieldName = jParser.getCurrentName();
                            current = jParser.nextToken();

                            if (fieldName.equalsIgnoreCase("PhoneShoppingListIngredientID")) {
                                savedIngredient.setPhoneListIngredientId(jParser.getIntValue());
                            }
                            if (fieldName.equalsIgnoreCase("ShoppingListIngredientID")) {
                                savedIngredient.setListIngredientId(jParser.getIntValue());
                            }

                        }
                    }
                    recipeBoxRecipeList.add(savedIngredient);
                }
            }
        } catch (JsonParseException jpEx) {
            jpEx.printStackTrace();
        } catch (IOException ioEx) {
            ioEx.printStackTrace();
        }
        return recipeBoxRecipeList;
    }

    /**
     * Reads an array of shopping-list objects, one ShoppingList per outer START_OBJECT, up to the
     * first outer END_ARRAY or END_OBJECT. The nested Ingredients and Recipes arrays go to
     * parseShoppingListIngredient and parseShoppingListRecipe. Each helper returns with the parser
     * on its array's END_ARRAY, so this field loop continues with the next field.
     */
    public List<ShoppingList> parseShoppingLists(JsonParser jParser) {
        List<ShoppingList> shoppingListList = new ArrayList<ShoppingList>();
        try {
            while (true) {
                JsonToken current = jParser.nextToken();
                if (current == JsonToken.END_OBJECT || current == JsonToken.END_ARRAY) {
                    break;
                }

                if (current == JsonToken.START_OBJECT) {
                    ShoppingList shoppingList = new ShoppingList();
                    while (true) {
                        current = jParser.nextToken();
                        if (current == JsonToken.END_OBJECT) {
                            break;
                        }

                        if (current == JsonToken.FIELD_NAME) {
                            String fieldName = jParser.getCurrentName();
                            current = jParser.nextToken();
                            // This check is what keeps a null Ingredients or Recipes from reaching
                            // the helpers. They begin with nextToken and cannot see a VALUE_NULL
                            // that is already current, so they would consume this list's later
                            // fields up to its END_OBJECT.
                            if (current != JsonToken.VALUE_NULL) {
                                // Same "(...)" extraction as in parseRecipeBoxRecipe, applied to
                                // DateAdded here and to DateUpdated below.
                                if (fieldName.equalsIgnoreCase("DateAdded")) {
                                    String dateStr = jParser.getText();
                                    String dateStr2 = dateStr.substring(dateStr.indexOf('(') + 1,
                                            dateStr.indexOf(')'));
                                    Date dt = DateFormatUtils.parseOffsetDate(dateStr2);
                                    shoppingList.setDateAdded(dt);
                                }
                                if (fieldName.equalsIgnoreCase("DateUpdated")) {
                                    String dateStr = jParser.getText();
                                    String dateStr2 = dateStr.substring(dateStr.indexOf('(') + 1,
                                            dateStr.indexOf(')'));
                                    Date dt = DateFormatUtils.parseOffsetDate(dateStr2);
                                    shoppingList.setDateUpdated(dt);
                                }
                                if (fieldName.equalsIgnoreCase("Ingredients")) {
                                    // The parser is on the Ingredients START_ARRAY; the helper's
                                    // first nextToken reads the first element.
                                    shoppingList.setIngredients(parseShoppingListIngredient(jParser));
                                }
                                if (fieldName.equalsIgnoreCase("IsDefault")) {
                                    shoppingList.setIsDefault(jParser.getBooleanValue());
                                }

                                if (fieldName.equalsIgnoreCase("Name")) {
                                    shoppingList.setName(jParser.getText());
                                    // Logs each parsed list name at verbose level under the
                                    // class's simple name.
                                    Log.v(TAG, "parseShoppingLists() list name: " + jParser.getText());
                                }
                                if (fieldName.equalsIgnoreCase("PhoneShoppingListID")) {
                                    shoppingList.setPhoneShoppingListID(jParser.getIntValue());
                                }
                                if (fieldName.equalsIgnoreCase("Recipes")) {
                                    shoppingList.setRecipes(parseShoppingListRecipe(jParser));
                                }
                                if (fieldName.equalsIgnoreCase("ShoppingListID")) {
                                    shoppingList.setShoppingListID(jParser.getIntValue());
                                }
                            }

                        }
                    }
                    shoppingListList.add(shoppingList);
                }
            }
        } catch (JsonParseException jpEx) {
            jpEx.printStackTrace();
        } catch (IOException ioEx) {
            ioEx.printStackTrace();
        }
        return shoppingListList;
    }

    /**
     * Starts on the Recipes START_ARRAY and builds one ShoppingListRecipe per element object.
     * Reading stops at END_ARRAY, END_OBJECT or a VALUE_NULL at the outer level, so a null element
     * ends the list there.
     */
    public List<ShoppingListRecipe> parseShoppingListRecipe(JsonParser jParser) {
        List<ShoppingListRecipe> shoppingListRecipeList = new ArrayList<ShoppingListRecipe>();
        try {
            while (true) {
                JsonToken current = jParser.nextToken();
                if (current == JsonToken.END_OBJECT || current == JsonToken.END_ARRAY
                        || current == JsonToken.VALUE_NULL) {
                    break;
                }

                if (current == JsonToken.START_OBJECT) {
                    ShoppingListRecipe shoppingListRecipe = new ShoppingListRecipe();
                    while (true) {
                        current = jParser.nextToken();
                        if (current == JsonToken.END_OBJECT) {
                            break;
                        }

                        if (current == JsonToken.FIELD_NAME) {
                            String fieldName = jParser.getCurrentName();
                            current = jParser.nextToken();

                            // Same "(...)" date extraction as in parseReviewArray. A null
                            // DateAdded is passed over.
                            if (fieldName.equalsIgnoreCase("DateAdded")
                                    && current != JsonToken.VALUE_NULL) {
                                String dateStr = jParser.getText();
                                String dateStr2 = dateStr.substring(dateStr.indexOf('(') + 1,
                                        dateStr.indexOf(')'));
                                Date dt = DateFormatUtils.parseOffsetDate(dateStr2);
                                shoppingListRecipe.setDateAdded(dt);
                            }
                            // The current token is IngredientIDs' START_ARRAY or VALUE_NULL;
                            // parseIntegerArray returns an empty list for the null case without
                            // moving the parser.
                            if (fieldName.equalsIgnoreCase("IngredientIDs")) {
                                shoppingListRecipe.setIngredientIDs(parseIntegerArray(jParser));
                            }
                            if (fieldName.equalsIgnoreCase("RecipeListItem")
                                    && current != JsonToken.VALUE_NULL) {
                                // The parser is on the item's START_OBJECT, and
                                // parseRecipeListItem reads through its END_OBJECT before this
                                // loop resumes.
                                shoppingListRecipe.setRecipeListItem(parseRecipeListItem(jParser));
                            }
                            if (fieldName.equalsIgnoreCase("Servings")) {
                                // Servings and ShoppingListID use getIntValue, so a null in either
                                // raises JsonParseException and ends the recipe list.
                                shoppingListRecipe.setServings(jParser.getIntValue());
                            }
                            if (fieldName.equalsIgnoreCase("ShoppingListID")) {
                                shoppingListRecipe.setShoppingListID(jParser.getIntValue());
                            }

                        }
                    }
                    shoppingListRecipeList.add(shoppingListRecipe);
                }
            }
        } catch (JsonParseException jpEx) {
            jpEx.printStackTrace();
        } catch (IOException ioEx) {
            ioEx.printStackTrace();
        }
        return shoppingListRecipeList;
    }

    /**
     * Starts on the Ingredients START_ARRAY and builds one ShoppingListIngredient per element
     * object. It stops at the first outer END_ARRAY, END_OBJECT or VALUE_NULL. Field names met at
     * the outer level are only logged and produce no item.
     */
    public List<ShoppingListIngredient> parseShoppingListIngredient(JsonParser jParser) {
        List<ShoppingListIngredient> shoppingListIngredientList = new ArrayList<ShoppingListIngredient>();
        try {
            JsonToken current2;
            while (true) {
                JsonToken current = jParser.nextToken();
                if (current == JsonToken.END_OBJECT || current == JsonToken.END_ARRAY
                        || current == JsonToken.VALUE_NULL) {
                    break;
                }

                if (current == JsonToken.FIELD_NAME) {
                    String fName = jParser.getCurrentName();
                    // Debug log of the stray field name, written with an empty tag.
                    Log.d("", fName);
                }
                if (current == JsonToken.START_OBJECT) {
                    ShoppingListIngredient shoppingListIngredient = new ShoppingListIngredient();
                    while (true) {
                        current2 = jParser.nextToken();
                        if (current2 == JsonToken.END_OBJECT) {
                            break;
                        }

                        if (current2 == JsonToken.FIELD_NAME) {
                            String fieldName = jParser.getCurrentName();
                            current2 = jParser.nextToken();

                            // The four id fields and ShoppingListIngredientID use getIntValue, so
                            // a non-numeric or null value raises JsonParseException and the list
                            // is returned without this ingredient.
                            if (fieldName.equalsIgnoreCase("GroceryAisleID")) {
                                shoppingListIngredient.setGroceryAisleID(jParser.getIntValue());
                            }
                            if (fieldName.equalsIgnoreCase("GroceryItemID")) {
                                shoppingListIngredient.setGroceryItemID(jParser.getIntValue());
                            }
                            if (fieldName.equalsIgnoreCase("IngredientID")) {
                                shoppingListIngredient.setIngredientID(jParser.getIntValue());
                            }
                            if (fieldName.equalsIgnoreCase("IngredientTypeID")) {
                                shoppingListIngredient.setIngredientTypeID(jParser.getIntValue());
                            }
                            if (fieldName.equalsIgnoreCase("Name")) {
                                shoppingListIngredient.setName(jParser.getText());
                            }
                            if (fieldName.equalsIgnoreCase("ShoppingListIngredientID")) {
                                shoppingListIngredient.setShoppingListIngredientID(jParser
                                        .getIntValue());
                            }
                            if (fieldName.equalsIgnoreCase("SortName")) {
                                shoppingListIngredient.setSortName(jParser.getText());
                            }

                        }
                    }
                    shoppingListIngredientList.add(shoppingListIngredient);
                }
            }
        } catch (JsonParseException jpEx) {
            jpEx.printStackTrace();
        } catch (IOException ioEx) {
            ioEx.printStackTrace();
        }
        return shoppingListIngredientList;
    }

    /**
     * Parses an arrayNode.
     * 
     * @param jp
     * @return list of Map<String, Object>
     * @throws JsonParseException
     * @throws IOException
     */
    private List<Map<String, Object>> parseArrayNode(JsonParser jp) throws JsonParseException,
            IOException {
        // Turns an array of objects into one map per object, keyed by field name. Scalar values
        // are stored as text, and a nested array becomes a list of maps. For
        // [{"a":"x","b":["p","q"]}] the result is [{a="x", b=[{p="p"},{q="q"}]}]. The parser is
        // expected on the START_ARRAY.
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        try {
            while (true) {
                JsonToken jToken = jp.nextToken();
                // nextToken returns null once input runs out, so the null check stops the loop at
                // the end of the stream instead of spinning.
                if (jToken == JsonToken.END_ARRAY || jToken == null) {
                    break;
                }
                Map<String, Object> map = new HashMap<String, Object>();
                while (true) {
                    JsonToken token = jp.nextToken();
                    if (token == JsonToken.END_OBJECT || token == null) {
                        // A map is kept only when its object closed with END_OBJECT; if input ends
                        // inside an object, that partial map is dropped.
                        if (token != null) {
                            list.add(map);
                        }
                        break;
                    } else {
                        // Any token other than END_OBJECT here is taken to be a field name, and
                        // the key is read from it before stepping onto the value.
                        String key = jp.getCurrentName();
                        // switch to the next value of the field
                        jp.nextToken();
                        if (key != null) {
                            String value = jp.getText();
                            // The comparison is on text, so both a JSON null and the string "null"
                            // are stored as an empty string.
                            if ("null".equals(value))
                                value = "";
                            // The value is a nested array when its text equals the START_ARRAY
                            // token's text "["; the elements are then read until END_ARRAY.
                            if (JsonToken.START_ARRAY.asString().equals(value)) {
                                List<Map<String, Object>> listMap = new ArrayList<Map<String, Object>>();

                                while (true) {
                                    JsonToken subToken = jp.nextToken();
                                    if (subToken == JsonToken.END_ARRAY) {
                                        break;
                                    }
                                    Map<String, Object> mp = new HashMap<String, Object>();
                                    // An element that is not a string is read field by field until
                                    // END_OBJECT; null tokens met at that level are passed over.
                                    if (subToken != JsonToken.VALUE_STRING) {
                                        while (true) {
                                            JsonToken subTokentwo = jp.nextToken();

                                            if (subTokentwo == JsonToken.END_OBJECT) {
                                                break;
                                            } else {
                                                if (subTokentwo != JsonToken.VALUE_NULL) {
                                                    String keytwo = jp.getCurrentName();
                                                    jp.nextToken();
                                                    String valuetwo = jp.getText();
                                                    if (keytwo != null) {
                                                        mp.put(keytwo, valuetwo);
                                                    } else {
                                                        // When no field name is available, the text is
                                                        // stored under itself as key.
                                                        mp.put(valuetwo, valuetwo);
                                                    }
                                                }
                                            }
                                        }
                                    } else {
                                        // A string element such as "p" is stored as {p="p"}, using
                                        // its text as both key and value.
                                        mp.put(jp.getText(), jp.getText());
                                    }
                                    listMap.add(mp);
                                }
                                map.put(key, listMap);
                            } else {
                                map.put(key, value);
                            }
                        }
                    }
                }
            }
        } catch (JsonParseException jpEx) {
            // Rethrown, unlike in the public methods, so the caller gets the error instead of a
            // partial list.
            throw jpEx;
        } catch (IOException ioEx) {
            throw ioEx;
        }
        return list;
    }

}
