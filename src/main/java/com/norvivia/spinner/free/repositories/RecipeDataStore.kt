/*
 * Saves recipes into a local ORMLite database and adds pages of reviews to them. Construction
 * pulls one DAO per table from a DatabaseHelper. createOrUpdate first writes derived values onto
 * the recipe: its URL, ad unit links, back-references, key-frame image and reviews paging URL. It
 * then either inserts the recipe with all its children, or updates it and replaces its directions,
 * ingredients and reviews. addRecipeReviews removes stored copies of incoming reviews, appends the
 * new ones after the existing ones and saves the next-page link.
 */
package com.norvivia.spinner.free.repositories

import android.content.Context
import android.text.TextUtils
import com.norvivia.spinner.free.database.DatabaseHelper
import com.norvivia.spinner.free.models.AdUnit
import com.norvivia.spinner.free.models.Direction
import com.norvivia.spinner.free.models.Ingredient
import com.norvivia.spinner.free.models.Recipe
import com.norvivia.spinner.free.models.Review
import com.norvivia.spinner.free.models.ReviewList
import com.norvivia.spinner.free.models.SimilarRecipes
import com.norvivia.spinner.free.models.Video
import com.norvivia.spinner.free.utils.Utils
import com.j256.ormlite.dao.Dao
import timber.log.Timber
import java.sql.SQLException

class RecipeDataStore {

    constructor()

    constructor(context: Context) : this()

    private val helper = DatabaseHelper()

    private var recipeDao: Dao<Recipe, Int>? = null
    private var directionDao: Dao<Direction, Int>? = null
    private var ingredientDao: Dao<Ingredient, Int>? = null
    private var reviewDao: Dao<Review, Int>? = null
    private var videoDao: Dao<Video, Int>? = null
    private var similarRecipesDao: Dao<SimilarRecipes, Int>? = null
    private var adUnitDao: Dao<AdUnit, Int>? = null

    /**
     * DAOs are fetched in declaration order, so an SQLException leaves the failing DAO and every
     * later one null; calls through `?.` on a null DAO then do nothing.
     */
    init {
        try {
            recipeDao = helper.getRecipeDao()
            directionDao = helper.getDirectionDao()
            ingredientDao = helper.getIngredientDao()
            reviewDao = helper.getReviewDao()
            videoDao = helper.getVideoDao()
            similarRecipesDao = helper.getSimilarRecipeDao()
            adUnitDao = helper.getAdUnitDao()
        } catch (e: SQLException) {
            Timber.e(e.toString())
        }
    }

    @Throws(SQLException::class)
    fun getRecipeById(recipeId: Int): Recipe? {
        // Returns null when no row has this id or when recipeDao was never obtained.
        return recipeDao?.queryForId(recipeId)
    }

    /**
     * Mutates the passed recipe, so the caller sees the derived fields. Every database error is
     * only logged, and the steps after it still run.
     */
    fun createOrUpdate(recipe: Recipe) {
        // When the links carry a recipe href, it replaces whatever recipeUrl was already set.
        recipe.links?.recipeUrl?.href?.let {
            recipe.recipeUrl = it
        }

        // An empty or null recipeUrl leaves the ad unit's existing contentUrl unchanged.
        if (recipe.adUnit != null) {
            recipe.adUnit?.recipeId = recipe.recipeId
            val contentUrl = recipe.recipeUrl
            if (!TextUtils.isEmpty(contentUrl)) {
                recipe.adUnit?.contentUrl = contentUrl
            }
        }

        val video = recipe.video
        if (video != null) {
            video.recipe = recipe
        }

        val urls = recipe.video?.photos?.urls
        if(urls != null) {
            // videoKeyFrameUrl becomes the url of whichever entry Utils.getHighestResolutionUrl
            // returns, or null when it returns null.
            val highestResolutionUrl = Utils.getHighestResolutionUrl(urls)
            recipe.videoKeyFrameUrl = highestResolutionUrl?.url
        }

        val similarRecipes = recipe.similarRecipes
        if (similarRecipes != null) {
            similarRecipes.recipe = recipe
        }

        // Looks the recipe up by its id. A failed query is treated like a missing row, so the
        // recipe takes the insert path.
        val existingRecipe: Recipe? = try {
            recipeDao?.queryForSameId(recipe)
        } catch (e: SQLException) {
            Timber.e(e.toString())
            null
        }

        // Always set the reviews url for pagination.
        "/v1/recipes/%d/reviews".format(recipe.recipeId).let {
            recipe.reviewsNextUrl = ("https://api.cookbook.example" + it)
        }

        // On the insert path the recipe row is created first, then its directions, ingredients and
        // reviews, which point back to it, and finally its video.
        if (existingRecipe == null) {
            // New Recipe so add the recipe and its children
            try {
                recipeDao?.create(recipe)
            } catch (e: SQLException) {
                Timber.e(e.toString())
            }

            createRecipeDirections(recipe)
            createRecipeIngredients(recipe)
            createRecipeReviews(recipe)

            try {
                videoDao?.create(recipe.video)
            } catch (e: SQLException) {
                Timber.e(e.toString())
            }
        } else {
            // Similar recipes are saved only when their list is non-empty. Reusing the stored
            // row's positive id makes createOrUpdate update that row rather than add another.
            val recipeSimilarRecipes = recipe.similarRecipes
            if (recipeSimilarRecipes != null && recipeSimilarRecipes.recipes?.isNotEmpty() == true) {
                recipeSimilarRecipes.recipe = existingRecipe
                existingRecipe.similarRecipes?.id?.let {
                    if (it > 0) {
                        recipeSimilarRecipes.id = it
                    }
                }
                try {
                    similarRecipesDao!!.createOrUpdate(recipeSimilarRecipes)
                } catch (e: SQLException) {
                    Timber.e(e.toString())
                }

                recipe.similarRecipes = recipeSimilarRecipes
            }

            val adUnit = recipe.adUnit
            if (adUnit != null) {

                val recipeUrl = recipe.recipeUrl
                if(!recipeUrl.isNullOrEmpty()) {
                    adUnit.contentUrl = recipe.recipeUrl
                }

                // The ad unit is tied to the stored recipe's id, or to 0 when that id is null.
                adUnit.recipeId = existingRecipe.recipeId ?: 0

                // If we already have an adUnit in the database reuse its id.
                existingRecipe.adUnit?.id?.let {
                    if (it > 0) {
                        adUnit.id = it
                    }
                }

                try {
                    adUnitDao?.createOrUpdate(adUnit)
                } catch (e: SQLException) {
                    Timber.e(e.toString())
                }

                recipe.adUnit = adUnit
            }

            // Save all the changed fields on this recipe object.
            try {
                // The recipe row is updated before its children are replaced.
                recipeDao?.update(recipe)
            } catch (e: SQLException) {
                Timber.e(e.toString())
            }

            try {
                // Each child replacement has its own try, so a failure in one still lets the
                // others run.
                updateDirections(recipe)
            } catch (e: SQLException) {
                Timber.e(e.toString())
            }

            try {
                updateIngredients(recipe)
            } catch (e: SQLException) {
                Timber.e(e.toString())
            }

            try {
                updateReviews(recipe)
            } catch (e: SQLException) {
                Timber.e(e.toString())
            }

            // Uses the video read at the start of the method, which is saved with createOrUpdate
            // rather than create.
            if (video != null) {
                video.recipe = recipe
                try {
                    videoDao?.createOrUpdate(video)
                } catch (e: SQLException) {
                    Timber.e(e.toString())
                }

            }
        }
    }

    /**
     * Numbers reviews 1, 2, 3 and so on in list order. A failed insert still uses up its number.
     */
    private fun createRecipeReviews(recipe: Recipe) {
        var sortId = 1
        for (review in recipe.reviews) {
            review.recipe = recipe
            review.sortId = sortId
            try {
                reviewDao!!.create(review)
            } catch (e: SQLException) {
                Timber.e(e.toString())
            }

            sortId++
        }
    }

    private fun createRecipeIngredients(recipe: Recipe) {
        for (ingredient in recipe.ingredients) {
            ingredient.recipe = recipe
            try {
                ingredientDao!!.create(ingredient)
            } catch (e: SQLException) {
                Timber.e(e.toString())
            }

        }
    }

    private fun createRecipeDirections(recipe: Recipe) {
        for (direction in recipe.directions) {
            direction.recipe = recipe
            try {
                directionDao!!.create(direction)
            } catch (e: SQLException) {
                Timber.e(e.toString())
            }

        }
    }

    /**
     * Deletes every direction whose recipe_id column matches, then recreates them from the
     * recipe's list. The delete is skipped when the query finds nothing.
     */
    @Throws(SQLException::class)
    private fun updateDirections(recipe: Recipe) {
        val directions = directionDao?.queryBuilder()?.where()?.eq("recipe_id", recipe.recipeId)?.query()
        if (directions?.isNotEmpty() == true) {
            directionDao?.delete(directions)
        }

        createRecipeDirections(recipe)
    }

    @Throws(SQLException::class)
    private fun updateIngredients(recipe: Recipe) {
        val ingredients = ingredientDao?.queryBuilder()?.where()?.eq("recipe_id", recipe.recipeId)?.query()
        if (ingredients?.isNotEmpty() == true) {
            ingredientDao?.delete(ingredients)
        }

        createRecipeIngredients(recipe)
    }

    @Throws(SQLException::class)
    private fun updateReviews(recipe: Recipe) {
        // The reviews are deleted in one statement built on recipe_id, without loading the rows
        // first.
        reviewDao?.deleteBuilder()?.apply {
            where()?.apply {
                eq("recipe_id", recipe.recipeId)
            }
        }?.delete()

        createRecipeReviews(recipe)
    }

    /**
     * With a null reviewList nothing is deleted or inserted, but reviewsNextUrl is still set to an
     * empty string and the recipe is updated.
     */
    fun addRecipeReviews(recipeId: Int, reviewList: ReviewList?) {

        // Get all of the existing reviews and remove the old copies of any reviews that existed.
        val existingReviews = try {
            getRecipeById(recipeId)?.reviewsFromDB
        } catch (e: SQLException) {
            Timber.e(e.toString())
            null
        }

        // Stale copies are removed only when the recipe already has stored reviews. Each incoming
        // review is matched by its reviewId.
        if (existingReviews?.isNotEmpty() == true && reviewList != null) {
            for (review in reviewList!!.reviews) {
                val existingReview = try {
                    reviewDao?.queryForId(review.reviewId)
                } catch (e: SQLException) {
                    Timber.e(e.toString())
                    null
                }

                existingReview?.let {
                    try {
                        reviewDao?.delete(it)
                    } catch (e: SQLException) {
                        Timber.e(e.toString())
                    }
                }
            }
        }

        // Get a fresh instance with all of the existing reviews.
        val recipe = try {
            // The recipe is read again so the count below leaves out the copies just deleted.
            getRecipeById(recipeId)
        } catch (e: SQLException) {
            Timber.e(e.toString())
            null
        }

        // Insert the new list of reviews.
        var sortId = (recipe?.reviewsFromDB?.size ?: 0) + 1
        // Numbering continues after the stored reviews: with 5 already stored, the first new
        // review gets sortId 6. If the recipe could not be read, each review's recipe is set to
        // null.
        reviewList?.reviews?.let {
            for (review in it) {
                review.recipe = recipe
                review.sortId = sortId
                try {
                    reviewDao?.create(review)
                } catch (e: SQLException) {
                    Timber.e(e.toString())
                }

                sortId++
            }
        }

        // Update the entry for this recipe with the next url for paging.
        recipe?.reviewsNextUrl = (reviewList?.links?.next?.href ?: "")

        // A missing next link is stored as an empty string.
        try {
            recipeDao?.update(recipe)
        } catch (e: SQLException) {
            Timber.e(e.toString())
        }

    }
}
