/*
 * Keeps favorite recipe ids, each mapped to a type code, in a SparseIntArray held by one shared
 * instance. loadRemote fills the array from the API and persists it as JSON in the "FAVORITES"
 * preferences through storeLocal. loadLocal reads that JSON back, and get or loadInMemory serve
 * the copy in memory. mLastTimeCached stamps each remote load or store, and isCacheValid treats
 * the data as fresh for 30 minutes after that. add and remove edit the array and mirror its size
 * into SharedPrefsManager, and purge filters recipes down to favorites.
 */
package com.norvivia.spinner.free.favorites;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.SparseIntArray;

import com.norvivia.spinner.free.api.ApiManager;
import com.norvivia.spinner.free.helpers.SharedPrefsManager;
import com.norvivia.spinner.free.models.Recipe;
import com.norvivia.spinner.free.models.RecipeId;
import com.norvivia.spinner.free.models.StoredIds;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit2.Response;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func0;
import rx.schedulers.Schedulers;

public class FavoriteManager {

    final private String KEY = "RECIPEIDS";
    private static FavoriteManager instance;
    private final Context mContext;
    private final Gson gson = new Gson();
    private final SharedPreferences sharedPreferences;
    private final SharedPrefsManager mSharedPrefsManager;

    /**
     * Milliseconds since the epoch of the last load or store; -1 marks an invalidated cache, and
     * the initial 0 reads as long expired.
     */
    private long mLastTimeCached;

    // Maps each favorite id to its type
    SparseIntArray favoritesArray = new SparseIntArray();

    private FavoriteManager(Context context) {
        mContext = context;
        sharedPreferences = mContext.getSharedPreferences("FAVORITES", Context.MODE_PRIVATE);
        mSharedPrefsManager = SharedPrefsManager.get(mContext);
    }

    public static FavoriteManager getInstance(Context context) {
        if (instance == null) {
            instance = new FavoriteManager(context);
        }

        return instance;
    }

    public Observable<SparseIntArray> loadRemote() {
        return Observable.create(new Observable.OnSubscribe<SparseIntArray>() {
            @Override
            public void call(Subscriber<? super SparseIntArray> subscriber) {
                if (!subscriber.isUnsubscribed()) {

                    try {
                        // The call runs synchronously on the io scheduler thread, and an
                        // unsuccessful response or any exception thrown here reaches onError.
                        Response<List<RecipeId>> response = ApiManager.Companion.shared(mContext).getService().getFavoriteIds().execute();
                        if (response.isSuccessful()) {
                            List<RecipeId> recipeIds = response.body();
                            // Locks the same monitor as isFavorite, add and remove, so those
                            // methods do not read the array while it is being rebuilt.
                            synchronized (FavoriteManager.this) {
                                favoritesArray.clear();
                                for (RecipeId recipeId : recipeIds) {
                                    // append is fastest when keys arrive in ascending order and
                                    // otherwise falls back to a sorted insert; a duplicate id
                                    // keeps the last type.
                                    favoritesArray.append(recipeId.getId(), recipeId.getType());
                                }
                            }

                            mLastTimeCached = new Date().getTime();
                            // The store runs without anyone observing its Boolean result, and it
                            // stamps mLastTimeCached again.
                            storeLocal(favoritesArray).subscribe();
                            // Emits the live array rather than a copy, so later add or remove
                            // calls show through to the subscriber.
                            subscriber.onNext(favoritesArray);
                            subscriber.onCompleted();
                        } else {
                            subscriber.onError(new Throwable("Cannot retrieve favorites ids"));
                        }

                    } catch (Exception ex) {
                        subscriber.onError(ex);
                    }
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<SparseIntArray> loadLocal() {
        return Observable.create(new Observable.OnSubscribe<SparseIntArray>() {
            @Override
            public void call(Subscriber<? super SparseIntArray> subscriber) {
                if (!subscriber.isUnsubscribed()) {
                    // Nothing is read unless the timestamp in memory is within 30 minutes;
                    // otherwise the stream completes with no value.
                    if(isCacheValid()) {
                        String ids = sharedPreferences.getString(KEY, "");
                        if (TextUtils.isEmpty(ids)) {
                            subscriber.onCompleted();

                        } else {
                            try {
                                // Malformed JSON lands in the catch and also completes without a
                                // value.
                                StoredIds storedIds = gson.fromJson(ids, StoredIds.class);
                                Date nowDate = new Date();
                                long diff = storedIds.getTimestamp() - nowDate.getTime();
                                long hours = diff / 1000L / 60L / 60L;
                                if (hours < 0.5d) {
                                    subscriber.onNext(storedIds.getIdentifiers());
                                }
                                subscriber.onCompleted();
                            } catch (Exception ex) {
                                subscriber.onCompleted();
                            }
                        }
                    } else {
                        subscriber.onCompleted();
                    }
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<Boolean> storeLocal(SparseIntArray recipeIds) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                if (!subscriber.isUnsubscribed()) {
                    mLastTimeCached = new Date().getTime();
                    StoredIds storedIds = new StoredIds(recipeIds, mLastTimeCached);
                    // commit writes synchronously and returns whether the write succeeded, which
                    // becomes the single emitted value.
                    subscriber.onNext(sharedPreferences.edit().putString(KEY, gson.toJson(storedIds)).commit());
                    subscriber.onCompleted();
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }


    public Observable<SparseIntArray> loadInMemory() {
        // An empty array gives a stream that completes at once with no value.
        if(favoritesArray == null || getFavoritesCount() == 0) {
            return Observable.empty();
        } else {
            return Observable.defer(new Func0<Observable<SparseIntArray>>() {
                @Override
                public Observable<SparseIntArray> call() {
                    return Observable.just(favoritesArray);
                }
            });
        }
    }

    private void validateCache() {
        if(!isCacheValid()) {
            invalidateCache();
        }
    }

    /**
     * A fresh cache returns the array in memory directly. Otherwise a new remote load is built,
     * and cache() shares its one result among that Observable's subscribers instead of repeating
     * the request.
     */
    public Observable<SparseIntArray> get() {
        if(isCacheValid()) {
            return Observable.just(favoritesArray);
        } else {
            return loadRemote().cache();
        }
    }

    public synchronized boolean isFavorite(int recipeId) {
        return favoritesArray.get(recipeId, -1) != -1;
    }

    private boolean isCacheValid() {
        if(mLastTimeCached < 0) return false;

        // Valid only when mLastTimeCached is no later than now and less than 30 minutes ago
        // (1000 * 60 * 30 = 1,800,000 ms).
        double millisSinceCached = new Date().getTime() - mLastTimeCached;
        return millisSinceCached >= 0 && millisSinceCached < 1000 * 60 * 30;
    }

    /**
     * Clears memory, sets the stored favorite count to 0, then overwrites the persisted JSON with
     * the empty array.
     */
    private void invalidateCache() {
        mLastTimeCached = -1;
        favoritesArray.clear();
        mSharedPrefsManager.setUserFavorite(0);
        storeLocal(favoritesArray).subscribe();
    }

    public synchronized void add(int recipeId, String type) {
        // Type code 1 for "recipes", 0 for any other string or null.
        int t = ("recipes".equals(type)) ? 1 : 0;
        favoritesArray.append(recipeId, t);
        // The count follows the array size; re-adding an existing id only replaces its type and
        // leaves the count unchanged.
        mSharedPrefsManager.setUserFavorite(getFavoritesCount());
    }

    private int getFavoritesCount() {
        return favoritesArray.size();
    }

    public synchronized void remove(int recipeId) {
        favoritesArray.delete(recipeId);
        mSharedPrefsManager.setUserFavorite(getFavoritesCount());
    }


    public List<Recipe> purge(List<Recipe> recipes) {

        // Null input gives a new empty list; otherwise the input order is kept and only recipes
        // whose ids are favorites remain.
        if(recipes == null) return new ArrayList<>();
        List<Recipe> filteredList = new ArrayList<>();
        for (int i = 0; i < recipes.size(); i++) {
            Recipe recipe = recipes.get(i);
            boolean isFavorite = isFavorite(recipe.getRecipeId());
            if (isFavorite) {
                filteredList.add(recipe);
            }
        }
        return filteredList;
    }


    public void clear() {
        invalidateCache();
    }
}
