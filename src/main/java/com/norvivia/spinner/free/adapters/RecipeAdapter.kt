/*
 * Holds the recipes shown in a RecyclerView grid and binds each one to a RecipeViewHolder, passing
 * along the three click callbacks it was built with. setData replaces the contents, addData
 * appends paged results and clearData empties the list. Each change is followed by the matching
 * notifyItem call, so only the affected rows update. getRecipe gives bounds-checked access by
 * adapter position.
 */
package com.norvivia.spinner.free.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.norvivia.spinner.free.databinding.GridItemRecipeBinding
import com.norvivia.spinner.free.models.IUserBase
import com.norvivia.spinner.free.models.Recipe
import com.norvivia.spinner.free.views.RecipeViewHolder

/**
 * These are the callback shapes handed to every bound row. The adapter only stores and forwards
 * them and never calls them itself.
 */
typealias favoriteClick = (Int, String) -> Unit
typealias profileClick = (IUserBase) -> Unit
typealias recipeClick = (Int, Boolean) -> Unit

class RecipeAdapter(
        private val context: Context,
        private val favoriteClickListener: favoriteClick,
        private val profileClickListener: profileClick,
        private val recipeClickListener: recipeClick
) : RecyclerView.Adapter<RecipeViewHolder>() {
    private val mRecipeList = mutableListOf<Recipe>()

    fun getRecipe(position: Int) : Recipe? {
        // Returns null instead of throwing when the position is outside the list, e.g. position 5
        // or -1 with five items.
        return if (mRecipeList.size > position && position >= 0) {
            mRecipeList[position]
        } else {
            null
        }
    }

    fun clearData() {
        if (mRecipeList.isNotEmpty()) {
            val start = 0
            // The size is read before clearing so that the removal notice covers every row that
            // was on screen.
            val count = mRecipeList.size
            mRecipeList.clear()
            this.notifyItemRangeRemoved(start, count)
        }
    }

    fun setData(data: List<Recipe>) {
        // An empty list is ignored and the current items stay. Otherwise the new items fill
        // positions 0 to data.size - 1 with no duplicate check.
        if (data.isNotEmpty()) {
            clearData()
            mRecipeList.addAll(data)
            this.notifyItemRangeInserted(0, data.size)
        }
    }

    private fun addRecipe(recipe: Recipe) {
        // Duplicates are judged by recipeId alone, so a recipe with an id already present is
        // dropped even if its other fields differ.
        val existingRecipe : Recipe? = mRecipeList.firstOrNull { it.recipeId == recipe.recipeId }
        if (existingRecipe == null) {
            mRecipeList.add(recipe)
            this.notifyItemInserted(mRecipeList.size - 1)
        }
    }

    fun addData(data: List<Recipe>?) {
        // We should probably optimize this to use a callback instead of looping through the data and checking
        // for existence in the dataset
        if (!data.isNullOrEmpty()) {
            // On an empty adapter the whole batch goes through setData as one insert notice.
            // Otherwise each recipe is appended one at a time after the id check.
            if (mRecipeList.isEmpty()) {
                setData(data)
            } else {
                for (recipe in data) {
                    addRecipe(recipe)
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return mRecipeList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecipeViewHolder {
        val binding = GridItemRecipeBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return RecipeViewHolder(binding)
    }

    override fun onBindViewHolder(holder: RecipeViewHolder, position: Int) {
        val recipe = mRecipeList[position]
        holder.bind(RecipeViewHolder.RecipeData(
                context,
                null,
                photo = recipe.photo,
                recipeID = recipe.recipeId,
                type = recipe.type,
                isPersonalRecipe = recipe.isPersonalRecipe,
                videoId = recipe.video?.videoId ?: 0,
                recipeTitle = recipe.title,
                reviewCount = recipe.reviewCount,
                rating = recipe.ratingAverage,
                submitter = recipe.submitter as IUserBase,
                favoriteClickListener = favoriteClickListener,
                profileClickListener = profileClickListener,
                recipeClickListener = recipeClickListener
        ))
    }
}
