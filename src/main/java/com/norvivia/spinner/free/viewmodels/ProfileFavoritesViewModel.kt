/*
 * Keeps a growing, paged list of one user's favourite recipes and publishes it through
 * favoritesRecipeListCallResource. setUser chooses whose list is shown. loadFavorites fetches a
 * page from RecipeBoxRepository on viewModelScope and merges it into favoritesRecipes,
 * favoritesItems and favoriteRecipeIds. loadMoreFavorites follows the stored next link until it
 * holds the "nomore" marker. The last load's sort and search feed isSameSort, and loadSavedData
 * replays the held list without a request.
 */
package com.norvivia.spinner.free.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.norvivia.spinner.free.models.IUserBase
import com.norvivia.spinner.free.models.Item
import com.norvivia.spinner.free.models.Recipe
import com.norvivia.spinner.free.models.RecipeList
import com.norvivia.spinner.free.repositories.RecipeBoxRepository
import com.norvivia.spinner.free.settings.SharedPrefsManager
import com.norvivia.spinner.free.settings.analytics.EventTracking
import com.norvivia.spinner.free.sorting.SortingBy
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch
import timber.log.Timber

class ProfileFavoritesViewModel : FavoriteManagerViewModel() {
    /**
     * Renames the generated setter on the JVM so it does not clash with setUser below; assigning
     * user directly skips the reset that setUser does.
     */
    @set:JvmName("setUserValue")
    var user: IUserBase? = null
    fun setUser(user: IUserBase?) {
        // Another cook's favourites load afresh instead of replaying the list held for the last one
        if (user?.userId != this.user?.userId) { hasCalledLoad = false; favoritesRecipes.clear() }
        this.user = user
    }
    var isFavoritesSelected = true
    var favoritesSelected: Boolean
        get() = isFavoritesSelected
        /**
         * Renamed for the same signature clash; both properties read and write the one
         * isFavoritesSelected flag.
         */
        @JvmName("setFavoritesSelectedValue") set(value) { isFavoritesSelected = value }
    var toolbarExpanded: Boolean = true
    var currentSortBy: SortingBy = SortingBy.NONE //current sorted for favorites.
        private set

    var isLoadingData: Boolean = false

    private val favoritesItems = mutableListOf<Item>()
    var favoritesRecipes = mutableListOf<Recipe>()
    private val favoriteRecipeIds = mutableListOf<Int>() // list of ids in favoritesRecipes
    /**
     * Null before any page has loaded, then the next page link, or "nomore" once a response
     * carries none.
     */
    private var favoritesNextUrl: String? = null

    val favoritesRecipeListCallResource: MutableLiveData<List<Recipe>> = MutableLiveData()
    var hasCalledLoad = false
    var hasSearched = false

    private var currentSearchTerm: String? = null

    val userName: String
        get() {
            return user?.let { it.name } ?: "unknown"
        }

    val userId: Int
        get() {
            // Is 0 when no user is set; getFavoritesUrl builds no address for 0 on the own list.
            return user?.let { it.userId } ?: 0
        }

    /**
     * A null sortBy never counts as a change, and search terms are compared only by blankness:
     * last "soup" and new "pie" gives true, while "soup" against null gives false.
     */
    fun isSameSort(sortBy: SortingBy?, searchTerm: String?): Boolean {
        if (sortBy != currentSortBy) {
            sortBy?.let { return false }
        }
        if (searchTerm != currentSearchTerm) {
            if (searchTerm.isNullOrBlank() != currentSearchTerm.isNullOrBlank()) {
                return false
            }
        }

        return true
    }

    fun loadFavorites(sortBy: SortingBy, searchTerm: String?, url: String? = null) {
        // Returns without changing any state when no url is given and none can be built.
        val usedUrl = url ?: getFavoritesUrl() ?: return
        currentSortBy = sortBy
        currentSearchTerm = searchTerm
        isLoadingData = true
        hasCalledLoad = true
        // Any failure, including getOrThrow below, ends loading and posts an empty list, while
        // favoritesRecipes keeps what it held.
        val handler = CoroutineExceptionHandler { _, exception ->
            Timber.e(exception)
            this@ProfileFavoritesViewModel.isLoadingData = false
            favoritesRecipeListCallResource.value = listOf()
        }

        viewModelScope.launch(handler) {
            val sb = if (sortBy == SortingBy.NONE) null else sortBy.name
            val recipeList = RecipeBoxRepository.get(usedUrl, sb, searchTerm).getOrThrow()

            isLoadingData = false

            Timber.d(Thread.currentThread().name)
            favoritesNextUrl = getNextFavorites(recipeList)

            // The first page is taken whole and its ids recorded, in place of an earlier list's.
            // Later pages skip entries whose id is already in favoriteRecipeIds.
            if (favoritesRecipes.isEmpty()) {
                favoriteRecipeIds.clear()
                favoritesItems.clear()
                favoritesItems.addAll(recipeList.items)
                recipeList.recipes?.takeIf { it.isNotEmpty() }?.let {
                    favoritesRecipes.addAll(it)

                    for (recipe: Recipe in it) {
                        if (!favoriteRecipeIds.contains(recipe.recipeId)) {
                            favoriteRecipeIds.add(recipe.recipeId)
                        }
                    }
                }
            } else {
                // An item is kept only if its recipe id is not yet recorded; this check runs
                // before the loop below records this page's ids, so a new recipe's item is kept.
                recipeList.items?.takeIf { it.isNotEmpty() }?.let {
                    for (item: Item in it) {
                        if (!favoriteRecipeIds.contains(item.recipeSummary.recipeId)) {
                            favoritesItems.add(item)
                        }
                    }
                }

                recipeList.recipes?.takeIf { it.isNotEmpty() }?.let {
                    for (recipe: Recipe in it) {
                        if (!favoriteRecipeIds.contains(recipe.recipeId)) {
                            favoritesRecipes.add(recipe)
                            favoriteRecipeIds.add(recipe.recipeId)
                        }
                    }
                }
            }

            favoritesRecipeListCallResource.value = favoritesRecipes
        }
    }

    private fun getNextFavorites(recipeList: RecipeList): String {
        // A missing links object or next link both give the "nomore" marker.
        return recipeList.links?.let { it.next }?.let { it.href } ?: "nomore"
    }

    fun loadMoreFavorites() {
        // Null means nothing has loaded yet, so the first page is used; the page is always fetched
        // unsorted and unsearched, which also resets currentSortBy and currentSearchTerm.
        if ("nomore" != favoritesNextUrl) {
            val url = favoritesNextUrl ?: getFavoritesUrl()
            if (url == null) return

            loadFavorites(SortingBy.NONE, null, url)
            EventTracking.loadMore(EventTracking.ListType.FAVORITES)
        }
    }

    private fun getFavoritesUrl(): String? {
        return if (isMe()) {
            // The own list needs a known id; another user's id goes into the path, so 42 gives
            // /v1/users/42/recipe-box/shared-recipes.
            if (userId == 0) null else "https://api.cookbook.example/v1/users/me/recipe-box/recipes"
        } else {
            val path = String.format("/v1/users/%d/recipe-box/shared-recipes", userId)
            "https://api.cookbook.example${path}"
        }
    }

    fun isMe(): Boolean {
        return userId == SharedPrefsManager.getUserId()
    }

    fun hasFavorites(): Boolean {
        return favoritesItems.isNotEmpty()
    }

    fun loadSavedData() {
        // Replays the held list with no request, only while favourites are selected.
        if (isFavoritesSelected) {
            favoritesRecipeListCallResource.value = favoritesRecipes
        }
    }
}
