package com.norvivia.spinner.free.api;

import android.content.Context;
import android.net.Uri;

import com.norvivia.spinner.free.models.CollectionRecipeList;
import com.norvivia.spinner.free.models.RecipeBoxRecipes;
import com.norvivia.spinner.free.models.RecipeList;
import com.norvivia.spinner.free.models.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import retrofit2.Call;
import retrofit2.Response;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Profile, made-it and collection calls of the older profile screens, as Rx Observables on the
 * same Retrofit service. Each runs on the io scheduler and delivers on the main thread; a non-2xx
 * answer is an error. Made-it lists are kept per url until reCache().
 */
public class ProfileApiManager {

	private static final int COLLECTION_PAGE_SIZE = 20;
	private static final String DEFAULT_RECIPE_BOX_URL = "https://apps.norvivia.com/v1/users/me/recipe-box/recipes";

	private static ProfileApiManager instance;

	private final ApiService service;
	private final Map<String, Observable<RecipeList>> madeItCache = new HashMap<>();

	private ProfileApiManager(Context context) {
		service = ApiManager.Companion.shared(context).getService();
	}

	public static synchronized ProfileApiManager getInstance(Context context) {
		if (instance == null) {
			instance = new ProfileApiManager(context);
		}
		return instance;
	}

	public Observable<User> getUser(int userId) {
		return body(service.user(userId));
	}

	public Observable<RecipeBoxRecipes> getFavorites(String url, String sort, String queryOrDirection) {
		// Same url as RecipeBoxRepository builds: the page url (or the own recipe box) plus the
		// sort and search values, each encoded as a query value.
		String pageUrl = url == null || url.isEmpty() ? DEFAULT_RECIPE_BOX_URL : Uri.decode(url);
		StringBuilder query = new StringBuilder();
		if (sort != null && !sort.isEmpty()) {
			query.append("sort=").append(Uri.encode(sort));
		}
		if (queryOrDirection != null && !queryOrDirection.trim().isEmpty()) {
			query.append(query.length() > 0 ? "&" : "").append("query=").append(Uri.encode(queryOrDirection));
		}
		return body(service.recipeBoxGetPage(query.length() > 0 ? pageUrl + "?" + query : pageUrl));
	}

	public synchronized Observable<RecipeList> getImadeIt(String url) {
		Observable<RecipeList> cached = madeItCache.get(url);
		if (cached == null) {
			final String key = url;
			cached = body(service.madeRecipes(url)).doOnError(new Action1<Throwable>() {
				@Override
				public void call(Throwable throwable) {
					synchronized (ProfileApiManager.this) {
						madeItCache.remove(key);
					}
				}
			}).cache();
			madeItCache.put(url, cached);
		}
		return cached;
	}

	public Observable<CollectionRecipeList> getCollection(int collectionId, int page) {
		return body(service.collection(collectionId, page, COLLECTION_PAGE_SIZE));
	}

	public Observable<Boolean> deleteCollection(int collectionId) {
		return success(service.deleteCollection(collectionId));
	}

	public Observable<Boolean> addRecipeToCollection(int recipeId, int collectionId) {
		Map<String, Object> folder = new HashMap<>();
		folder.put("folderID", collectionId);
		List<Object> collectionList = new ArrayList<>();
		collectionList.add(folder);
		Map<String, Object> body = new HashMap<>();
		body.put("recipeId", recipeId);
		body.put("recipeType", "Recipe");
		body.put("collectionList", collectionList);
		return success(service.addRecipeToCollections(body));
	}

	public Observable<Boolean> deleteRecipeFromCollection(int recipeBoxItemId, int collectionId) {
		return success(service.deleteRecipeFromCollection(collectionId, recipeBoxItemId));
	}

	/** Forgets the made-it lists, so the next getImadeIt asks the server again. */
	public synchronized void reCache() {
		madeItCache.clear();
	}

	private static <T> Observable<T> body(final Call<T> call) {
		return Observable.fromCallable(new Callable<T>() {
			@Override
			public T call() throws Exception {
				Response<T> response = call.clone().execute();
				if (!response.isSuccessful()) {
					throw new RuntimeException("Request Error " + response.code());
				}
				return response.body();
			}
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
	}

	private static <T> Observable<Boolean> success(final Call<T> call) {
		return Observable.fromCallable(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				return call.clone().execute().isSuccessful();
			}
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
	}
}
