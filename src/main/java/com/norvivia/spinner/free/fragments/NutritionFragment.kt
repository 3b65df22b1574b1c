/*
 * Shows a recipe's nutrition facts: the servings and calories in the header, then one row per
 * nutrient in a vertical list. onCreateView fills the header from mRecipe, then builds rows from a
 * copy of the recipe's nutrition map. Eight known nutrients come first in a fixed order, and any
 * other keys follow. Each key is removed from the copy once it is shown, so the final loop lists
 * only the leftovers. addNutritionItemView builds each row, with its visible text and its spoken
 * description, and appends it to mNutritionLayout.
 */
package com.norvivia.spinner.free.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.norvivia.spinner.free.MainActivity
import com.norvivia.spinner.free.R
import com.norvivia.spinner.free.databinding.FragmentNutritionBinding
import com.norvivia.spinner.free.databinding.ItemNutritionBinding
import com.norvivia.spinner.free.models.NutritionItem
import com.norvivia.spinner.free.settings.analytics.ScreenTracking

class NutritionFragment : RecipeSubFragment() {
    private var _binding : FragmentNutritionBinding? = null
    /**
     * Non-null view of _binding; it throws if read before onCreateView or after onDestroyView.
     */
    private val binding get() = _binding!!
    /**
     * The container that addNutritionItemView appends rows to; it is assigned before any row is
     * built, and rows are silently dropped while it is null.
     */
    private var mNutritionLayout : LinearLayout? = null

    override val screen = ScreenTracking.Screen.RECIPE_NUTRITION

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding =
            FragmentNutritionBinding.inflate(inflater, container, false)

        (activity as MainActivity)
            .showTitle(getString(R.string.nutrition_title))

        binding.tvRecipeTitle.text = mRecipe.title

        // Servings-only description, replaced below with a longer one that also reads the calories
        // when a calories item exists.
        binding.nutritionFdaHeader.nutritionServingsContainer.contentDescription =
            getString(R.string.nutrition_servings_label) + ", " + mRecipe.servings
        binding.nutritionFdaHeader.nutritionServingsValueTextView.text =
            mRecipe.servings.toString()
        mNutritionLayout = binding.nutritionItemsLinearLayout

        // A null nutrition object, null properties or an empty map skips all row building, and the
        // item container keeps whatever it already holds.
        val hasNutritionInformation = mRecipe.nutrition?.properties != null &&
                mRecipe.nutrition?.properties!!.isNotEmpty()
        if (hasNutritionInformation) {
            // The HashMap copy is shallow: removals leave the recipe's map intact, but both maps
            // hold the same NutritionItem objects.
            val nutritionProperties: HashMap<String, NutritionItem> = mRecipe.nutrition!!
                    .properties ?: HashMap()
            //We need a throwaway copy because we will be doing some manipulations
            val throwawayNutritionMap: HashMap<String, NutritionItem> = HashMap(
                nutritionProperties
            )

            val calories: NutritionItem? = nutritionProperties["calories"]
            if (calories != null) {
                binding.nutritionFdaHeader.nutritionServingsContainer.contentDescription =
                    getString(R.string.nutrition_servings_label) + ", " +
                            mRecipe.servings +  ". " +
                            getString(R.string.nutrition_calories_label) + ", " +
                            calories.displayValue
                binding.nutritionFdaHeader.nutritionCaloriesValueTextView.text =
                    calories.displayValue.toString()
            }
            // Calories appear only in the header, so they are dropped from the leftovers; removing
            // an absent key is a no-op.
            throwawayNutritionMap.remove("calories")
            //Let's not keep track of this for now
            if (nutritionProperties.containsKey("caloriesFromFat")) {
                throwawayNutritionMap.remove("caloriesFromFat")
            }

            //Reset the old information and repopulate with new
            if (mNutritionLayout != null) {
                // Clearing first keeps rows from doubling when the view is created again for the
                // same fragment.
                mNutritionLayout!!.removeAllViews()
            }

            // Fixed display order: fat, saturated fat, cholesterol, sodium, carbohydrates, fiber,
            // sugars, protein. A key that is missing is simply skipped.
            if (nutritionProperties.containsKey("fat")) {
                val fat: NutritionItem? = nutritionProperties["fat"]
                // This renames the shared item object, so the recipe's own fat entry carries the
                // new label afterwards.
                fat?.name = getString(R.string.nutrition_total_fat)
                addNutritionItemView(inflater, fat)
                throwawayNutritionMap.remove("fat")
            }

            if (nutritionProperties.containsKey("saturatedFat")) {
                addNutritionItemView(inflater, nutritionProperties["saturatedFat"])
                throwawayNutritionMap.remove("saturatedFat")
            }

            if (nutritionProperties.containsKey("cholesterol")) {
                addNutritionItemView(inflater, nutritionProperties["cholesterol"])
                throwawayNutritionMap.remove("cholesterol")
            }

            if (nutritionProperties.containsKey("sodium")) {
                addNutritionItemView(inflater, nutritionProperties["sodium"])
                throwawayNutritionMap.remove("sodium")
            }

            if (nutritionProperties.containsKey("carbohydrates")) {
                val carbohydrates: NutritionItem? = nutritionProperties["carbohydrates"]
                // Same relabelling as fat, again on the shared object.
                carbohydrates?.name = getString(R.string.nutrition_total_carbs)
                addNutritionItemView(inflater, carbohydrates)
                throwawayNutritionMap.remove("carbohydrates")
            }

            if (nutritionProperties.containsKey("fiber")) {
                addNutritionItemView(inflater, nutritionProperties["fiber"])
                throwawayNutritionMap.remove("fiber")
            }
            if (nutritionProperties.containsKey("sugars")) {
                addNutritionItemView(inflater, nutritionProperties["sugars"])
                throwawayNutritionMap.remove("sugars")
            }

            if (nutritionProperties.containsKey("protein")) {
                addNutritionItemView(inflater, nutritionProperties["protein"])
                throwawayNutritionMap.remove("protein")
            }

            //Any remaining items will just be put into the layout
            var index = 0
            // HashMap iteration order is unspecified, so extra rows may appear in any order. For
            // example, with fat, sodium and iron present, fat and sodium come first and iron comes
            // after.
            for (key in throwawayNutritionMap.keys) {
                index++
                addNutritionItemView(inflater, throwawayNutritionMap[key])
            }
        }

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The view hierarchy is gone but the fragment may live on, so the binding is released
        // here.
        _binding = null
    }

    /**
     * Inflates one row and sets its name, amount and percent text plus a spoken description, then
     * adds it to mNutritionLayout. For example, name "Sodium", displayValue "200", unit "mg" and
     * percentDailyValue "9" show "Sodium: ", "200mg" and "9%".
     */
    private fun addNutritionItemView(
        inflater: LayoutInflater,
        nutritionItem: NutritionItem?) {
        // A key mapped to null, or a lookup of a missing key, produces no row.
        if (nutritionItem == null) {
            return
        }

        val nutritionItemView: ItemNutritionBinding = ItemNutritionBinding.inflate(inflater)
        nutritionItemView.itemNutritionNameTextView.text =
            nutritionItem.name + ": "
        nutritionItemView.itemNutritionDisplayValueTextView.text =
            nutritionItem.displayValue + nutritionItem.unit
        nutritionItemView.itemNutritionPercentDailyValueTextView.text =
            nutritionItem.percentDailyValue + "%"
        // The unit is spelled out only for the spoken text. "5" with unit "mcg" displays "5mcg"
        // but is read as "5 micrograms"; every other unit is read unchanged.
        val unit: String =
            if (nutritionItem.unit == "mcg") " micrograms" else nutritionItem.unit
        // The percent is followed directly by the daily-value title string, with no separator
        // added here.
        nutritionItemView.itemNutritionContainer.contentDescription =
            nutritionItem.name + ", " +
                    nutritionItem.displayValue + unit +
                ", " + nutritionItem.percentDailyValue +
                    getString(R.string.nutrition_dailyValue_title)
        if (mNutritionLayout != null) {
            mNutritionLayout!!.addView(nutritionItemView.root)
        }
    }

    //region Menu
    override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) { /*
         Don't do anything in this subfragment.
          Let the parent menu controller handle that.
         */}

    //endregion
}
