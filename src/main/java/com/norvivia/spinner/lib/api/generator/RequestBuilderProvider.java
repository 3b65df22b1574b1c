/*
 * Hands out one RequestBuilder per service call, creating each lazily on first request and reusing
 * it for every later call. Each getter checks its own static field for null, constructs the
 * matching builder once and returns it. Reuse works because the builders hold no fields and create
 * a fresh writer and generator on every build call. The builders' JSON String comes back typed as
 * Object through the RequestBuilder interface.
 */
package com.norvivia.spinner.lib.api.generator;

/**
 * Provider class of the various Service API RequestBuilders.
 */
public class RequestBuilderProvider {

    /**
     * Each field caches one builder instance and stays null until its getter first runs.
     */
    private static RequestBuilder getRecipesBuilder;
    private static RequestBuilder getSignupUserBuilder;
    private static RequestBuilder getLoginUserBuilder;
    private static RequestBuilder getLogoutUserBuilder;
    private static RequestBuilder getEmailUserPasswordBuilder;
    private static RequestBuilder getRecipeBoxItemsBuilder;
    private static RequestBuilder putRecipeBoxItemsBuilder;
    private static RequestBuilder getShoppingListsBuilder;
    /**
     * This field backs putShoppingListsBuilder(), even though its name starts with "get".
     */
    private static RequestBuilder getPutShoppingListsBuilder;
    private static RequestBuilder getAddRecipeToShoppingListBuilder;
    private static RequestBuilder getSubmitRatingBuilder;

    /**
     * Gets request builder for the GetRecipes call.
     * @return RequestBuilder
     */
    public static RequestBuilder getRecipesBuilder() {
        if (getRecipesBuilder == null) {
            getRecipesBuilder = new GetRecipesBuilder();
        }
        return getRecipesBuilder;
    }

    /**
     * Like every getter here, returns the same instance on repeated calls; only the first call
     * constructs it.
     */
    public static RequestBuilder getSignupUserBuilder() {
        if (getSignupUserBuilder == null) {
            getSignupUserBuilder = new GetSignupUserBuilder();
        }
        return getSignupUserBuilder;
    }

    public static RequestBuilder getLoginUserBuilder() {
        if (getLoginUserBuilder == null) {
            getLoginUserBuilder = new GetLoginUserBuilder();
        }
        return getLoginUserBuilder;
    }

    public static RequestBuilder getLogoutUserBuilder() {
        if (getLogoutUserBuilder == null) {
            getLogoutUserBuilder = new GetLogoutUserBuilder();
        }
        return getLogoutUserBuilder;
    }

    public static RequestBuilder getEmailUserPasswordBuilder() {
        if (getEmailUserPasswordBuilder == null) {
            getEmailUserPasswordBuilder = new GetEmailUserPasswordBuilder();
        }
        return getEmailUserPasswordBuilder;
    }

    public static RequestBuilder getRecipeBoxItemsBuilder() {
        if (getRecipeBoxItemsBuilder == null) {
            getRecipeBoxItemsBuilder = new GetRecipeBoxItemsBuilder();
        }
        return getRecipeBoxItemsBuilder;
    }

    /**
     * The returned builder reads "DeletedRecipes" as an int[] and "Recipes" as an ArrayList of
     * RecipeBoxRecipe.
     */
    public static RequestBuilder putRecipeBoxItemsBuilder() {
        if (putRecipeBoxItemsBuilder == null) {
            putRecipeBoxItemsBuilder = new PutRecipeBoxItemsBuilder();
        }
        return putRecipeBoxItemsBuilder;
    }

    public static RequestBuilder getShoppingListsBuilder() {
        if (getShoppingListsBuilder == null) {
            getShoppingListsBuilder = new GetShoppingListsBuilder();
        }
        return getShoppingListsBuilder;
    }

    /**
     * The returned builder expects "DeletedShoppingLists" as an int[] and "ShoppingLists" as an
     * ArrayList of ShoppingList.
     */
    public static RequestBuilder putShoppingListsBuilder() {
        if (getPutShoppingListsBuilder == null) {
            getPutShoppingListsBuilder = new PutShoppingListsBuilder();
        }
        return getPutShoppingListsBuilder;
    }

    public static RequestBuilder getAddRecipeToShoppingListBuilder() {
        if (getAddRecipeToShoppingListBuilder == null) {
            getAddRecipeToShoppingListBuilder = new GetAddRecipeToShoppingListBuilder();
        }
        return getAddRecipeToShoppingListBuilder;
    }

    /**
     * The returned builder reads the lowercase "rating" key, unlike the capitalised keys the other
     * builders use.
     */
    public static RequestBuilder getSubmitRatingBuilder() {
        if (getSubmitRatingBuilder == null) {
            getSubmitRatingBuilder = new SubmitRatingBuilder();
        }
        return getSubmitRatingBuilder;
    }
}
