/*
 * Settings screen showing the sign-in state, a version label and buttons for help, privacy
 * options, feedback and signing in or out. onCreateView finds the views and sends button clicks to
 * onClick; onActivityCreated sets the action bar title and calls updateUI to match the stored
 * login state. Signing in launches the login flow and sets mSignInStarted; the next onStart sees
 * the flag and recreates the activity, so the screen is rebuilt with the new state. Signing out
 * updates the views in place, and feedback opens Apptentive's message center with app, version, OS
 * and user details.
 */
package com.norvivia.spinner.free.fragments;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import com.norvivia.spinner.free.HelpwebViewActivity;
import com.norvivia.spinner.free.PrivacyOptionsActivity;
import com.norvivia.spinner.free.R;
import com.norvivia.spinner.free.helpers.CircleTransform;
import com.norvivia.spinner.free.helpers.SharedPrefsManager;
import com.norvivia.spinner.free.models.ScreenTracking;
import com.norvivia.spinner.free.repositories.LoginRepository;
import com.norvivia.spinner.free.views.SearchLayout;
import com.apptentive.android.sdk.Apptentive;
import com.squareup.picasso.Picasso;

import java.util.Hashtable;

public class SettingsFragment extends BaseGlobalSearchFragment implements View.OnClickListener {

    public final static String TAG = SettingsFragment.class.getSimpleName();
    private Button mSignInOutButton;
    private ImageView mUserImage;
    private TextView mSignInOrOutHeader;
    private TextView appVersion;

    /**
     * Set when the login flow is launched and cleared in onStart. It is not written to the saved
     * state, so it lasts only as long as this fragment instance.
     */
    private Boolean mSignInStarted = false;

    /**
     * Created in onCreate and used only for logOut(); the other methods fetch
     * SharedPrefsManager.get(...) into local variables instead.
     */
    private SharedPrefsManager sharedPrefsManager;

    @Override
    public com.norvivia.spinner.free.settings.analytics.ScreenTracking.Screen getScreen() {
        return com.norvivia.spinner.free.settings.analytics.ScreenTracking.Screen.TOOLS;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        sharedPrefsManager = new SharedPrefsManager(getActivity());

        // add screen tracking
        ScreenTracking tracking = new ScreenTracking();
        tracking.setContentType("More options");
        tracking.setActionType("More options");
        // Tracking is skipped when no Context is available.
        if (getContext() != null) {
            tracking.track(getContext(), "More options");
        }
    }

    @Override
    public View onCreateView(LayoutInflater pInflater, ViewGroup pContainer,
                             Bundle pSavedInstanceState) {
        View v = pInflater.inflate(R.layout.fragment_settings, pContainer, false);
        appVersion = (TextView) v.findViewById(R.id.app_version);

        // The label is a fixed string, not read from the package. sendFeedback reads the installed
        // versionName separately.
        appVersion.setText("v7.0.0 (233)");

        mSearchLayout = (SearchLayout) v.findViewById(R.id.recipe_search_layout);
        mSearchLayout.setOnSearchClickListener(this);

        mSignInOutButton = (Button) v.findViewById(R.id.settings_signInOut_button);
        mSignInOutButton.setOnClickListener(this);

        mUserImage = (ImageView) v.findViewById(R.id.settings_user_imageView);

        mSignInOrOutHeader = (TextView) v.findViewById(R.id.settings_youAre_textView);

        Button help = (Button) v.findViewById(R.id.settings_help_button);
        help.setOnClickListener(this);

        Button privacy = (Button) v.findViewById(R.id.settings_privacy_button);
        privacy.setOnClickListener(this);

        Button feedback = (Button) v.findViewById(R.id.settings_feedback_button);
        feedback.setOnClickListener(this);

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast requires the host to be an AppCompatActivity; setActionBarTitle is inherited
        // from the base class.
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        ActionBar actionBar = activity.getSupportActionBar();
        setActionBarTitle(actionBar, getString(R.string.navigation_settings_text));

        // Runs after onCreateView, so every view that updateUI writes to already exists.
        updateUI();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Activity is now in started state. If user is attempting to login, and
        // came back from login, mSignInStarted will be true, and we should refresh UI.
        if (mSignInStarted) {
            // Reset first, so a later onStart on this same instance doesn't recreate again.
            mSignInStarted = false;

            // Recreate the Activity.
            FragmentActivity activity = requireActivity();
            // Recreating rebuilds this fragment, and its onActivityCreated then calls updateUI
            // with the login result.
            activity.recreate();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.settings_help_button:
                Intent intent = new Intent(getActivity(), HelpwebViewActivity.class);
                // The extra's key comes from a string resource, and its value is the clicked
                // button's id.
                intent.putExtra(getString(R.string.webView_to_fetch), v.getId());
                startActivityForResult(intent, 1);
                break;

            case R.id.settings_privacy_button:
                intent = new Intent(getActivity(), PrivacyOptionsActivity.class);
                startActivity(intent);
                break;

            case R.id.settings_feedback_button:
                sendFeedback();
                break;

            case R.id.settings_signInOut_button:
                // Get instance of SharedPrefManager
                SharedPrefsManager sharedPrefsManager = SharedPrefsManager.get(getActivity());
                if (!sharedPrefsManager.isUserLoggedIn()) {

                    // Set before the login flow starts, so that onStart refreshes the screen when
                    // the user comes back here.
                    mSignInStarted = true;

                    // Startup login activity.
                    FragmentActivity activity = getActivity();
                    LoginRepository.Companion.shared(activity).startLogin(activity);
                } else {
                    // Log the user out.
                    this.sharedPrefsManager.logOut();
                    // Update the state of the UI.
                    mSignInOrOutHeader.setText(getString(R.string.settings_youAreNot));
                    mSignInOutButton.setText(getString(R.string.settings_signIn));
                    // Resets the avatar to the default drawable, cropped to a circle the same way
                    // as the signed-in photo.
                    Picasso.get().load(R.drawable.settings_user)
                            .transform(new CircleTransform()).into(mUserImage);
                }
                break;
        }
    }

    /**
     * Update the state of the settings UI.
     */
    private void updateUI() {
        // Get instance of SharedPrefManager
        SharedPrefsManager sharedPrefsManager = SharedPrefsManager.get(getActivity());
        // Check for the user's login state.
        if (sharedPrefsManager.isUserLoggedIn()) {
            mSignInOutButton.setText(getString(R.string.settings_signOut));
            // Only the display name is italic: the span runs from the prefix length to the end.
            // For example, an 8-character prefix followed by a 3-character name puts italics over
            // indices 8 to 11.
            StyleSpan italicSpan = new StyleSpan(Typeface.ITALIC);
            String youAreText = getString(R.string.settings_youAre);
            String displayName = sharedPrefsManager.getUserDisplayName();
            SpannableStringBuilder spanString = new SpannableStringBuilder(
                    youAreText + displayName);
            spanString.setSpan(italicSpan, youAreText.length(), spanString.length(),
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            mSignInOrOutHeader.setText(spanString);
            // Loads the stored photo URL into the avatar, shows the default drawable until it
            // arrives, and crops the image to a circle.
            Picasso.get().load(sharedPrefsManager.getUserPhotoUrl())
                    .placeholder(R.drawable.settings_user).transform(new CircleTransform())
                    .into(mUserImage);

        } else {
            mSignInOrOutHeader.setText(getString(R.string.settings_youAreNot));
            mSignInOutButton.setText(getString(R.string.settings_signIn));
        }
    }

    private void sendFeedback() {
        Log.i(TAG, "trying to give feedback");

        Activity activity = getActivity();
        PackageManager manager = activity.getPackageManager();
        SharedPrefsManager sharedPrefsManager = SharedPrefsManager.get(activity);
        // Stays empty if the package lookup fails, so the feedback screen still opens, with a
        // blank version.
        String versionName = "";
        try {
            PackageInfo info = manager.getPackageInfo(
                    activity.getPackageName(), 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Set custom data.
        Hashtable<String, Object> customData = new Hashtable<>();
        customData.put("App Name", getString(R.string.navigation_dinner_spinner_text));
        customData.put("App Version", versionName);
        customData.put("OS Version", Build.VERSION.RELEASE);
        customData.put("Username", sharedPrefsManager.getUsername());
        // The stored username also serves as the email given to Apptentive; a null value is
        // replaced by an empty string first.
        String emailAddress = sharedPrefsManager.getUsername();
        if (emailAddress == null) {
            emailAddress = "";
        }
        Apptentive.setPersonEmail(emailAddress);

        // Opens the message center for the host activity and passes the custom data along with it.
        Apptentive.showMessageCenter(activity, customData);

        // add screen tracking
        ScreenTracking tracking = new ScreenTracking();
        tracking.setContentType("Give feedback");
        tracking.setActionType("Give feedback");
        if (getContext() != null) {
            tracking.track(getContext(), "Give feedback");
        }

    }
}
