/*
 * Holds typed references to the nine required child views of the fragment_more_options layout,
 * whose root is a ScrollView. The inflate overloads inflate the layout and hand the root to bind,
 * and bind can also be called on an already inflated view. bind checks the ids in a fixed order
 * and stops at the first one that is missing, then throws a NullPointerException that names it.
 * Callers then read the public fields, which are never null once construction succeeds.
 */
package com.norvivia.spinner.free.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norvivia.spinner.free.R;
import com.norvivia.spinner.free.views.SearchLayout;

public final class FragmentMoreOptionsBinding implements ViewBinding {
  /**
   * The root is kept private and is exposed only through getRoot, typed as ScrollView.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView appVersion;

  @NonNull
  public final LinearLayout llActionButtons;

  @NonNull
  public final LinearLayout llUserActions;

  @NonNull
  public final SearchLayout recipeSearchLayout;

  @NonNull
  public final Button settingsFeedbackButton;

  @NonNull
  public final Button settingsHelpButton;

  @NonNull
  public final Button settingsPrivacyButton;

  @NonNull
  public final Button settingsSignInOutButton;

  @NonNull
  public final ImageView settingsUserImageView;

  private FragmentMoreOptionsBinding(@NonNull ScrollView rootView, @NonNull TextView appVersion,
      @NonNull LinearLayout llActionButtons, @NonNull LinearLayout llUserActions,
      @NonNull SearchLayout recipeSearchLayout, @NonNull Button settingsFeedbackButton,
      @NonNull Button settingsHelpButton, @NonNull Button settingsPrivacyButton,
      @NonNull Button settingsSignInOutButton, @NonNull ImageView settingsUserImageView) {
    this.rootView = rootView;
    this.appVersion = appVersion;
    this.llActionButtons = llActionButtons;
    this.llUserActions = llUserActions;
    this.recipeSearchLayout = recipeSearchLayout;
    this.settingsFeedbackButton = settingsFeedbackButton;
    this.settingsHelpButton = settingsHelpButton;
    this.settingsPrivacyButton = settingsPrivacyButton;
    this.settingsSignInOutButton = settingsSignInOutButton;
    this.settingsUserImageView = settingsUserImageView;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMoreOptionsBinding inflate(@NonNull LayoutInflater inflater) {
    // The inflated root is not attached and takes no layout params from any parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMoreOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build layout params from it, while false keeps the returned
    // view the layout root; the manual addView then attaches it, so attachToParent true requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.fragment_more_options, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMoreOptionsBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block acts as a shared failure exit: any lookup that returns null breaks out to
    // the throw below with id still holding that lookup's id.
    missingId: {
      id = R.id.app_version;
      TextView appVersion = ViewBindings.findChildViewById(rootView, id);
      if (appVersion == null) {
        break missingId;
      }

      // If app_version was found but this lookup fails, id stays at ll_action_buttons and the
      // error names that view, not app_version.
      id = R.id.ll_action_buttons;
      LinearLayout llActionButtons = ViewBindings.findChildViewById(rootView, id);
      if (llActionButtons == null) {
        break missingId;
      }

      id = R.id.ll_user_actions;
      LinearLayout llUserActions = ViewBindings.findChildViewById(rootView, id);
      if (llUserActions == null) {
        break missingId;
      }

      id = R.id.recipe_search_layout;
      SearchLayout recipeSearchLayout = ViewBindings.findChildViewById(rootView, id);
      if (recipeSearchLayout == null) {
        break missingId;
      }

      id = R.id.settings_feedback_button;
      Button settingsFeedbackButton = ViewBindings.findChildViewById(rootView, id);
      if (settingsFeedbackButton == null) {
        break missingId;
      }

      id = R.id.settings_help_button;
      Button settingsHelpButton = ViewBindings.findChildViewById(rootView, id);
      if (settingsHelpButton == null) {
        break missingId;
      }

      id = R.id.settings_privacy_button;
      Button settingsPrivacyButton = ViewBindings.findChildViewById(rootView, id);
      if (settingsPrivacyButton == null) {
        break missingId;
      }

      // The resource names mix case, so any rename in the layout file must match these constants
      // exactly or the lookup fails at runtime.
      id = R.id.settings_signInOut_button;
      Button settingsSignInOutButton = ViewBindings.findChildViewById(rootView, id);
      if (settingsSignInOutButton == null) {
        break missingId;
      }

      id = R.id.settings_user_imageView;
      ImageView settingsUserImageView = ViewBindings.findChildViewById(rootView, id);
      if (settingsUserImageView == null) {
        break missingId;
      }

      // The root is cast to ScrollView here, after all nine lookups, so a wrong root type surfaces
      // as a ClassCastException only once every child has been found.
      return new FragmentMoreOptionsBinding((ScrollView) rootView, appVersion, llActionButtons,
          llUserActions, recipeSearchLayout, settingsFeedbackButton, settingsHelpButton,
          settingsPrivacyButton, settingsSignInOutButton, settingsUserImageView);
    }
    // getResourceName gives the package-qualified name of the missing id, which the exception
    // message then includes.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
