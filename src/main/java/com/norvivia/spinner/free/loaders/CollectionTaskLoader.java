package com.norvivia.spinner.free.loaders;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.loader.content.AsyncTaskLoader;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.norvivia.spinner.free.database.DatabaseHelper;
import com.norvivia.spinner.free.models.Collection;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads the collections stored in the local database (written by SaveCollectionRequest). A failed
 * query gives an empty list.
 */
public class CollectionTaskLoader extends AsyncTaskLoader<List<Collection>> {
    private static final String TAG = "CollectionTaskLoader";

    private List<Collection> mData;

    public CollectionTaskLoader(Context context, Bundle args) {
        super(context);
    }

    @Override
    public List<Collection> loadInBackground() {
        DatabaseHelper helper = OpenHelperManager.getHelper(getContext(), DatabaseHelper.class);
        try {
            return helper.getCollectionDao().queryForAll();
        } catch (SQLException e) {
            Log.e(TAG, e.toString());
            return new ArrayList<>();
        } finally {
            OpenHelperManager.releaseHelper();
        }
    }

    @Override
    public void deliverResult(List<Collection> data) {
        mData = data;
        if (isStarted()) {
            super.deliverResult(data);
        }
    }

    @Override
    protected void onStartLoading() {
        if (mData != null) {
            deliverResult(mData);
        }
        if (takeContentChanged() || mData == null) {
            forceLoad();
        }
    }

    @Override
    protected void onReset() {
        super.onReset();
        mData = null;
    }
}
