/*
 * A retained fragment with no UI of its own that fetches a recipe over the network through a
 * RoboSpice manager and writes each successful result into a local RecipeDataStore; getRecipeById
 * reads from that store only. onCreate reads the recipe id from the arguments and builds the
 * store, onStart starts the spice manager and onStop asks it to stop, so getRecipe is meant to be
 * called between onStart and onStop.
 */
package com.norvivia.spinner.free.repositories;

import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;

import com.norvivia.spinner.free.models.Recipe;
import com.norvivia.spinner.free.requests.RecipeRequest;
import com.norvivia.spinner.free.services.ARSpiceService;
import com.crashlytics.android.Crashlytics;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.sql.SQLException;

public class RecipeRepository extends Fragment implements RecipeData {

    protected SpiceManager spiceManager = new SpiceManager(ARSpiceService.class);

    int recipeId;
    RecipeDataStore recipeDataStore;

    /**
     * The id goes under "recipe.RecipeId", the key onCreate reads back. A fragment created without
     * this factory has no arguments, so getArguments() returns null and onCreate throws.
     */
    public static RecipeRepository newInstance(int recipeId) {
        Bundle args = new Bundle();
        args.putInt("recipe.RecipeId", recipeId);

        RecipeRepository fragment = new RecipeRepository();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps this fragment, its spice manager and its data store alive
        // across configuration changes of the host activity.
        setRetainInstance(true);
        recipeId = getArguments().getInt("recipe.RecipeId");
        recipeDataStore = new RecipeDataStore(getActivity());
    }

    @Override
    public void onStart() {
        super.onStart();
        Crashlytics.log("Starting SpiceManager for " + getClass().getSimpleName());

        spiceManager.start(getActivity());
    }

    @Override
    public void onStop() {
        spiceManager.shouldStop();
        super.onStop();
    }

    @Override
    public Recipe getRecipeById(int recipeId) throws SQLException {
        return recipeDataStore.getRecipeById(recipeId);
    }

    public void getRecipe(boolean includeNutrition, int recipeId, int servings) {
        RecipeRequest recipeRequest = new RecipeRequest(getActivity(), includeNutrition, recipeId, servings);
        // The RecipeRequest serves as both the token-checking object and the request to run, so
        // after any token refresh it executes with the empty cache key, the -1L expiry and the
        // listener below.
        recipeRequest.checkTokenAndExecute(spiceManager, recipeRequest, "", -1L, new RecipeRequestListener());
    }

    private class RecipeRequestListener implements RequestListener<Recipe> {

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            Log.e("", spiceException.getLocalizedMessage());
        }

        @Override
        public void onRequestSuccess(Recipe recipe) {
            // Only successes reach the store. A failure is only logged, so getRecipeById keeps
            // returning whatever was stored before.
            recipeDataStore.createOrUpdate(recipe);
        }
    }
}
