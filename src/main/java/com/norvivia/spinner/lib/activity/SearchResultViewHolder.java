/*
 * Holds one recipe row's widgets plus the recipe and position last bound to it. RecipeListAdapter
 * keeps it as the row view's tag and uses these string keys to look up view ids in the map its
 * caller supplies.
 */
package com.norvivia.spinner.lib.activity;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvivia.spinner.lib.bean.RecipeItem;

public class SearchResultViewHolder {

  /**
   * fillDetails looks up the first five keys, and each of them must be present in that map.
   */
  public static final String RATING_KEY = "rating";
  public static final String REVIEWS_KEY = "reviews";
  public static final String SUBMITER_KEY = "submiter";
  public static final String THUMBNAIL_KEY = "thumbnail";
  public static final String TITLE_KEY = "title";
  public static final String ADS_KEY = "ads";
  public static final String ADS_CONTAINER = "adcontainer";

  public ImageView mRaiting, mThumbnail;
  public TextView mTitle, mSubmiter, mReviewsNumber;
  public LinearLayout container;
  public RecipeItem recipe;
  public int position;
  public ViewGroup adView;

}
