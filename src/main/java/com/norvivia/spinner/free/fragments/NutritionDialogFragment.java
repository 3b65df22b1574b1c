/*
 * Shows a recipe's nutrition facts in a dialog with no title bar that outside touches don't close.
 * onCreateView reads the Recipe from the arguments and fills the servings, calories and
 * calories-from-fat fields. It then rebuilds the item list: a fixed series of known keys comes
 * first, with some rows indented as sub-items, and every remaining key follows.
 * addNutritionItemView inflates one row per item and appends it to mNutritionLayout, so that field
 * must be assigned before the first row is added.
 */
package com.norvivia.spinner.free.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.norvivia.spinner.free.R;
import com.norvivia.spinner.free.models.Nutrition;
import com.norvivia.spinner.free.models.NutritionItem;
import com.norvivia.spinner.free.models.Recipe;

import java.util.HashMap;
import java.util.Set;

public class NutritionDialogFragment extends DialogFragment {

    private static final String TAG = NutritionDialogFragment.class.getSimpleName();

    private LinearLayout mNutritionLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialogfragment_nutrition, parent, false);

        // Precondition: the arguments must hold a Recipe under "recipe.Recipe". Both the arguments
        // and the recipe are used without a null check.
        Recipe recipe = (Recipe) getArguments().getSerializable("recipe.Recipe");

        View close = v.findViewById(R.id.nutrition_close_imageButton);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
            }
        });

        TextView servings = (TextView) v.findViewById(R.id.nutrition_servings_value_textView);
        servings.setText(String.valueOf(recipe.getServings()));

        mNutritionLayout = (LinearLayout) v.findViewById(R.id.nutrition_items_linearLayout);

        Nutrition nutrition = recipe.getNutrition();
        // With no nutrition data, or an empty map, only the servings value is set; the calorie
        // fields and the item list keep whatever the layout defines.
        if (nutrition != null && !nutrition.getProperties().isEmpty()) {
            HashMap<String,NutritionItem> nutritionHash = nutrition.getProperties();
            // Working copy of the map. Each key handled below is removed from it, so whatever is
            // left at the end is the set of extra items to append after the fixed ones.
            HashMap<String,NutritionItem> restOfNutrition = new HashMap<>(nutritionHash);

            if (nutritionHash.containsKey("calories")) {
                NutritionItem calories = nutritionHash.get("calories");
                TextView cal = (TextView) v.findViewById(R.id.nutrition_calories_value_textView);
                cal.setText(String.valueOf(calories.getDisplayValue()));
                restOfNutrition.remove("calories");
            }

            if (nutritionHash.containsKey("caloriesFromFat")) {
                NutritionItem caloriesFromFat = nutritionHash.get("caloriesFromFat");
                TextView fat = (TextView) v.findViewById(R.id.nutrition_calories_from_fat_textView);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                // Indents the calories-from-fat label under calories. setMargins takes raw pixels,
                // so the indent is 48 px whatever the screen density.
                params.setMargins(48, 0,0,0);
                fat.setLayoutParams(params);
                TextView mv = (TextView) v.findViewById(R.id.nutrition_calories_from_fat_value_textView);
                mv.setText(String.valueOf(caloriesFromFat.getDisplayValue()));
                restOfNutrition.remove("caloriesFromFat");
            }

            // Rows are only appended from here on, so any children the inflated list layout
            // already has are removed first.
            mNutritionLayout.removeAllViews();
            // Known nutrients are added in this fixed order. The true flag indents saturated fat
            // under fat, and fiber and sugars under carbohydrates.
            if (nutritionHash.containsKey("fat")) {
                NutritionItem nutritionItem = nutritionHash.get("fat");
                addNutritionItemView(inflater, nutritionItem, false);
                restOfNutrition.remove("fat");
            }

            if (nutritionHash.containsKey("saturatedFat")) {
                NutritionItem nutritionItem = nutritionHash.get("saturatedFat");
                addNutritionItemView(inflater, nutritionItem, true);
                restOfNutrition.remove("saturatedFat");
            }

            if (nutritionHash.containsKey("cholesterol")) {
                NutritionItem nutritionItem = nutritionHash.get("cholesterol");
                addNutritionItemView(inflater, nutritionItem, false);
                restOfNutrition.remove("cholesterol");
            }

            if (nutritionHash.containsKey("sodium")) {
                NutritionItem nutritionItem = nutritionHash.get("sodium");
                addNutritionItemView(inflater, nutritionItem, false);
                restOfNutrition.remove("sodium");
            }

            if (nutritionHash.containsKey("carbohydrates")) {
                NutritionItem nutritionItem = nutritionHash.get("carbohydrates");
                addNutritionItemView(inflater, nutritionItem, false);
                restOfNutrition.remove("carbohydrates");
            }

            if (nutritionHash.containsKey("fiber")) {
                NutritionItem nutritionItem = nutritionHash.get("fiber");
                addNutritionItemView(inflater, nutritionItem, true);
                restOfNutrition.remove("fiber");
            }

            if (nutritionHash.containsKey("sugars")) {
                NutritionItem nutritionItem = nutritionHash.get("sugars");
                addNutritionItemView(inflater, nutritionItem, true);
                restOfNutrition.remove("sugars");
            }

            if (nutritionHash.containsKey("protein")) {
                NutritionItem nutritionItem = nutritionHash.get("protein");
                addNutritionItemView(inflater, nutritionItem, false);
               restOfNutrition.remove("protein");
            }

            // Keys not in the fixed series end up here. HashMap iteration order is unspecified, so
            // these extra rows can appear in any order. For example, keys calories, fat, sugars
            // and iron give: calories in its own field, then rows fat, sugars (indented) and iron.
            Set<String> keys = restOfNutrition.keySet();
            for (String key : keys) {
                NutritionItem nutritionItem = restOfNutrition.get(key);
                addNutritionItemView(inflater, nutritionItem, false);
            }
        }

        return v;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Drops the title bar. Window features must be requested before content is added, and the
        // fragment's view is attached only after this method returns.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Touches outside the dialog don't dismiss it; the close button's listener calls dismiss()
        // instead.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Builds one row as "Name:", display value followed by unit, and percent of daily value. For
     * example, name Fat, display value 12, unit g and percent 18 give "Fat:", "12g" and "18%".
     * When isIndented is set, the name is shifted 48 px right.
     */
    private void addNutritionItemView(LayoutInflater inflater, NutritionItem nutritionItem, boolean isIndented) {
        // A key mapped to null produces no row instead of failing on the getters below.
        if (nutritionItem == null) {
            return;
        }

        // Because no parent is passed, the row's root layout_ attributes from XML are not applied;
        // addView below gives the row the list's default params.
        RelativeLayout nutritionItemLayout = (RelativeLayout) inflater.inflate(R.layout.item_nutrition, null, false);
        TextView name = (TextView) nutritionItemLayout.findViewById(R.id.item_nutrition_name_textView);
        name.setText(nutritionItem.getName() + ":");
        if (isIndented) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(48, 0, 0, 0);
            name.setLayoutParams(params);
        }

        TextView displayValue = (TextView) nutritionItemLayout.findViewById(R.id.item_nutrition_displayValue_textView);
        displayValue.setText(nutritionItem.getDisplayValue() + nutritionItem.getUnit());

        TextView percentDailyValue = (TextView) nutritionItemLayout.findViewById(R.id.item_nutrition_percentDailyValue_textView);
        percentDailyValue.setText(nutritionItem.getPercentDailyValue() + "%");

        mNutritionLayout.addView(nutritionItemLayout);
    }
}
