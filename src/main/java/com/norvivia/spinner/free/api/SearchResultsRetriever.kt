/*
 * Wraps a suspending recipe search for one URL in an RxJava Observable that emits the result's
 * data once and completes, delivered on the main thread.
 */
package com.norvivia.spinner.free.api

import android.app.Activity
import com.norvivia.spinner.free.models.RecipeList
import com.norvivia.spinner.free.repositories.RecipeSearchDataRepository
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class SearchResultsRetriever(private val mActivity: Activity) {
    fun getRecipes(url: String): Observable<RecipeList> {
        // runBlocking holds the subscribing thread until the search returns, and subscribeOn(io)
        // keeps that thread off the main thread; if 20 seconds pass first, timeout signals an
        // error instead.
        return Observable.create<RecipeList> { subscriber ->
            subscriber.onNext(runBlocking { RecipeSearchDataRepository.recipeSearch(url) }.data)
            subscriber.onCompleted()
        }
            .timeout(20L, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
}
