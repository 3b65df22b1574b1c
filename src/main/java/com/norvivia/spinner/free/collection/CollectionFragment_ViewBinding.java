/*
 * Fills the four optional view fields of a CollectionFragment from an inflated layout and clears
 * them again on unbind. Each lookup is optional, so an id absent from the layout leaves its field
 * null instead of raising an error.
 */
package com.norvivia.spinner.free.collection;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvivia.spinner.free.R;
import com.norvivia.spinner.free.views.EmptyRecyclerView;

public class CollectionFragment_ViewBinding implements Unbinder {
  private CollectionFragment target;

  @UiThread
  public CollectionFragment_ViewBinding(CollectionFragment target, View source) {
    this.target = target;

    target.mStirLayout = Utils.findOptionalViewAsType(source, R.id.stir_layout, "field 'mStirLayout'", RelativeLayout.class);
    target.mLoadingStirAnimationIV = Utils.findOptionalViewAsType(source, R.id.animation_imageView, "field 'mLoadingStirAnimationIV'", ImageView.class);
    target.collectionRecipesRecyclerView = Utils.findOptionalViewAsType(source, R.id.collection_recipes_recycler_view, "field 'collectionRecipesRecyclerView'", EmptyRecyclerView.class);
    target.mEmptyView = Utils.findOptionalViewAsType(source, R.id.collection_empty_view, "field 'mEmptyView'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CollectionFragment target = this.target;
    // Clearing target before the fields makes a second unbind throw instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the fragment drop its references to the destroyed view tree.
    target.mStirLayout = null;
    target.mLoadingStirAnimationIV = null;
    target.collectionRecipesRecyclerView = null;
    target.mEmptyView = null;
  }
}
