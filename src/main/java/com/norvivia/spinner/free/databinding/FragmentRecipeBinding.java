/*
 * Binds the views of the recipe layout to typed fields. inflate creates the layout and passes its
 * root to bind, which finds each required child in a fixed order and wraps five included
 * sub-layouts in their own bindings. The instance is built only after every lookup has succeeded,
 * and the first ID that cannot be found is reported by resource name in a NullPointerException.
 * The root is cast to RelativeLayout only at the constructor call, so a root of the wrong type is
 * detected after all lookups.
 */
package com.norvivia.spinner.free.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.norvivia.spinner.free.R;
import com.norvivia.spinner.free.views.ARCustomScrollView;
import com.google.android.material.tabs.TabLayout;

public final class FragmentRecipeBinding implements ViewBinding {
  /**
   * Root of the layout, returned by getRoot; no other field points to the same view here.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout adView;

  @NonNull
  public final LinearLayout llReadyIn;

  @NonNull
  public final LoadAnimationLayoutBinding loadAnimationLayout;

  /**
   * Fields of included layouts hold bindings, so their inner views are reached through that
   * binding's own fields.
   */
  @NonNull
  public final RecipeHeaderPhotoBinding recipeHeaderPhoto;

  @NonNull
  public final RecipeHeaderRatingBinding recipeHeaderRating;

  @NonNull
  public final RecipeNutritionMoreBinding recipeNutritionMore;

  @NonNull
  public final ViewPager2 recipePager;

  @NonNull
  public final ARCustomScrollView recipeScrollView;

  @NonNull
  public final RecipeSubmitterDescriptionBinding recipeSubmitterDescription;

  @NonNull
  public final ImageView recipeTimeImageView;

  @NonNull
  public final TextView recipeTitleTextView;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final TextView tvRecipeReadyIn;

  /**
   * Private; only bind creates instances, after checking each looked-up view for null.
   */
  private FragmentRecipeBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout adView,
      @NonNull LinearLayout llReadyIn, @NonNull LoadAnimationLayoutBinding loadAnimationLayout,
      @NonNull RecipeHeaderPhotoBinding recipeHeaderPhoto,
      @NonNull RecipeHeaderRatingBinding recipeHeaderRating,
      @NonNull RecipeNutritionMoreBinding recipeNutritionMore, @NonNull ViewPager2 recipePager,
      @NonNull ARCustomScrollView recipeScrollView,
      @NonNull RecipeSubmitterDescriptionBinding recipeSubmitterDescription,
      @NonNull ImageView recipeTimeImageView, @NonNull TextView recipeTitleTextView,
      @NonNull TabLayout tabLayout, @NonNull TextView tvRecipeReadyIn) {
    this.rootView = rootView;
    this.adView = adView;
    this.llReadyIn = llReadyIn;
    this.loadAnimationLayout = loadAnimationLayout;
    this.recipeHeaderPhoto = recipeHeaderPhoto;
    this.recipeHeaderRating = recipeHeaderRating;
    this.recipeNutritionMore = recipeNutritionMore;
    this.recipePager = recipePager;
    this.recipeScrollView = recipeScrollView;
    this.recipeSubmitterDescription = recipeSubmitterDescription;
    this.recipeTimeImageView = recipeTimeImageView;
    this.recipeTitleTextView = recipeTitleTextView;
    this.tabLayout = tabLayout;
    this.tvRecipeReadyIn = tvRecipeReadyIn;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRecipeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRecipeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout parameters, but attaching is left to the explicit addView below, so
    // bind gets the layout root itself.
    View root = inflater.inflate(R.layout.fragment_recipe, parent, false);
    // A true attachToParent needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRecipeBinding bind(@NonNull View rootView) {
    int id;
    // The label lets any failed lookup jump straight to the error code after the block, skipping
    // the return.
    missingId: {
      // Lookups run in this order, and id is updated before each one, so the reported ID is the
      // first missing one in the sequence. For instance, if both adView and tab_layout are
      // missing, only adView is named.
      id = R.id.adView;
      RelativeLayout adView = ViewBindings.findChildViewById(rootView, id);
      if (adView == null) {
        break missingId;
      }

      id = R.id.ll_ready_in;
      LinearLayout llReadyIn = ViewBindings.findChildViewById(rootView, id);
      if (llReadyIn == null) {
        break missingId;
      }

      id = R.id.load_animation_layout;
      View loadAnimationLayout = ViewBindings.findChildViewById(rootView, id);
      if (loadAnimationLayout == null) {
        break missingId;
      }
      // The nested bind runs as soon as its root is found, so it runs even when a later ID turns
      // out to be missing.
      LoadAnimationLayoutBinding binding_loadAnimationLayout = LoadAnimationLayoutBinding.bind(loadAnimationLayout);

      id = R.id.recipe_header_photo;
      View recipeHeaderPhoto = ViewBindings.findChildViewById(rootView, id);
      if (recipeHeaderPhoto == null) {
        break missingId;
      }
      RecipeHeaderPhotoBinding binding_recipeHeaderPhoto = RecipeHeaderPhotoBinding.bind(recipeHeaderPhoto);

      id = R.id.recipe_header_rating;
      View recipeHeaderRating = ViewBindings.findChildViewById(rootView, id);
      if (recipeHeaderRating == null) {
        break missingId;
      }
      RecipeHeaderRatingBinding binding_recipeHeaderRating = RecipeHeaderRatingBinding.bind(recipeHeaderRating);

      id = R.id.recipe_nutrition_more;
      View recipeNutritionMore = ViewBindings.findChildViewById(rootView, id);
      if (recipeNutritionMore == null) {
        break missingId;
      }
      RecipeNutritionMoreBinding binding_recipeNutritionMore = RecipeNutritionMoreBinding.bind(recipeNutritionMore);

      id = R.id.recipe_pager;
      ViewPager2 recipePager = ViewBindings.findChildViewById(rootView, id);
      if (recipePager == null) {
        break missingId;
      }

      // The generic lookup is cast to ARCustomScrollView on assignment, so a view of another type
      // under this ID fails with ClassCastException instead of the missing-ID message.
      id = R.id.recipe_scrollView;
      ARCustomScrollView recipeScrollView = ViewBindings.findChildViewById(rootView, id);
      if (recipeScrollView == null) {
        break missingId;
      }

      id = R.id.recipe_submitter_description;
      View recipeSubmitterDescription = ViewBindings.findChildViewById(rootView, id);
      if (recipeSubmitterDescription == null) {
        break missingId;
      }
      RecipeSubmitterDescriptionBinding binding_recipeSubmitterDescription = RecipeSubmitterDescriptionBinding.bind(recipeSubmitterDescription);

      id = R.id.recipe_time_imageView;
      ImageView recipeTimeImageView = ViewBindings.findChildViewById(rootView, id);
      if (recipeTimeImageView == null) {
        break missingId;
      }

      id = R.id.recipe_title_textView;
      TextView recipeTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (recipeTitleTextView == null) {
        break missingId;
      }

      id = R.id.tab_layout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.tv_recipe_ready_in;
      TextView tvRecipeReadyIn = ViewBindings.findChildViewById(rootView, id);
      if (tvRecipeReadyIn == null) {
        break missingId;
      }

      // The cast to RelativeLayout happens only here, after all lookups have succeeded.
      return new FragmentRecipeBinding((RelativeLayout) rootView, adView, llReadyIn,
          binding_loadAnimationLayout, binding_recipeHeaderPhoto, binding_recipeHeaderRating,
          binding_recipeNutritionMore, recipePager, recipeScrollView, binding_recipeSubmitterDescription,
          recipeTimeImageView, recipeTitleTextView, tabLayout, tvRecipeReadyIn);
    }
    // Turns the ID held when the block was left into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
