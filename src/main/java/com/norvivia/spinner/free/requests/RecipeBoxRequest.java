/*
 * Fetches recipes from the users/me recipe box, optionally sorted and filtered by a search term,
 * and saves them locally. The constructor decodes the given URL. loadDataFromNetwork passes it
 * through constructUrl, which falls back to the default endpoint and appends sort and query
 * parameters, then GETs the result with its own RestTemplate. On 200 each item's recipe summary is
 * tagged as a recipe-box recipe and stored through RecipeDataStore. The caller always receives the
 * unmodified response body.
 */
package com.norvivia.spinner.free.requests;

import android.content.Context;
import android.net.Uri;

import com.norvivia.spinner.free.models.ARRecipeInternalType;
import com.norvivia.spinner.free.models.Item;
import com.norvivia.spinner.free.models.Recipe;
import com.norvivia.spinner.free.models.RecipeBoxRecipes;
import com.norvivia.spinner.free.models.RecipeList;
import com.norvivia.spinner.free.repositories.RecipeDataStore;
import com.crashlytics.android.Crashlytics;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;

public class RecipeBoxRequest extends AllrecipesSpiceRequest<RecipeBoxRecipes> {
    private static final String TAG = RecipeBoxRequest.class.getSimpleName();

    /**
     * Holds the decoded URL as given, or null or empty when the default endpoint should be used.
     * It also feeds the cache key, so each distinct URL gets its own key.
     */
    private String mUrl;
    private String mSort;
    private String mSearchTerm;

    public RecipeBoxRequest(Context context, String url, String sort, String searchTerm) {
        super(RecipeBoxRecipes.class, context);

        mSort = sort;

        if (url != null && !url.isEmpty()) {
            // Uri.decode turns percent-escapes back into characters, e.g. '%2F' into '/'. Null and
            // empty values are kept as they are.
            mUrl = Uri.decode(url);
        } else {
            mUrl = url;
        }

        mSearchTerm = searchTerm;
    }

    /**
     * Creates a full URL using the given parameters.
     */
    public String constructUrl(String baseUrl, String searchTerm, String sort) {
        // The builder has no scheme or path, so toString yields only the query, such as
        // '?sort=x&query=y' with encoded values, or '' when neither parameter is set.
        Uri.Builder builder = new Uri.Builder();
        // Null and empty are both skipped, so passing "" for sort adds nothing.
        if (sort != null && !sort.isEmpty()) {
            builder.appendQueryParameter("sort", sort);
        }
        if (searchTerm != null && !searchTerm.isEmpty()) {
            builder.appendQueryParameter("query", searchTerm);
        }

        // If base URL is null or empty set it to the default url.
        if (baseUrl == null || baseUrl.isEmpty()) {
            // With a null baseUrl, sort 'date' and term 'soup', the result is this endpoint
            // followed by '?sort=date&query=soup'.
            baseUrl = "https://api.cookbook.example/v1/users/me/recipe-box/recipes";
        }

        // The encoded query part is appended to the base URL as is.
        return baseUrl + builder.toString();
    }

    @Override
    public RecipeBoxRecipes loadDataFromNetwork() throws RestClientException {
        super.loadDataFromNetwork();

        // The full URL is built from mUrl, which createCacheKey also reads.
        String url = constructUrl(mUrl, mSearchTerm, mSort);

        HttpHeaders httpHeaders = getDefaultHttpHeaders();
        MultiValueMap<String, String> formData = new LinkedMultiValueMap<String, String>();
        HttpEntity< ? > requestEntity = new HttpEntity<Object>(formData, httpHeaders);

        // Own template with form, string and JSON converters instead of the shared one
        RestTemplate restTemplate = new RestTemplate();
        // The form converter writes the empty request map, the String converter handles text, and
        // Jackson reads the JSON RecipeBoxRecipes reply.
        List<HttpMessageConverter<?>> messageConverters = new ArrayList<HttpMessageConverter<?>>();
        messageConverters.add(new FormHttpMessageConverter());
        messageConverters.add(new StringHttpMessageConverter());
        messageConverters.add(new MappingJackson2HttpMessageConverter());
        restTemplate.setMessageConverters(messageConverters);

        // URI.create takes the string as already encoded, so the query built above is not encoded
        // twice. An illegal character left in mUrl makes it throw IllegalArgumentException.
        ResponseEntity<RecipeBoxRecipes> response = restTemplate.exchange(URI.create(url), HttpMethod.GET, requestEntity, RecipeBoxRecipes.class);
        HttpStatus status = response.getStatusCode();

        // This list only gathers the recipes for tagging and storage; it is not what the method
        // returns.
        RecipeList recipes = new RecipeList();
        if (status == HttpStatus.OK) {
            // get recipes out of Items list
            for (Item item : response.getBody().getItems()) {
                // Each Item wraps one recipe summary, and only these summaries are stored.
                recipes.getRecipes().add(item.getRecipeSummary());
            }
            recipes.setMetaData(response.getBody().getMetaData());
            recipes.setLinks(response.getBody().getLinks());
            // Adds a 'RecipeBoxRequest' entry to the Crashlytics log before the database writes.
            Crashlytics.log("RecipeBoxRequest");
            RecipeDataStore recipeDataStore = new RecipeDataStore(mContext);
            for (Recipe recipe : recipes.getRecipes()) {
                // Each recipe gets the RECIPE_BOX type code before it is passed to
                // RecipeDataStore.createOrUpdate.
                recipe.setInternalType(ARRecipeInternalType.RECIPE_BOX.getTypeCode());
                recipeDataStore.createOrUpdate(recipe);
            }
        }

        // On a non-200 status nothing is stored, but the body is still returned.
        return response.getBody();
    }

    public String createCacheKey() {
        // Null fields print as 'null', so a null URL and an empty one give different keys:
        // 'RecipeBoxRequest:null:null:null' versus 'RecipeBoxRequest::null:null'.
        return TAG + ":" + mUrl + ":" + mSort + ":" + mSearchTerm;
    }
}
