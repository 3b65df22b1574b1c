/*
 * Groups the widget references of a recipe detail screen, including title, image, rating, reviews,
 * a directions flipper with step pagination, nutrition and servings buttons and an ad container,
 * as public fields with no logic, so a screen can look each view up once and reuse it.
 */
package com.norvivia.spinner.lib.activity;

import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.norvivia.spinner.lib.util.CustomScrollView;

public class DetailsViewHolder {

    public ImageButton mActionBarShareButton;
    public Button mRecipeReviews;
    public ImageView mRecipeImage;
    public TextView mRecipeReviewCount;
    public TextView mRecipeSubmitter;
    public TextView mRecipeDetails;
    public TextView mRecipeDetailsCopyright;
    public TextView mRecipeTitle;
    public ImageButton mViewRecipeButton;
    public ImageView mRecipeAverageRating;
    /**
     * The flipper, its left and right buttons and the current and total step text views are kept
     * side by side so code paging through the directions can update all of them together.
     */
    public ViewFlipper mDirectionsContainerFlipper;
    public ImageButton mFlipperLeftButton;
    public ImageButton mFlipperRightButton;
    public CustomScrollView mRecipeDetailScrollView;
    public TextView mPaginationStepCurrent;
    public TextView mPaginationStepTotal;
    public Button servingsButton;
    public Button mRecipeNutritional;
    public TextView mRecipeReadyIn;
    public TextView mRecipeServings;
    public LinearLayout mCopyContainer;
    public LinearLayout mRecipeIngredients;
    public RelativeLayout adContainer;
    public LinearLayout mDirectionsContainer;

    /**
     * Plain int fields, one per main recipe attribute, stored beside the views; the holder places
     * no range or meaning on them.
     */
    public int recipeTitle;
    public int recipeSubmitter;
    public int recipeReviewCount;
    public int recipeAverageRating;
    public int recipeImage;
    public int recipeDetails;
    public int recipeReadyIn;
    public int recipeServings;

}
