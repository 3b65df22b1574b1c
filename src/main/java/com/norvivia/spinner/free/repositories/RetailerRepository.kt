/*
 * Sends three kinds of JSON POST requests for retailer locations and promotions, and reports each
 * result by posting a Resource into a MutableLiveData that the caller supplies. getRetailLocations
 * returns the raw retailers array near a zip code or a latitude/longitude pair. localOffersRecipe
 * and pairLocalOffer take such an array of location objects with an "id" field, send those ids to
 * the server, and turn the promotions in the reply into RecipeOffers or MayWeSuggest. Every call
 * builds its own OkHttpClient and enqueues the request, so replies arrive on OkHttp worker
 * threads. The only state shared between calls is the lazily created instance in the companion
 * object.
 */
package com.norvivia.spinner.free.repositories

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.norvivia.spinner.free.api.Resource
import com.norvivia.spinner.free.models.MayWeSuggest
import com.norvivia.spinner.free.models.Promotion
import com.norvivia.spinner.free.models.RecipeOffers
import com.norvivia.spinner.free.models.RetailerLocation
import com.norvivia.spinner.free.utils.LocalOffersManager
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

public class RetailerRepository(val context: Context) {
    companion object {
        /**
         * The single repository handed out by shared(); it stays null until the first call to
         * shared().
         */
        private var instance: RetailerRepository? = null

        /**
         * The first call creates the instance from context.applicationContext, so it never holds
         * an Activity. Later calls return that same instance and ignore the context they pass in.
         */
        fun shared(context: Context): RetailerRepository {
            if (instance == null) {
                instance = RetailerRepository(context.applicationContext)
            }
            return instance!!
        }
    }

    // Upper limit of retailers returned with offers
    internal val MAX_RETAILERS_COUNT = 10

    /**
     * Posts a GetRetailerRequest with a fixed radius of 20. On a 200 reply whose
     * getRetailersResponse holds a retailers array, it posts that array as success; otherwise it
     * posts an error or an exception.
     */
    public fun getRetailLocations(
        zipcode: String?, latitude: Double?, longitude: Double?,
        data: MutableLiveData<Resource<JSONArray>>
    ) {
        val path =
            LocalOffersManager.requestPath("chainservice", null, "getRetailerLocation")
        val json = JSONObject()
        val request = JSONObject()
        request.put("radius", 20)
        // A non-empty zip code wins and the coordinates are not sent. With a null or empty zip
        // code the coordinates are sent instead; if they are null, JSONObject.put removes the key,
        // so the request then carries no location at all.
        if (zipcode != null && !zipcode.isEmpty()) {
            request.put("zipCode", zipcode)
        } else {
            request.put("latitude", latitude)
            request.put("longitude", longitude)
        }
        json.put("GetRetailerRequest", request)
        val mediaType = "application/json; charset=utf-8".toMediaType()
        val jsonStr = json.toString()
        val body = jsonStr.toRequestBody(mediaType)
        val okHttpClient = OkHttpClient()
        val request2 = Request.Builder()
            .url(path)
            .post(body)
            .build()
        // enqueue runs the call off the calling thread and invokes the callbacks on an OkHttp
        // thread, which is why every result uses postValue rather than setValue.
        okHttpClient.newCall(request2).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                data.postValue(Resource.exception(e))
            }

            override fun onResponse(call: Call, response: Response) {
                // For a status outside 200..299 the response is closed and nothing is posted to
                // data, so observers get no update for that call.
                if (response.isSuccessful) {
                    //Retailers array from the response, stays null if it can't be parsed
                    var retailers: JSONArray? = null
                    try {
                        val jsonData = response.body!!.string()
                        // isSuccessful accepts any 2xx code, but only exactly 200 is parsed. A 204
                        // skips parsing and reaches the "Unable to parse retailers" error,
                        // carrying code 204.
                        if (response.code == 200) {
                            val jsonObject = JSONObject(jsonData)
                            if (jsonObject.has("getRetailersResponse")) {
                                val result = jsonObject.getJSONObject("getRetailersResponse")
                                if (result.has("retailers")) {
                                    retailers = result.getJSONArray("retailers")
                                    data.postValue(Resource.success(retailers, response.code))
                                }
                            }
                        }
                        // retailers is still null whenever getRetailersResponse or its retailers
                        // key is missing, so each such reply gets exactly one error post.
                        if (retailers == null) {
                            data.postValue(
                                Resource.error(
                                    response.code,
                                    "Unable to parse retailers"
                                )
                            )
                        }
                    } catch (ex: Exception) {
                        // Catches failures while reading the body or parsing it, such as malformed
                        // JSON or getRetailersResponse not being an object.
                        data.postValue(Resource.exception(ex))
                    }
                } else {
                    response.close()
                }
            }
        })
    }

    /**
     * Asks for the recipe's details at the given retailer locations, gathers the unexpired
     * promotions on its ingredients, attaches them to the matching retailers and posts at most
     * MAX_RETAILERS_COUNT retailers that have offers.
     */
    public fun localOffersRecipe(
        recipeIdentifier: String, retailerLocations: JSONArray,
        zipcode: String?, latitude: Double?, longitude: Double?,
        data: MutableLiveData<Resource<RecipeOffers>>
    ) {
        // With an empty recipe id or no locations, it posts an exception and sends no request.
        if (recipeIdentifier.isEmpty() || retailerLocations.length() < 1) {
            data.postValue(Resource.exception(Error("Empty parameters for pair local offer")))
            return
        }
        var locationIds = JSONArray()
        val retailers = ArrayList<RetailerLocation>()
        //Loop throughout input retailerLocations to extract list of location ids
        for (i in 0 until retailerLocations.length()) {
            try {
                // An element that is not a JSON object throws here and is skipped entirely. An
                // object without "id" still becomes a RetailerLocation, but no id is sent for it.
                val location = retailerLocations.getJSONObject(i)
                if (location.has("id")) {
                    val locationId = location.getLong("id")
                    locationIds.put(locationId)
                }
                retailers.add(RetailerLocation(location))
            } catch (e: JSONException) {
                //Continue to get others
            }
        }
        val path =
            LocalOffersManager.requestPath("recipe", null, "getRecipeInformationByExternalId")
        // Builds the body {"request": {externalIds: [recipeIdentifier], retailerLocationIds,
        // radius: 20, maxResult: 100, plus zipCode or latitude/longitude}}, using the same
        // zip-first rule as getRetailLocations.
        val json = JSONObject()
        val request = JSONObject()
        try {
            val externalIds = JSONArray()
            externalIds.put(recipeIdentifier)
            request.put("externalIds", externalIds)
            request.put("retailerLocationIds", locationIds)
            request.put("radius", 20)
            request.put("maxResult", 100)
            if (zipcode != null && !zipcode.isEmpty()) request.put("zipCode", zipcode)
            else {
                request.put("latitude", latitude)
                request.put("longitude", longitude)
            }
            json.put("request", request)
        } catch (e: JSONException) {
            data.postValue(Resource.exception(e))
            return
        }
        val mediaType = "application/json; charset=utf-8".toMediaType()
        val jsonStr = json.toString()
        val body = jsonStr.toRequestBody(mediaType)
        val okHttpClient = OkHttpClient()
        val request2 = Request.Builder()
            .url(path)
            .post(body)
            .build()
        okHttpClient.newCall(request2).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                data.postValue(Resource.exception(e))
            }

            override fun onResponse(call: Call, response: Response) {
                if (response.isSuccessful) {
                    val jsonData = response.body!!.string()
                    // A body that is not valid JSON posts the exception, and the return leaves
                    // onResponse without posting anything else.
                    val jsonObj = try {
                        JSONObject(jsonData)
                    } catch (e: JSONException) {
                        data.postValue(Resource.exception(e))
                        return
                    }

                    //Variable outputs, containing filtered json objects
                    val ingredients = JSONArray() // for all ingredients containing promotions
                    val promotions = ArrayList<Promotion>()  // for parsed promotions

                    // Collecting recipe ingredients that contain promotions
                    val recipeInfoResponse: JSONObject? =
                        jsonObj.optJSONObject("getRecipeDetailsResponse")
                    val recipesJson =
                        recipeInfoResponse?.optJSONArray("recipes")
                    if (recipesJson != null && recipesJson.length() > 0) {
                        // Only the first recipe in getRecipeDetailsResponse.recipes is read; any
                        // further recipes are ignored.
                        val recipeObj = recipesJson.getJSONObject(0)
                        if (recipeObj != null) {
                            val ingredientsJson =
                                recipeObj.optJSONArray("recipeIngredients")
                            if (ingredientsJson != null) {
                                for (i in 0 until ingredientsJson.length()) {
                                    val objIngredient =
                                        ingredientsJson.getJSONObject(i)
                                    // Keeps only ingredients that carry a "promotions" key, so the
                                    // next loop walks only candidate ingredients.
                                    if (objIngredient.has("promotions")) {
                                        ingredients.put(objIngredient)
                                    }
                                }
                            }
                        }
                    }

                    // Extracting promotions from previously collected ingredients
                    for (i in 0 until ingredients.length()) {
                        val objIngredient = ingredients.getJSONObject(i)
                        // Ingredients without externalId are dropped, because each promotion kept
                        // must be tagged with the ingredient it came from.
                        if (objIngredient.has("externalId")) {
                            val externalId = objIngredient.getLong("externalId")
                            val promotionsJson =
                                objIngredient.optJSONArray("promotions")
                            if (promotionsJson != null) {
                                for (j in 0 until promotionsJson.length()) {
                                    val promotionJson =
                                        promotionsJson.getJSONObject(j)
                                    if (promotionJson != null) {
                                        val promotion = Promotion(promotionJson)
                                        // Expired promotions are discarded before any matching.
                                        // Each one kept gets the numeric externalId of its
                                        // ingredient as ingredientIdentifier.
                                        if (!promotion.isExpired) {
                                            promotion.ingredientIdentifier = externalId
                                            promotions.add(promotion)
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // Process each retailer, add promotions if any
                    for (retailer in retailers) {
                        for(promotion in promotions){
                            val ids = promotion.retailerLocationIdentifiers
                            for (i in 0 until ids.length()) {
                                val id = ids.getLong(i)
                                if (id == retailer.identifier) {
                                    //Check to prevent promotion duplication per retailer
                                    var isNew = true
                                    for (existing in retailer.promotions){
                                        if(existing.identifier == promotion.identifier) {
                                            isNew = false
                                            break
                                        }
                                    }
                                    if(isNew) retailer.addPromotion(promotion)
                                    // Once one id matches, scanning the rest of this promotion's
                                    // ids cannot add anything more for this retailer.
                                    break //Don't need to loop further for same promotion
                                }
                            }
                        }
                    }

                    // Collecting retailers with offers
                    val retailerWithOffers = ArrayList<RetailerLocation>()
                    // Retailers are kept in input order, and those with no promotions are skipped.
                    // With a limit of 10, the loop stops right after the tenth retailer that has
                    // offers.
                    var count = 0
                    for (retailer in retailers) {
                        if (retailer.promotions.size > 0 && count < MAX_RETAILERS_COUNT) {
                            retailerWithOffers.add(retailer)
                            count++
                            if(count == MAX_RETAILERS_COUNT) break //Already hit limit
                        }
                    }
                    // This is posted even when no retailer matched; in that case RecipeOffers
                    // wraps an empty list.
                    val res = Resource.success(RecipeOffers(retailerWithOffers), response.code)
                    data.postValue(res)
                    return
                }
                // Reached only for non-2xx statuses; it posts "Network Error" with the HTTP code.
                response.close()
                data.postValue(Resource.error(response.code, "Network Error"))
            }
        })
    }

    /**
     * Asks getContentPairings for promotions tied to the recipe and sorts them into a
     * MayWeSuggest, split into promotions for all retailers and promotions keyed by location id
     * string.
     */
    public fun pairLocalOffer(
        recipeIdentifier: String, retailerLocations: JSONArray,
        zipcode: String?, latitude: Double?, longitude: Double?,
        data: MutableLiveData<Resource<MayWeSuggest>>
    ) {
        if (recipeIdentifier.isEmpty() || retailerLocations.length() < 1) {
            // This guard uses setValue while the rest of the method uses postValue.
            // LiveData.setValue must run on the main thread, so calling this method from another
            // thread with empty input breaks here.
            data.setValue(Resource.exception(Error("Empty parameters for pair local offer")))
            return
        }
        // Unlike localOffersRecipe, only the ids are gathered here, because MayWeSuggest groups
        // promotions by id string rather than by RetailerLocation objects.
        var locationIds = JSONArray()
        //Loop throughout input retailerLocations to extract list of location ids
        for (i in 0 until retailerLocations.length()) {
            try {
                val location = retailerLocations.getJSONObject(i)
                if (location.has("id")) {
                    val locationId = location.getLong("id")
                    locationIds.put(locationId)
                }
            } catch (e: JSONException) {
                //Continue to get others
            }
        }
        val path =
            LocalOffersManager.requestPath("retailerservice", null, "getContentPairings")
        val json = JSONObject()
        val request = JSONObject()
        try {
            // A single externalId string is sent here, not an array. The offset stays at 0, so
            // only the first page of up to 100 results is requested.
            request.put("externalId", recipeIdentifier) //to get specific recipe
            request.put("retailerLocationIds", locationIds)
            request.put("radius", 20)
            request.put("maxResult", 100)
            request.put("offset", 0)

            if (zipcode != null && !zipcode.isEmpty()) request.put("zipCode", zipcode)
            else {
                request.put("latitude", latitude)
                request.put("longitude", longitude)
            }

            json.put("GetContentPairingsRequest", request)
        } catch (e: JSONException) {
            data.postValue(Resource.exception(e))
            return
        }
        val mediaType = "application/json; charset=utf-8".toMediaType()
        val jsonStr = json.toString()
        val body = jsonStr.toRequestBody(mediaType)
        val okHttpClient = OkHttpClient()
        val request2 = Request.Builder()
            .url(path)
            .post(body)
            .build()
        okHttpClient.newCall(request2).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                data.postValue(Resource.exception(e))
            }

            override fun onResponse(call: Call, response: Response) {
                if (response.isSuccessful) {
                    val jsonData = response.body!!.string()
                    // Only status 200 is parsed. A 2xx status other than 200, and any non-2xx
                    // status, falls through to the generic exception at the end.
                    if (response.code == 200) {
                        val jsonObject = try {
                            JSONObject(jsonData)
                        } catch (e: JSONException) {
                            data.postValue(Resource.exception(e))
                            return
                        }
                        val mayWeSuggest = MayWeSuggest()

                        //Parsing of json response
                        val searchResponse =
                            jsonObject.optJSONObject("PromotionSearchResponse")
                        if (searchResponse != null) {
                            val categories =
                                searchResponse.optJSONArray("categories")
                            if (categories != null) {
                                for (i in 0 until categories.length()) {
                                    val category = categories.optJSONObject(i)
                                    if (category != null) {
                                        val searchResult = category
                                            .optJSONArray("searchResult")
                                        if (searchResult != null) {
                                            for (j in 0 until searchResult.length()) {
                                                val objResult =
                                                    searchResult.getJSONObject(j)
                                                if (objResult != null) {
                                                    val upcItem = objResult
                                                        .optJSONObject("upcItem")
                                                    if (upcItem != null) {
                                                        val promotions =
                                                            upcItem.optJSONArray("promotions")
                                                        if (promotions != null) {
                                                            for (k in 0 until promotions.length()) {
                                                                val promotionJson =
                                                                    promotions.getJSONObject(k)
                                                                if (promotionJson != null) {
                                                                    val promotion =
                                                                        Promotion(promotionJson)
                                                                    // A promotion that applies to all retailers goes
                                                                    // into one shared bucket and is not copied per
                                                                    // location.
                                                                    if (promotion.appliesToAllRetailers()
                                                                    ) {
                                                                        mayWeSuggest.addPromotionForAllRetailers(
                                                                            promotion
                                                                        )
                                                                    } else {
                                                                        val ids =
                                                                            promotion.retailerLocationIdentifiers
                                                                        // A promotion listing several locations is added
                                                                        // once per id. For example, ids [5, 7] add it under
                                                                        // both "5" and "7".
                                                                        for (l in 0 until ids.length()) {
                                                                            val locationId =
                                                                                ids.optString(l)
                                                                            if (locationId != null && !locationId.isEmpty()) {
                                                                                mayWeSuggest.addPromotionForRetailer(
                                                                                    promotion,
                                                                                    locationId
                                                                                )
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // Success is posted even if no promotion was found, in which case the
                        // MayWeSuggest is empty.
                        val res = Resource.success(mayWeSuggest, response.code)
                        data.postValue(res)
                        return
                    }
                }
                // Reached for every reply that is not exactly status 200, with the same message
                // whatever the code.
                data.postValue(Resource.exception(Error("Unable to process local offers")))
            }
        })
    }
}
