/*
 * Produces a Retrofit callback that turns a call's outcome into a Resource on a MutableLiveData,
 * carrying an optional extra value along.
 */
package com.norvivia.spinner.free.repositories

import androidx.lifecycle.MutableLiveData
import com.norvivia.spinner.free.api.Resource
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object RepositoryUtil {
    /**
     * extraInfo is attached to every outcome, whether success, error or failure, so an observer
     * can match a result to its item. Because the callback assigns value, it must run on the main
     * thread.
     */
    fun <T> generateSimpleCallback(
            data: MutableLiveData<Resource<T>>,
            extraInfo: Any? = null
    ) = object : Callback<T> {
        override fun onResponse(call: Call<T>, response: Response<T>) {
            data.value = if (response.isSuccessful) {
                Resource.success(response.body(), response.code(), extraInfo)
            } else {
                Resource.error(response.code(), response.errorBody()?.string(), extraInfo)
            }
        }

        override fun onFailure(call: Call<T>, t: Throwable) {
            data.value = Resource.exception(t, extraInfo)
        }
    }
}
