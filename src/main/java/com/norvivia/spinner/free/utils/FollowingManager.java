package com.norvivia.spinner.free.utils;

import android.content.Context;
import android.util.SparseIntArray;

import com.norvivia.spinner.free.requests.FollowingUserIdsRequest;
import com.norvivia.spinner.free.services.ARSpiceService;

import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The ids of the cooks the signed-in user follows (each id mapped to itself), fetched from the server on each get.
 */
public class FollowingManager {

	private static FollowingManager instance;
	private final Context mContext;

	private FollowingManager(Context context) {
		mContext = context.getApplicationContext();
	}

	public static FollowingManager getInstance(Context context) {
		if (instance == null) {
			instance = new FollowingManager(context);
		}
		return instance;
	}

	public Observable<SparseIntArray> get() {
		return Observable.fromCallable(new Callable<SparseIntArray>() {
			@Override
			public SparseIntArray call() {
				FollowingUserIdsRequest request = new FollowingUserIdsRequest(mContext);
				request.setRestTemplate(new ARSpiceService().createRestTemplate());
				SparseIntArray userIds = new SparseIntArray();
				List<?> ids = request.loadDataFromNetwork();
				if (ids != null) {
					for (Object id : ids) {
						userIds.put(((Number) id).intValue(), ((Number) id).intValue());
					}
				}
				return userIds;
			}
		})
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread());
	}
}
