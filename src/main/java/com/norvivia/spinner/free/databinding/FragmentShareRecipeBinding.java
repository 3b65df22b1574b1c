/*
 * Wraps the share-recipe layout so callers get its root LinearLayout and three child views as
 * typed fields instead of looking them up by id. Both inflate overloads end in bind, which looks
 * up each child once and casts the root. It then either returns a fully populated instance or
 * throws. The fields are final, so an instance never changes after bind returns.
 */
package com.norvivia.spinner.free.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norvivia.spinner.free.R;

public final class FragmentShareRecipeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton ibClose;

  @NonNull
  public final RecyclerView lvShareList;

  @NonNull
  public final TextView tvShareRecipeTitle;

  private FragmentShareRecipeBinding(@NonNull LinearLayout rootView, @NonNull ImageButton ibClose,
      @NonNull RecyclerView lvShareList, @NonNull TextView tvShareRecipeTitle) {
    this.rootView = rootView;
    this.ibClose = ibClose;
    this.lvShareList = lvShareList;
    this.tvShareRecipeTitle = tvShareRecipeTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentShareRecipeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentShareRecipeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the layout's own root rather than parent, which bind
    // needs; parent still supplies layout params, and attaching is done by hand below.
    View root = inflater.inflate(R.layout.fragment_share_recipe, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentShareRecipeBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id so the error can name it.
    int id;
    // Each lookup sets id before searching, so on a break id holds the first view not found;
    // lookups run in field order, so with ibClose and lvShareList both missing the error names
    // ibClose.
    missingId: {
      id = R.id.ibClose;
      ImageButton ibClose = ViewBindings.findChildViewById(rootView, id);
      if (ibClose == null) {
        break missingId;
      }

      id = R.id.lvShareList;
      RecyclerView lvShareList = ViewBindings.findChildViewById(rootView, id);
      if (lvShareList == null) {
        break missingId;
      }

      id = R.id.tvShareRecipeTitle;
      TextView tvShareRecipeTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvShareRecipeTitle == null) {
        break missingId;
      }

      // The root is cast, not looked up; a root that is not a LinearLayout fails here with
      // ClassCastException rather than the missing-view error.
      return new FragmentShareRecipeBinding((LinearLayout) rootView, ibClose, lvShareList,
          tvShareRecipeTitle);
    }
    // getResourceName turns the int id into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
