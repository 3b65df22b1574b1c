/*
 * Wraps the shopping-list endpoints of the shared API service as fire-and-forget calls. Each
 * method enqueues an asynchronous Retrofit call and returns at once. The result later lands in the
 * MutableLiveData the caller passed in, as a success, HTTP error or exception Resource.
 * getShoppingList builds its callback inline with no extra info, while the other calls reuse
 * RepositoryUtil.generateSimpleCallback.
 */
package com.norvivia.spinner.free.repositories

import androidx.lifecycle.MutableLiveData
import com.norvivia.spinner.free.api.ApiManager
import com.norvivia.spinner.free.api.Resource
import com.norvivia.spinner.free.models.ShoppingList
import com.norvivia.spinner.free.models.ShoppingListAddItemRequest
import com.norvivia.spinner.free.models.ShoppingListAddItemResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object ShoppingListRepository {

    fun getShoppingList(data: MutableLiveData<Resource<ShoppingList>>) {
        ApiManager.shared().service.getShoppingList().enqueue(object : Callback<ShoppingList> {
            override fun onResponse(call: Call<ShoppingList>, response: Response<ShoppingList>) {

                if (response.isSuccessful) {
                    data.value = Resource.success(response.body(), response.code())
                } else {
                    data.value = Resource.error(response.code(), response.errorBody()?.string())
                }
            }

            override fun onFailure(call: Call<ShoppingList>, t: Throwable) {
                data.value = Resource.exception(t)
            }
        })
    }

    fun shoppingListClear(userId: Int, data: MutableLiveData<Resource<Void>>) {
        // No extra info is attached, so the result only tells whether the clear succeeded.
        ApiManager.shared().service.shoppingListClear(userId)
                .enqueue(RepositoryUtil.generateSimpleCallback(data))
    }

    fun shoppingListAddItem(
            user_id: Int,
            request: ShoppingListAddItemRequest,
            data: MutableLiveData<Resource<ShoppingListAddItemResponse>>) {
        // The request itself travels with the result, so the observer gets the item that was sent
        // alongside the server's response.
        ApiManager.shared().service.shoppingListAddItem(user_id, request)
                .enqueue(RepositoryUtil.generateSimpleCallback(data, request))
    }

    fun shoppingListDeleteItem(
            shoppingListId: Int,
            groceryItemId: Int,
            data: MutableLiveData<Resource<Void>>) {
        // The response type is Void, so the attached groceryItemId is what tells the observer
        // which item the result concerns.
        ApiManager.shared().service.shoppingListDeleteItem(shoppingListId, groceryItemId)
                .enqueue(RepositoryUtil.generateSimpleCallback(data, groceryItemId))
    }

    fun deleteRecipeShoppingList(
            shoppingListId: Int,
            shoppingListRecipeId: Int,
            data: MutableLiveData<Resource<Void>>) {
        // shoppingListRecipeId is attached for the same reason, identifying which recipe the
        // removal result belongs to.
        ApiManager.shared().service.deleteRecipeShoppingList(shoppingListId, shoppingListRecipeId)
                .enqueue(RepositoryUtil.generateSimpleCallback(data, shoppingListRecipeId))
    }
}
