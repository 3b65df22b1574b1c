package com.norvivia.spinner.free.loaders;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;

import androidx.loader.content.AsyncTaskLoader;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.norvivia.spinner.free.models.Recipe;
import com.norvivia.spinner.free.repositories.RecipeDataStore;

import java.sql.SQLException;

/**
 * Loads one Recipe off the main thread and loads it again when a local "recipe-updated" broadcast
 * arrives while the loader is active.
 */
public class RecipeTaskLoader extends AsyncTaskLoader<Recipe> {
    private static final String TAG = "RecipeTaskLoader";

    private Recipe mData;

    /**
     * Marks the content as changed. If the loader is started this triggers a new load; otherwise
     * takeContentChanged() reports it on the next start.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onContentChanged();
        }
    };

    private Bundle mArgs;


    public RecipeTaskLoader(Context context, Bundle args) {
        super(context);

        this.mArgs = args;
    }

    /****************************************************/
    /** (1) A task that performs the asynchronous load **/
    /****************************************************/

    @Override
    public Recipe loadInBackground() {

        // The receiver is registered on each background load and unregistered whenever data is
        // released, so updates are heard only between a load and the release of its result.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mMessageReceiver,
                new IntentFilter("recipe-updated"));

        // Without arguments there is no recipe id to look up, so the result is null. Because the
        // data stays null, onStartLoading forces another load on every start.
        if (mArgs == null)
        {
            return null;
        }

        RecipeDataStore store = new RecipeDataStore(getContext());

        try
        {
            // The id comes from the "recipe.RecipeId" int extra; a missing key reads as 0.
            return store.getRecipeById(mArgs.getInt("recipe.RecipeId"));
        }
        catch (SQLException e)
        {
            // A database failure is logged and delivered as a null result rather than thrown.
            Log.e(TAG, e.getLocalizedMessage());
            return null;
        }
    }

    /********************************************************/
    /** (2) Deliver the results to the registered listener **/
    /********************************************************/

    @Override
    public void deliverResult(Recipe data) {
        if (isReset()) {
            // The Loader has been reset; ignore the result and invalidate the data.
            releaseResources(data);
            return;
        }

        // Hold a reference to the old data so it doesn't get garbage collected.
        // We must protect it until the new data has been delivered.
        Recipe oldData = mData;
        mData = data;

        if (isStarted()) {
            // If the Loader is in a started state, deliver the results to the
            // client. The superclass method does this for us.
            super.deliverResult(data);
        }

        // Invalidate the old data as we don't need it any more.
        if (oldData != null && oldData != data) {
            releaseResources(oldData);
            // The new result keeps listening for updates, as registered by its load.
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(mMessageReceiver,
                    new IntentFilter("recipe-updated"));
        }
    }

    /*********************************************************/
    /** (3) Implement the Loader’s state-dependent behavior **/
    /*********************************************************/

    @Override
    protected void onStartLoading() {
        if (mData != null) {
            // Deliver any previously loaded data immediately.
            deliverResult(mData);
        }

        if (takeContentChanged() || mData == null) {
            // When the observer detects a change, it should call onContentChanged()
            // on the Loader, which will cause the next call to takeContentChanged()
            // to return true. If this is ever the case (or if the current data is
            // null), we force a new load.
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        // The Loader is in a stopped state, so we should attempt to cancel the
        // current load (if there is one).
        cancelLoad();
    }

    @Override
    protected void onReset() {
        // Ensure the loader has been stopped.
        onStopLoading();

        // At this point we can release the resources associated with 'mData'.
        releaseResources(mData);
        mData = null;
    }

    @Override public void onCanceled(Recipe data) {
        // Attempt to cancel the current asynchronous load.
        super.onCanceled(data);

        // The load has been canceled, so we should release the resources
        // associated with 'data'.
        releaseResources(data);
    }

    /**
     * The Recipe holds nothing to free here; releasing data only detaches the update receiver.
     */
    private void releaseResources(Recipe data) {
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mMessageReceiver);
    }
}
