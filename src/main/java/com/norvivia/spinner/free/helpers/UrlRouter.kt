/*
 * Turns app URLs into screen launches. The init block registers path patterns, each bound to a
 * handler lambda. routeUrl splits the incoming path, tries the patterns longest string first,
 * collects ":name" segments and query parameters into one map, and runs the first handler whose
 * pattern matches. Handlers check that map and start RecipeActivity,
 * GlobalSearchFilterResultsActivity or ProfileActivity through the stored context. The companion
 * keeps one shared router built from the first context it receives.
 */
package com.norvivia.spinner.free.helpers

import android.app.SearchManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import com.norvivia.spinner.free.GlobalSearchFilterResultsActivity
import com.norvivia.spinner.free.RecipeActivity
import com.norvivia.spinner.free.models.Recipe
import com.norvivia.spinner.free.models.UserBase
import com.norvivia.spinner.free.profile.ProfileActivity
import com.norvivia.spinner.free.settings.SharedPrefsManager
import com.google.firebase.crashlytics.ktx.crashlytics
import com.google.firebase.ktx.Firebase
import org.apache.commons.lang3.StringUtils
import timber.log.Timber

class UrlRouter(private val context: Context) {
    private val recipeId = "recipeId"
    private val cookId = "cookId"
    /**
     * Keyed by pattern string, so registering the same path twice replaces the earlier handler.
     */
    private val routes: HashMap<String, (Uri, HashMap<String, String>) -> Boolean> = HashMap()

    init {
        // The empty path and "search" handlers launch nothing but return true, so routeUrl reports
        // those URLs as routed.
        addRoute(path = "") { _, _ ->
            true
        }
        addRoute(path = "search") { _, _ ->
            true
        }
        addRoute(path = "search/results") { _, parameters ->
            processSearchRoute(parameters)
        }
        // A "*" segment ends matching, so "recipe/42" and "recipe/42/anything" both reach this
        // handler with recipeId "42".
        addRoute(path = "recipe/:$recipeId/*") { _, parameters ->
            processRecipeRoute(parameters)
        }
        addRoute(path = "cook/:$cookId/*") { _, parameters ->
            processProfileRoute(parameters)
        }
        addRoute(path = "cook/:$cookId/following") { _, parameters ->
            processProfileRoute(parameters, 2)
        }
        addRoute(path = "cook/:$cookId/made-it") { _, parameters ->
            processProfileRoute(parameters, 1)
        }
        addRoute(path = "cook/:$cookId/collections") { _, parameters ->
            processProfileRoute(parameters, 0, 1)
        }
        addRoute(path = "cook/:$cookId/followers") { _, parameters ->
            processProfileRoute(parameters, 2, 1)
        }
    }

    private fun processRecipeRoute(args: HashMap<String, String>?): Boolean {
        if (args != null && args.containsKey(recipeId)) {
            val stringId = args[recipeId]
            // isNumeric accepts only digit strings, so an id such as "abc" makes routeUrl return
            // false.
            if (stringId != null && StringUtils.isNumeric(stringId)) {
                val recipeId: Int = stringId.toInt()
                val recipe = Recipe()
                recipe.recipeId = recipeId
                val intent = Intent(context, RecipeActivity::class.java)
                intent.putExtra("recipe.Recipe", recipe)
                context.startActivity(intent)
                return true
            }
        }
        return false
    }

    private fun processSearchRoute(args: HashMap<String, String>?): Boolean {
        if (args != null) {
            // The search text comes from the "wt" query parameter, which routeUrl merges into
            // args. A missing or empty value returns false.
            if (!args.containsKey("wt")) {
                return false
            }
            val query = args["wt"]
            if (!TextUtils.isEmpty(query)) {
                SharedPrefsManager.setGlobalLastSearch(query!!)
                val intent = Intent(context, GlobalSearchFilterResultsActivity::class.java)
                intent.action = Intent.ACTION_SEARCH
                intent.putExtra(SearchManager.QUERY, query)
                context.startActivity(intent)
                return true
            }
        }
        return false
    }

    /**
     * The value -1 marks a tab that was not given. openProfile only logs these tab values, and the
     * intent it builds carries just the user.
     */
    private fun processProfileRoute(parameters: HashMap<String, String>?, version: Int = -1, subTab: Int = -1): Boolean {
        if (parameters != null) {
            if (!parameters.containsKey(cookId)) return false
            val stringId = parameters[cookId]
            if (stringId != null) {
                // "my" stands for the logged-in user's id. When nobody is logged in, the method
                // falls through and returns false.
                if (stringId.equals("my", ignoreCase = true)) {
                    if (SharedPrefsManager.isUserLoggedIn()) {
                        openProfile(SharedPrefsManager.getUserId(), version, subTab)
                        return true
                    }
                } else if (StringUtils.isNumeric(stringId)) {
                    openProfile(stringId.toInt(), version, subTab)
                    return true
                }
            }
        }
        return false
    }

    private fun openProfile(cookId: Int, defaultTab: Int, defaultSubTab: Int) {
        Timber.d("TODO: pass defaultTab $defaultTab and defaultSubTab $defaultSubTab and CookId in a viewModel after JetPack Nav in play")
        val intent = Intent(context, ProfileActivity::class.java)
        intent.putExtra("extra.user", UserBase(cookId, null, null, 0))
        context.startActivity(intent)
    }

    private fun addRoute(path: String, block: (Uri, HashMap<String, String>) -> Boolean) {
        routes[path] = block
    }

    fun routeUrl(url: Uri): Boolean {
        var didRoute = false
        val pathComponents = pathComponentsForUrl(url)
        val routePaths = ArrayList(routes.keys)

        Firebase.crashlytics.log("RouteUrl: $url")

        // Sort by most specific
        routePaths.sortWith { lhs: String, rhs: String -> rhs.length.compareTo(lhs.length) }
        val parameters = HashMap<String, String>()
        for (route in routePaths) {
            // The placeholder scheme and host let pathComponentsForUrl split pattern strings the
            // same way it splits real URLs.
            val routeUrl = Uri.parse("scheme://host/$route")
            val routeComponents = pathComponentsForUrl(routeUrl)

            // skip route if not the same length or doesn't have wildcards
            val canMatch = routeComponents.size == pathComponents.size || routeComponents.contains("*")
            if (!canMatch) continue

            // for each path component, match params and keywords
            var paramsComplete = true
            for (i in routeComponents.indices) {
                val component = routeComponents[i]
                if (component.equals("*", ignoreCase = true)) {
                    break
                }

                // A wildcard pattern can have more fixed segments than the URL has, so value stays
                // null when the URL runs out of segments.
                var value: String? = null
                if (pathComponents.size > i) {
                    value = pathComponents[i]
                }
                if (component.startsWith(":")) {
                    // strip the leading ':' that marks a parameter
                    val parsedComponent = component.substring(1)

                    // Decode the parameter value
                    val decodedValue = Uri.decode(value)
                    // One parameters map is shared by every candidate route, so values stored by a
                    // pattern that fails later stay in it.
                    parameters[parsedComponent] = decodedValue
                } else if (!component.equals(value, ignoreCase = true)) {
                    paramsComplete = false
                    break
                }
            }

            if (paramsComplete) {
                // match query parameters
                for (key in url.queryParameterNames) {
                    val value = url.getQueryParameter(key)
                    parameters[key] = value
                }
                val block = routes[route]
                // The first complete match ends the search even if its handler returns false. For
                // example, "/recipe/abc" matches the recipe pattern, fails the numeric check, and
                // routeUrl returns false without trying shorter patterns.
                didRoute = block?.invoke(url, parameters) ?: false
                break
            }
        }
        return didRoute
    }

    private fun pathComponentsForUrl(url: Uri) : ArrayList<String> {
        // Empty segments are dropped, so "/recipe//42/" gives [recipe, 42]. A URI with no path
        // makes the !! throw.
        val results = ArrayList(listOf(*url.path!!.split("/").toTypedArray()))
        results.removeAll(setOf(""))
        return results
    }

    private fun openUrl(url: Uri) {
        val intent = Intent(Intent.ACTION_VIEW, url)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    companion object {
        private var defaultRouter: UrlRouter? = null
        @JvmStatic
        fun getDefaultRouter(context: Context): UrlRouter {
            // Only the first caller's context is stored, and later calls ignore the context they
            // pass.
            if (defaultRouter == null) {
                defaultRouter = UrlRouter(context)
            }
            return defaultRouter!!
        }
    }
}
