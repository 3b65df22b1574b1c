/*
 * Feeds recipe rows to an Android list from a list of RecipeItem that it owns. Each incoming item
 * gets a running relevance number, and each row is bound through a SearchResultViewHolder kept as
 * the view's tag, with child view ids taken from a caller-supplied key map. The listener given to
 * setPositionListener is also cast to Activity for the free or pro check and for
 * startActivityForResult, so it must be an Activity before rows are bound. addRecipes merges new
 * items without duplicates, shows a Toast and re-sorts, while clear drops the adapter's
 * references.
 */
package com.norvivia.spinner.lib.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norvivia.spinner.R;
import com.norvivia.spinner.lib.Session;
import com.norvivia.spinner.lib.bean.RecipeItem;
import com.norvivia.spinner.lib.util.ImageDownloader;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class RecipeListAdapter extends BaseAdapter {

  private List<RecipeItem> items;
  /**
   * Maps the SearchResultViewHolder key constants to view ids in the item layout; clear() empties
   * this same map object, which the caller passed in.
   */
  private Map<String, Integer> mViewHolderIds;
  private LayoutInflater mInflater;
  private ImageDownloader mImageDownloader;
  private RecipeItem selectedRecipe;
  private RecipeListAdapterListener positionListener;
  private String callbackUrl;
  private Session session;
  private Resources res;
  private int itemLayoutId;

  public RecipeListAdapter(ImageDownloader downloader, Context context, List<RecipeItem> results,
      String callbackUrl, int itemLayoutId, Map<String, Integer> viewHolderIds, Resources res) {
    this.items = new ArrayList<RecipeItem>();
    this.mInflater = LayoutInflater.from(context);
    // Relevance is numbered before addAll, while items is still empty, so three results get 1, 2
    // and 3.
    setRelevance(results);
    this.items.addAll(results);
    this.mViewHolderIds = viewHolderIds;
    this.session = Session.getSession();
    this.callbackUrl = callbackUrl;
    this.res = res;
    this.itemLayoutId = itemLayoutId;
    this.mImageDownloader = downloader;
  }

  public RecipeItem getSelectedRecipe() {
    return selectedRecipe;
  }

  /**
   * Numbering continues after the current size: an adapter holding 10 items that receives 5 new
   * ones numbers them 11 to 15. Every incoming item gets a number, including ones that addRecipes
   * later skips as duplicates.
   */
  private void setRelevance(List<RecipeItem> items) {
    int relevance = 0;
    if (items != null && items.size() > 0) {
      relevance = this.items.size() + 1;
    }
    for (RecipeItem item : items) {
      item.setRelevance(relevance++);
    }
  }

  @Override
  public int getCount() {
    return items.size();
  }

  /**
   * Returns null for every position, and getItemId returns 0; rows read their data from items
   * through the position and keep it in holder.recipe.
   */
  @Override
  public Object getItem(int position) {
    return null;
  }

  @Override
  public long getItemId(int position) {
    return 0;
  }

  /**
   * A reduced call binds only data and background, while getView passes false so that click
   * handlers are attached too.
   */
  public View fillDetails(boolean reduced, View convertedView, final int position) {
    final SearchResultViewHolder holder;
    final RecipeItem recipe = items.get(position);
    // Ids are resolved only when a row is first inflated. The map must contain all five keys,
    // because a missing key gives a null Integer that fails when unboxed for findViewById.
    if (convertedView == null) {
      convertedView = mInflater.inflate(itemLayoutId, null);
      holder = new SearchResultViewHolder();
      convertedView.setTag(holder);
      holder.mRaiting =
          (ImageView) convertedView.findViewById(mViewHolderIds.get(SearchResultViewHolder.RATING_KEY));
      holder.mReviewsNumber = (TextView) convertedView.findViewById(mViewHolderIds.get(SearchResultViewHolder.REVIEWS_KEY));
      holder.mSubmiter = (TextView) convertedView.findViewById(mViewHolderIds.get(SearchResultViewHolder.SUBMITER_KEY));
      holder.mThumbnail = (ImageView) convertedView.findViewById(mViewHolderIds.get(SearchResultViewHolder.THUMBNAIL_KEY));
      holder.mTitle = (TextView) convertedView.findViewById(mViewHolderIds.get(SearchResultViewHolder.TITLE_KEY));
    } else {
      holder = (SearchResultViewHolder) convertedView.getTag();
    }
    // A recycled view may still carry another row's recipe, so both fields are overwritten on
    // every bind.
    holder.recipe = recipe;
    holder.position = position;

    // The background depends on the free or pro check and on the parity of the position: in the
    // free app, position 0 gets the plain selector and position 1 gets the alt one.
    if (session.isFreeApp((Activity)positionListener)) {
      if (position % 2 == 0) {
        convertedView.setBackgroundResource(R.drawable.selector_recipe_background);
      } else {
        convertedView.setBackgroundResource(R.drawable.selector_recipe_background_alt);
      }
    } else {
      if (position % 2 == 0) {
        convertedView.setBackgroundResource(R.drawable.selector_recipe_background_pro);
      } else {
        convertedView.setBackgroundResource(R.drawable.selector_recipe_background_pro_alt);
      }
    }
    
    holder.mTitle.setText(recipe.getTitle());
    
      String reviewsNumber;
    // Only a count of exactly 1 uses the singular string. Every other count, including 0, is
    // formatted with the locale's grouping, so 1234 becomes "1,234" in an English locale.
    if(recipe.getReview().getRatingCount()!=1){
        String reviewsNumberFormat = res.getString(R.string.ratings_number);
        reviewsNumber = String.format(reviewsNumberFormat, NumberFormat.getInstance()
                .format(recipe.getReview().getRatingCount()));
    }
    else{
        reviewsNumber= res.getString(R.string.single_rating_text);
    }
    
    holder.mReviewsNumber.setText(reviewsNumber);
    holder.mSubmiter.setText(recipe.getReviewer().getName());
    mImageDownloader.download(recipe.getImageUrl(), null, holder.mThumbnail, true);
    // The average is doubled and truncated into the image level, so 3.7 gives 7.4, which becomes
    // level 7.
    final int rating = (int) (recipe.getReview().getAverageRating() * 2);
    holder.mRaiting.setImageLevel(rating);
    
    // These callbacks fire whenever the first or last row is bound, so they can repeat as the user
    // scrolls back and forth, and a one-item list triggers both.
    if (positionListener != null) {
      if (position == 0) {
        positionListener.onFirstPosition();
      }
      if (position == getCount() -1) {
        positionListener.onLastPosition();
      }
    }

    // Handlers are re-created on every bind so that each one captures the current row's recipe
    // instead of the recipe of the view's earlier use.
    if (!reduced) {
      // The long click stores the recipe in the session and in selectedRecipe, then starts the
      // free or pro context-menu action with request code 100, so the hosting Activity receives
      // the result. Returning true consumes the gesture, so the click handler does not also fire.
      convertedView.setOnLongClickListener(new View.OnLongClickListener() {

        @Override
        public boolean onLongClick(View v) {
          // Preparing Session
          session.setSelectedRecipeItem(recipe);
          selectedRecipe = recipe;

          String action;
          if (session.isFreeApp(v.getContext())) {
            action = "com.norvivia.spinner.RECIPE_CONTEXT_MENU";// FREE
          } else {
            action = "com.norvivia.spinner.pro.RECIPE_CONTEXT_MENU";// PRO
          }

          Intent intent = new Intent(action);
          intent.putExtra("recipe", recipe);
          intent.putExtra("callbackUrl", callbackUrl);

          ((Activity)positionListener).startActivityForResult(intent, 100);
          return true;
        }
      });
      
      // The pro action is the default and is replaced when the app is free; only the recipe's type
      // and specific ids are passed on.
      convertedView.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View v) {
         String action = "com.norvivia.spinner.pro.AD_RECIPE_DETAILS_ACTIVITY";//PRO
          if (session.isFreeApp(v.getContext())) {
            action = "com.norvivia.spinner.AD_RECIPE_DETAILS_ACTIVITY";// FREE
          }
          Intent intent = new Intent(action);
          intent.putExtra("typeId", recipe.getRecipeTypeId());
          intent.putExtra("specificId", recipe.getRecipeTypeSpecificId());
          v.getContext().startActivity(intent);
        }
      });

    }
    return convertedView;
  }

  @Override
  public View getView(int position, View convertedView, ViewGroup parent) {
    return fillDetails(false, convertedView, position);

  }

  /**
   * Duplicates are detected with contains(), and so depend on RecipeItem.equals; only items not
   * already held are appended and counted.
   */
  public void addRecipes(Context context, List<RecipeItem> newItems, Comparator<RecipeItem> comparator) {
    boolean dataModified = false;
    setRelevance(newItems);
    int addedItems = 0;
    for (RecipeItem item : newItems) {
      if (!items.contains(item)) {
        items.add(item);
        dataModified = true;
        addedItems++;
      }
    }
    
    // The Toast shows the number of added items through the search_results_message format, or the
    // no-results message when nothing was new.
    Toast t;
    if (addedItems > 0) {
      String format = res.getString(R.string.search_results_message);
      String successMessage = String.format(format, addedItems);
      t = Toast.makeText(context, successMessage, Toast.LENGTH_SHORT);
      t.show();
    } else {
      t = Toast.makeText(context, R.string.search_no_results_message, Toast.LENGTH_SHORT);
    }
    t.show();

    // Sorting also calls notifyDataSetChanged, so when nothing was added the list is left as it
    // was and is not refreshed.
    if (dataModified){
      sort(comparator);
    }
  }

  /**
   * Releases the adapter's references. mInflater and mImageDownloader become null, so fillDetails
   * fails afterwards, which means this belongs only where the list no longer shows the adapter.
   */
  public void clear() {
    if (items != null) {
      items.clear();
    }
    positionListener = null;
    mInflater = null;
    if (mViewHolderIds != null) {
      mViewHolderIds.clear();
    }
    mImageDownloader = null;
    selectedRecipe = null;
  }

  public void setPositionListener(RecipeListAdapterListener positionListener) {
    this.positionListener = positionListener;
  }

  public RecipeListAdapterListener getPositionListener() {
    return positionListener;
  }
  
  /**
   * Sorts in place, then notifies the list so that visible rows are rebound in the new order.
   */
  public void sort(Comparator<RecipeItem> comparator){
    Collections.sort(items, comparator);
    notifyDataSetChanged();
  }
}
