package com.norvivia.spinner.free.api

import com.norvivia.spinner.free.models.AddShoppingListGroceryItemRequest
import com.norvivia.spinner.free.models.AddShoppingListRecipe
import com.norvivia.spinner.free.models.AddShoppingListRecipeRequest
import com.norvivia.spinner.free.models.CollectionRecipeList
import com.norvivia.spinner.free.models.FeedList
import com.norvivia.spinner.free.models.Item
import com.norvivia.spinner.free.models.Photos
import com.norvivia.spinner.free.models.Recipe
import com.norvivia.spinner.free.models.RecipeBoxAddRequestType
import com.norvivia.spinner.free.models.RecipeBoxRecipes
import com.norvivia.spinner.free.models.RecipeId
import com.norvivia.spinner.free.models.RecipeList
import com.norvivia.spinner.free.models.ReviewList
import com.norvivia.spinner.free.models.ShoppingList
import com.norvivia.spinner.free.models.ShoppingListAddItemRequest
import com.norvivia.spinner.free.models.ShoppingListAddItemResponse
import com.norvivia.spinner.free.models.User
import okhttp3.MultipartBody
import retrofit2.Call
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

/**
 * The recipe/user/shopping-list API (relative to ApiManager.BASE_URL). Where a request of the
 * older RoboSpice stack names a path, the same path is used here; full URLs (@Url) come from the
 * callers or from a previous page's links.next.href.
 */
interface ApiService {

    @GET("v1/feed")
    fun feed(@Query("page") page: Int, @Query("pageSize") pageSize: Int): Call<FeedList>

    @GET("v1/recipes/{recipeId}?htmlEncodeFootnoteSymbols=false")
    fun getRecipe(@Path("recipeId") recipeId: Int, @Query("servings") servings: Int?): Call<Recipe>

    @GET("v1/personal-recipes/{recipeId}?htmlEncodeFootnoteSymbols=false")
    fun getPersonalRecipe(@Path("recipeId") recipeId: Int, @Query("servings") servings: Int?): Call<Recipe>

    @GET
    fun getRecipePhotos(@Url url: String): Call<Photos>

    @Multipart
    @POST("v1/recipes/{recipeId}/photos")
    fun recipeUploadPhoto(@Path("recipeId") recipeId: Int, @Part image: MultipartBody.Part): Call<Void>

    @GET
    fun getReviewList(@Url url: String): Call<ReviewList>

    @POST("v1/recipes/{recipeId}/reviews/{reviewId}/increment-helpful-count")
    fun markReviewHelpful(@Path("recipeId") recipeId: Int, @Path("reviewId") reviewId: Int): Call<Void>

    @GET
    suspend fun recipeSearch(@Url url: String): Response<RecipeList>

    @GET
    fun madeRecipes(@Url url: String): Call<RecipeList>

    @POST("v1/users/{userId}/shopping-lists/default/ingredients")
    fun addShoppingListRecipeItem(@Path("userId") userId: Int, @Body body: AddShoppingListGroceryItemRequest): Call<Void>

    @POST("v1/users/{userId}/shopping-lists/default/recipes")
    fun addShoppingListRecipe(@Path("userId") userId: Int, @Body body: AddShoppingListRecipeRequest): Call<AddShoppingListRecipe>

    @POST("v1/users/{userId}/shopping-lists/default/personal-recipes")
    fun addShoppingListPersonalRecipe(@Path("userId") userId: Int, @Body body: AddShoppingListRecipeRequest): Call<AddShoppingListRecipe>

    @DELETE("v1/users/{userId}/shopping-lists/default/recipes/{shoppingListRecipeId}")
    fun deleteRecipeDefaultShoppingList(@Path("userId") userId: Int, @Path("shoppingListRecipeId") shoppingListRecipeId: Int): Call<Void>

    @GET("v1/users/me/shopping-lists/default")
    fun getShoppingList(): Call<ShoppingList>

    @DELETE("v1/users/{userId}/shopping-lists/default/items")
    fun shoppingListClear(@Path("userId") userId: Int): Call<Void>

    @POST("v1/users/{userId}/shopping-lists/default/write-ins")
    fun shoppingListAddItem(@Path("userId") userId: Int, @Body body: ShoppingListAddItemRequest): Call<ShoppingListAddItemResponse>

    @DELETE("v1/shopping-lists/{shoppingListId}/grocery-items/{groceryItemId}")
    fun shoppingListDeleteItem(@Path("shoppingListId") shoppingListId: Int, @Path("groceryItemId") groceryItemId: Int): Call<Void>

    @DELETE("v1/shopping-lists/{shoppingListId}/recipes/{shoppingListRecipeId}")
    fun deleteRecipeShoppingList(@Path("shoppingListId") shoppingListId: Int, @Path("shoppingListRecipeId") shoppingListRecipeId: Int): Call<Void>

    @GET
    fun recipeBoxGetPage(@Url url: String): Call<RecipeBoxRecipes>

    @POST("v1/users/me/recipe-box/recipes")
    fun recipeBoxAdd(@Body body: RecipeBoxAddRequestType): Call<Item>

    @DELETE("v1/users/me/recipe-box/recipe/{recipeId}")
    fun recipeBoxDelete(@Path("recipeId") recipeId: Int): Call<Void>

    @GET("v1/users/me/recipe-box/recipeids")
    fun getFavoriteIds(): Call<List<RecipeId>>

    @GET("v1/users/me")
    fun me(): Call<User>

    @GET("v1/users/{userId}")
    fun user(@Path("userId") userId: Int): Call<User>

    @Multipart
    @POST("v1/users/{userId}/photo")
    fun uploadProfilePhoto(@Path("userId") userId: Int, @Part image: MultipartBody.Part): Call<Void>

    @GET("v1/collections/{collectionId}/recipes")
    fun collection(@Path("collectionId") collectionId: Int, @Query("page") page: Int, @Query("pageSize") pageSize: Int): Call<CollectionRecipeList>

    @DELETE("v1/collections/{collectionId}")
    fun deleteCollection(@Path("collectionId") collectionId: Int): Call<Void>

    @POST("v1/collections/recipes")
    fun addRecipeToCollections(@Body body: Map<String, @JvmSuppressWildcards Any>): Call<Void>

    @DELETE("v1/collections/{collectionId}/recipes/{recipeBoxItemId}")
    fun deleteRecipeFromCollection(@Path("collectionId") collectionId: Int, @Path("recipeBoxItemId") recipeBoxItemId: Int): Call<Void>
}
