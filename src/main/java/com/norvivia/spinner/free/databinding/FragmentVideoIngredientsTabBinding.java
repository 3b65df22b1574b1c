/*
 * Binds the video ingredients tab, whose layout is a lone RecyclerView with nothing inside it to
 * look up. bind therefore skips id lookups and uses the root itself as the list, so rootView and
 * videoIngredientsList are the same object.
 */
package com.norvivia.spinner.free.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.norvivia.spinner.free.R;

public final class FragmentVideoIngredientsTabBinding implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  @NonNull
  public final RecyclerView videoIngredientsList;

  private FragmentVideoIngredientsTabBinding(@NonNull RecyclerView rootView,
      @NonNull RecyclerView videoIngredientsList) {
    this.rootView = rootView;
    this.videoIngredientsList = videoIngredientsList;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentVideoIngredientsTabBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentVideoIngredientsTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_video_ingredients_tab, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentVideoIngredientsTabBinding bind(@NonNull View rootView) {
    // This check takes the place of the missing-view path: a null root throws with the message
    // rootView, since there is no child id to report.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Fails with ClassCastException if the inflated root is not a RecyclerView.
    RecyclerView videoIngredientsList = (RecyclerView) rootView;

    return new FragmentVideoIngredientsTabBinding((RecyclerView) rootView, videoIngredientsList);
  }
}
