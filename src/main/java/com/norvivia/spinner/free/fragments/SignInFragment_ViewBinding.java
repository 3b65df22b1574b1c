/*
 * Binds the views of an inflated sign-in layout into the fields of a SignInFragment and later
 * releases them. The constructor looks up each view by id and casts it to the type of its field.
 * unbind clears the target and then nulls every bound field.
 */
package com.norvivia.spinner.free.fragments;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvivia.spinner.free.R;

public class SignInFragment_ViewBinding implements Unbinder {
  private SignInFragment target;

  @UiThread
  public SignInFragment_ViewBinding(SignInFragment target, View source) {
    this.target = target;

    // Each required lookup fails with an exception naming the field if the id is absent or the
    // view has another type, so a layout change shows up here rather than as a later null.
    target.mSignInButton = Utils.findRequiredViewAsType(source, R.id.signin_btnsignin, "field 'mSignInButton'", Button.class);
    target.mErrorWithSocialLogin = Utils.findRequiredViewAsType(source, R.id.signin_textview_social_error, "field 'mErrorWithSocialLogin'", TextView.class);
    target.mSignInUsername = Utils.findRequiredViewAsType(source, R.id.signin_edittext_email, "field 'mSignInUsername'", EditText.class);
    target.mSignInPassword = Utils.findRequiredViewAsType(source, R.id.signin_edittext_password, "field 'mSignInPassword'", EditText.class);
    // The Facebook label is looked up as optional, so mFacebookLoginLabel may be left null when
    // the layout lacks that id, and code using it must allow for null.
    target.mFacebookLoginLabel = Utils.findOptionalViewAsType(source, R.id.signin_facebook_label, "field 'mFacebookLoginLabel'", TextView.class);
    target.mFacebookLoginLayout = Utils.findRequiredViewAsType(source, R.id.signin_facebook_layout, "field 'mFacebookLoginLayout'", LinearLayout.class);
    target.mGoogleLoginButton = Utils.findRequiredViewAsType(source, R.id.signin_google_button, "field 'mGoogleLoginButton'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SignInFragment target = this.target;
    // Clearing target before nulling the fields makes a second unbind throw rather than run again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSignInButton = null;
    target.mErrorWithSocialLogin = null;
    target.mSignInUsername = null;
    target.mSignInPassword = null;
    target.mFacebookLoginLabel = null;
    target.mFacebookLoginLayout = null;
    target.mGoogleLoginButton = null;
  }
}
