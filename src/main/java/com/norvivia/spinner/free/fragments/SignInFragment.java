/*
 * Runs a sign-in screen that logs the user in by email and password, by Facebook or by Google,
 * each path ending in a RoboSpice request whose listener either finishes the activity or shows an
 * error. Email sign-in sends a UserTokenRequest directly. The social paths first obtain a provider
 * token, ask the server for a user token with UserTokenSocialRequest, and on failure create a
 * server account with CreateAccountSocialRequest and then ask for the token again. The cache key
 * of each in-flight request is kept in a field and saved, so onCreate and onStart can reattach
 * listeners, with an empty key meaning nothing is outstanding. A shared SignInDialogFragment found
 * by tag shows progress, while SharedPrefsManager holds the social login type and logout flag that
 * steer the Google and Facebook callbacks.
 */
package com.norvivia.spinner.free.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Typeface;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.norvivia.spinner.free.FacebookEmailActivity;
import com.norvivia.spinner.free.ForgotPasswordActivity;
import com.norvivia.spinner.free.HelpwebViewActivity;
import com.norvivia.spinner.free.R;
import com.norvivia.spinner.free.RegistrationActivity;
import com.norvivia.spinner.free.TastesActivity;
import com.norvivia.spinner.free.helpers.SharedPrefsManager;
import com.norvivia.spinner.free.models.Recipe;
import com.norvivia.spinner.free.models.ScreenTracking;
import com.norvivia.spinner.free.models.UserToken;
import com.norvivia.spinner.free.requests.AllrecipesSpiceRequest;
import com.norvivia.spinner.free.requests.CreateAccountSocialRequest;
import com.norvivia.spinner.free.requests.UserTokenRequest;
import com.norvivia.spinner.free.requests.UserTokenSocialRequest;
import com.norvivia.spinner.free.services.ARSpiceService;
import com.norvivia.spinner.free.services.ExtractFavoritesService;
import com.norvivia.spinner.free.settings.analytics.TrackingUtils;
import com.norvivia.spinner.free.views.SearchLayout;
import com.crashlytics.android.Crashlytics;
import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.Scopes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.DurationInMillis;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.PendingRequestListener;
import com.octo.android.robospice.request.listener.RequestListener;
import com.octo.android.robospice.retry.RetryPolicy;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.springframework.http.HttpStatus;
import org.springframework.web.client.HttpClientErrorException;

/**
 * Implements the GoogleApiClient callbacks so the auto-managed client built in
 * buildGoogleApiClient reports connection, suspension and failure back to this fragment.
 */
public class SignInFragment extends BaseGlobalSearchFragment implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {
    public static final String TAG = "SignInFragment";
    /**
     * Request codes that select a branch in onActivityResult; REQUEST_CODE_JOIN is also checked
     * once more after the branches, to finish the screen when registration logged the user in.
     */
    public static final int REQUEST_CODE_JOIN = 1;
    protected static final int REQUEST_CODE_FORGOT_PWD = 2;
    protected static final int REQUEST_CODE_FACEBOOK_EMAIL = 3;
    private static final int GOOGLE_SIGN_IN_CREATE_ACCOUNT = 5;
    /**
     * Tag under which the progress dialog is added, so it can be found and dismissed again after
     * the fragment or activity is recreated.
     */
    private static final String DIALOG_LOADING = "loading";
    /**
     * Bundle keys written in onSaveInstanceState and read back in onCreate; all three cache keys
     * are always written, so onCreate can read them without a presence check.
     */
    private static final String LOADING = "loadingSignin";
    /* Request code used to sign in and sign out */
    private static final int RC_SIGN_IN = 4;
    private static final String SAVED_PROGRESS = "sign_in_progress";
    private static final String TOKEN_CACHE_KEY = "tokenCacheKey";
    private final static String CREATE_CACHE_KEY = "createSocialCacheKey";
    private final static String SOCIAL_CACHE_KEY = "socialCacheKey";
    /**
     * Values for mSignInProgress: default, user pressed the Google button, and a resolution
     * activity already launched.
     */
    private static final int STATE_DEFAULT = 0;
    private static final int STATE_SIGN_IN = 1;
    private static final int STATE_IN_PROGRESS = 2;
    private static final String WEB_CLIENT_ID = "YOUR_WEB_CLIENT_ID";
    private static final String SERVER_BASE_URL = "https://apps.beta.example";

    /**
     * Text last shown in the email/password error view; onCreate clears it, onSaveInstanceState
     * stores the visible text, and onCreateView re-shows it.
     */
    private static String mIsError;
    /**
     * Written only through setAccessToken; the Google create-account branch of onActivityResult
     * passes it as the token argument of CreateAccountSocialRequest.
     */
    public static String mAccessToken;
    private GoogleApiClient mGoogleApiClient;
    SharedPrefsManager sharedPrefsManager;
    /**
     * Holds one of the STATE_ values and is saved under SAVED_PROGRESS; onConnectionFailed
     * resolves errors only in STATE_SIGN_IN and stores a resolution only while not in
     * STATE_IN_PROGRESS.
     */
    private int mSignInProgress;
    /**
     * Resolution and error code kept from the last failed connection, used by resolveSignInError
     * and createErrorDialog.
     */
    private PendingIntent mSignInIntent;
    private int mSignInError;
    /**
     * Email from the Google account or from the Facebook Graph reply; it is passed into every
     * social token request, stored as the username on success, and a non-empty value lets the
     * Facebook failure path create an account without asking the user.
     */
    private String mUserEmailSocial;
    private String mIsErrorSocial;
    /**
     * Guard that makes onFacebookSessionStateChange ignore further token changes while one Graph
     * request and its server calls are running; it is cleared by facebookLogout and by a
     * successful social token reply.
     */
    private boolean mFacebookSessionStateChangeProcessing;
    private ProfileTracker mFacebookProfileTracker;
    private AccessTokenTracker mFacebookAccessTokenTracker;
    private AccessToken mFacebookAccessToken;
    private CallbackManager mFacebookCallbackManager;
    private String mGoogleAccessToken;
    /**
     * Set false once the server has no token for a Google user and the client is rebuilt for a
     * server auth code, so onConnected does not fire another social token request; both
     * create-account outcomes set it back to true.
     */
    private boolean mServerHasToken = true;
    private Unbinder unbinder;
    /**
     * Started in onStart and asked to stop in onStop; every request in this fragment runs through
     * it.
     */
    protected SpiceManager mSpiceManager = new SpiceManager(ARSpiceService.class);
    /**
     * True while the progress dialog is shown; showSignInDialog checks it to avoid adding the
     * dialog twice, and it is saved under LOADING.
     */
    private boolean isSigningIn = false;
    /**
     * Read from the "is.source.taste" argument; when true, startTasteActivityIfNeeded never opens
     * the taste picker.
     */
    private boolean isSourceTaste = false;
    private SignInDialogFragment mSignInDialogFragment;
    /**
     * Taken from the host activity's intent extras in onCreateView and written back into the saved
     * state.
     */
    private String mRedirect;
    private Recipe mRecipe = null;
    /**
     * Cache keys of the create-account, social token and email token requests in flight; each is
     * reset to an empty string by its listener, which stops onStart and onCreate from reattaching
     * to a finished request.
     */
    private String mCreateAccountTokenCacheKey = "";
    private String mSocialTokenCacheKey = "";
    private String mTokenCacheKey = "";
    /**
     * Set in onStop: shouldStop drops the listeners of requests still in flight, so onStart
     * reattaches them.
     */
    private boolean wasStopped;

    /**
     * Bound by ButterKnife in onCreateView and released by unbinder in onDestroyView.
     */
    @BindView(R.id.signin_facebook_layout)
    LinearLayout mFacebookLoginLayout;

    @Nullable
    @BindView(R.id.signin_facebook_label)
    TextView mFacebookLoginLabel;

    @BindView(R.id.signin_google_button)
    LinearLayout mGoogleLoginButton;

    @BindView(R.id.signin_edittext_password)
    EditText mSignInPassword;

    @BindView(R.id.signin_edittext_email)
    EditText mSignInUsername;

    @BindView(R.id.signin_btnsignin)
    Button mSignInButton;

    @BindView(R.id.signin_textview_social_error)
    TextView mErrorWithSocialLogin;

    /**
     * Looked up with findViewById in onCreateView rather than bound by ButterKnife.
     */
    TextView mErrorWithEmailOrPassword;
    TextView mRememberMeTextView;
    TextView mJoinTextView;
    TextView mForgotPasswordTextView;
    TextView mTermsAndConditions;
    TextView mPrivacyPolicy;

    /**
     * Marks the social login type as 3 before anything else, because onConnected and the failure
     * handlers branch on that stored type. It only starts the Google sign-in activity when the
     * client is not already connecting, and sets STATE_SIGN_IN so a connection failure is resolved
     * instead of ignored.
     */
    View.OnClickListener googleLoginClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            sharedPrefsManager.setSocialLoginType(3);

            if (!mGoogleApiClient.isConnecting()) {
                mSignInProgress = STATE_SIGN_IN;
                Intent intent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
                startActivityForResult(intent, RC_SIGN_IN);

                showSignInDialog();
            }
        }
    };

    View.OnClickListener joinClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            HashMap<String, Object> map = new HashMap<>();
            // Logs an analytics event with an empty attribute map before opening registration.
            TrackingUtils.get(getActivity()).addEvent("Sign Up", "Sign Up".toLowerCase(), "Sign Up", map);
            Intent i = new Intent(getActivity(), RegistrationActivity.class);
            // The result comes back under REQUEST_CODE_JOIN, where onActivityResult finishes this
            // screen if the user is now logged in.
            startActivityForResult(i, REQUEST_CODE_JOIN);
        }
    };

    View.OnClickListener forgotPasswordClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            startForgotPassword(null, null);
        }
    };

    View.OnClickListener normalLoginClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String strUserName = mSignInUsername.getText().toString().trim();
            String strPassword = mSignInPassword.getText().toString().trim();

            if (strUserName.length() == 0 && strPassword.length() == 0) {
                String fieldWarning = getString(R.string.registration_fieldWarning);
                showErrorWithEmailOrPassword(fieldWarning);

            } else if (strUserName.length() == 0) {
                String oopsWarningEmail = getString(R.string.signIn_oops_email);
                showErrorWithEmailOrPassword(oopsWarningEmail);

            } else if (strPassword.length() == 0) {
                String oopsWarningPassword = getString(R.string.signIn_oops_password);
                showErrorWithEmailOrPassword(oopsWarningPassword);

            } else if (!strUserName.contains("@") || !strUserName.contains(".")) {
                String oopsWarning = getString(R.string.signIn_oops_valid_email);
                showErrorWithEmailOrPassword(oopsWarning);

            } else {
                hideSoftKeyboard();
                // The dialog goes up before the request starts; every success and failure path
                // dismisses it again.
                showSignInDialog();

                //GET ACCESS TOKEN FOR USER
                UserTokenRequest userTokenRequest = new UserTokenRequest(
                        getActivity(),
                        strUserName,
                        strPassword);
                // The key is stored before execution so onSaveInstanceState and onStart can
                // reattach a listener if the screen is recreated or stopped mid-request.
                mTokenCacheKey = userTokenRequest.createCacheKey();
                userTokenRequest.checkTokenAndExecute(
                        mSpiceManager,
                        userTokenRequest,
                        mTokenCacheKey,
                        DurationInMillis.ONE_SECOND,
                        new UserTokenRequestListener());
            }
        }
    };
    View.OnClickListener termsAndConditionsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            openWebPageActivity(R.id.signin_textview_termsAndConditionsLink);
        }
    };
    View.OnClickListener privacyPolicyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            openWebPageActivity(R.id.signin_textview_privacyPolicyLink);
        }
    };

    /**
     * Requests the "email" and "user_friends" permissions; the outcome reaches
     * mFacebookLoginListener only because onActivityResult forwards unmatched request codes to
     * mFacebookCallbackManager.
     */
    private View.OnClickListener onFacebookLayoutClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            LoginManager.getInstance().logInWithReadPermissions(SignInFragment.this, Arrays.asList("email", "user_friends"));
        }
    };

    /**
     * Success and error both go through onFacebookSessionStateChange, which works out from the
     * token and the exception what to show; a cancel does nothing, because no dialog has been
     * shown yet at that point.
     */
    private FacebookCallback<LoginResult> mFacebookLoginListener = new FacebookCallback<LoginResult>() {
        @Override
        public void onSuccess(LoginResult loginResult) {
            onFacebookSessionStateChange(loginResult.getAccessToken(), null);
        }

        @Override
        public void onCancel() {

        }

        @Override
        public void onError(FacebookException error) {
            onFacebookSessionStateChange(null, error);
        }
    };

    public static void setAccessToken(String s) {
        mAccessToken = s;
    }

    @Override
    public com.norvivia.spinner.free.settings.analytics.ScreenTracking.Screen getScreen() {
        return com.norvivia.spinner.free.settings.analytics.ScreenTracking.Screen.SIGN_IN;
    }

    /**
     * Runs after every connect. If a social logout is pending, it clears the default Google
     * account, disconnects and re-enables the button. Otherwise, for social login type 3, it
     * treats the connection as a finished Google sign-in and asks the server for a token.
     */
    @Override
    public void onConnected(Bundle connectionHint) {
        if (sharedPrefsManager.isSocialLogoutRequested()) {
            // User has logged out through Google
            mGoogleApiClient.clearDefaultAccountAndReconnect()
                    .setResultCallback(new ResultCallback<Status>() {
                        @Override
                        public void onResult(Status status) {
                            mGoogleApiClient.disconnect();
                            onSignedOut();
                        }
                    });
        }
        else if (sharedPrefsManager.getSocialLoginType() == 3) {
            // App has just logged in through Google
            mSignInProgress = STATE_DEFAULT;

            // When mServerHasToken is false, the account-creation flow has taken over, so a second
            // token request here would race with it.
            if (mServerHasToken) {
                executeSocialTokenRequest("google", null);
            }
        }
    }

    /**
     * Each branch ends in onSignedOut, which re-enables the sign-in button and clears the logout
     * request. The API_UNAVAILABLE case only logs, and a failure while a resolution is already
     * running is not stored.
     */
    @Override
    public void onConnectionFailed(ConnectionResult result) {
        if (result.getErrorCode() == ConnectionResult.API_UNAVAILABLE) {
            // An API requested for GoogleApiClient is not available on this device.
            Log.w(TAG, "API Unavailable.");
        } else if (mSignInProgress != STATE_IN_PROGRESS) {
            // ...we store the PendingIntent from the result
            mSignInIntent = result.getResolution();
            mSignInError = result.getErrorCode();

            if (mSignInProgress == STATE_SIGN_IN) {
                // STATE_SIGN_IN indicates the user already clicked the sign in button
                // so we should continue processing errors until the user is signed in
                // or they click cancel.
                resolveSignInError();
            }
        }
        onSignedOut();
    }

    /**
     * Launches the stored resolution and sets STATE_IN_PROGRESS first, so failures reported during
     * the resolution are not resolved again. If the intent was cancelled it goes back to
     * STATE_SIGN_IN and reconnects for a fresh ConnectionResult. With no activity or no resolution
     * it falls back to an error dialog.
     */
    private void resolveSignInError() {
        if (getActivity() != null && mSignInIntent != null) {
            try {
                // Start an Activity that tries to resolve the error
                mSignInProgress = STATE_IN_PROGRESS;
                getActivity().startIntentSenderForResult(mSignInIntent.getIntentSender(), RC_SIGN_IN, null, 0, 0, 0);
            } catch (IntentSender.SendIntentException e) {
                // The intent was canceled before it was sent. Attempt to connect
                // again to get an updated ConnectionResult.
                mSignInProgress = STATE_SIGN_IN;
                mGoogleApiClient.connect();
            }
        } else {
            // Google Play services wasn't able to provide an intent for some
            // error types, so we show the default Google Play services error
            // dialog which may still start an intent on our behalf if the
            // user can resolve the issue.
            createErrorDialog().show();
        }
    }

    /**
     * Reached from connection failures, after a logout's account clearing, and after a failed
     * Google account creation.
     */
    private void onSignedOut() {
        mSignInButton.setEnabled(true);
        sharedPrefsManager.setSocialLogoutRequested(false);
    }

    /**
     * Dismisses the progress dialog and shows a social error first, then returns a Play services
     * error dialog for recoverable codes or a plain alert; cancelling either one returns
     * mSignInProgress to STATE_DEFAULT so the button can start over.
     */
    private Dialog createErrorDialog() {
        dismissSignInDialogWithError(getActivity().getSupportFragmentManager(), "Problem creating account through Google!", true);

        if (GooglePlayServicesUtil.isUserRecoverableError(mSignInError)) {
            return GooglePlayServicesUtil.getErrorDialog(mSignInError,
                    getActivity(),
                    RC_SIGN_IN,
                    new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            mSignInProgress = STATE_DEFAULT;
                        }
                    });
        } else {
            // No default Google Play Services error, return a basic
            // AlertDialog
            return new AlertDialog.Builder(getActivity())
                    .setMessage("Google Play services is not available.")
                    .setPositiveButton(android.R.string.ok,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    mSignInProgress = STATE_DEFAULT;
                                }
                            }).create();
        }
    }

    /**
     * Reconnecting either restores the session or yields a ConnectionResult that
     * onConnectionFailed can resolve.
     */
    @Override
    public void onConnectionSuspended(int cause) {
        // The connection to Google Play services was lost for some reason. We call connect() to
        // attempt to re-establish the connection or get a ConnectionResult that we can attempt to
        // resolve.
        mGoogleApiClient.connect();
    }

    /**
     * The Facebook SDK is initialised before the callback manager and LoginManager are used. The
     * two trackers start tracking as soon as they are built, and onDestroy stops them. With saved
     * state, each non-empty cache key reattaches its listener, so a request started before
     * recreation still finishes its flow.
     */
    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);

        // null out any saved error
        mIsError = null;
        mIsErrorSocial = null;
        sharedPrefsManager = new SharedPrefsManager(getActivity());

        FacebookSdk.sdkInitialize(getActivity());
        mFacebookCallbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(mFacebookCallbackManager, mFacebookLoginListener);

        mFacebookProfileTracker = new ProfileTracker() {
            @Override
            protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
                onFacebookProfileChanged(oldProfile, currentProfile);
            }
        };
        mFacebookAccessTokenTracker = new AccessTokenTracker() {
            @Override
            protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {
                onFacebookAccessTokenChanged(oldAccessToken, currentAccessToken);
            }
        };

        //  We need to manually show the options menu
        setHasOptionsMenu(true);

        // handle arguments
        Bundle bundle = getArguments();
        // Arguments are optional; without them isSourceTaste stays false.
        if (bundle != null) {
            isSourceTaste = bundle.getBoolean("is.source.taste", false);
        }

        if (savedInstance != null) {
            // ...restore the recorded activity progress
            isSigningIn = savedInstance.getBoolean(LOADING, false);
            mSignInProgress = savedInstance.getInt(SAVED_PROGRESS, STATE_DEFAULT);
            mTokenCacheKey = savedInstance.getString(TOKEN_CACHE_KEY);

            // An empty key means that request already finished or never started, so there is
            // nothing to reattach.
            if (!mTokenCacheKey.equals("")) {
                pendingTokenRequest();
            }

            mSocialTokenCacheKey = savedInstance.getString(SOCIAL_CACHE_KEY);

            if (!mSocialTokenCacheKey.equals("")) {
                pendingSocialTokenRequest();
            }

            mCreateAccountTokenCacheKey = savedInstance.getString(CREATE_CACHE_KEY);

            if (!mCreateAccountTokenCacheKey.equals("")) {
                pendingCreateAccountRequest();
            }
        }
    }

    /**
     * Tracks the screen each time it resumes; the ScreenTracking call is skipped while the
     * fragment has no context.
     */
    @Override
    public void onResume() {
        super.onResume();
        HashMap<String, Object> map = new HashMap<>();
        TrackingUtils.get(getActivity()).addEvent("Tools", "Sign In".toLowerCase(), "Sign In", map);

        ScreenTracking screenTracking = new ScreenTracking();
        screenTracking.setContentType("Tools");
        if (getContext() != null) {
            screenTracking.track(getContext(), "Sign In");
        }
    }

    /**
     * Saves the three cache keys, the sign-in progress and the dialog flag for onCreate. It also
     * saves search state into the search view model, and the text of each error view only while
     * that view is visible, otherwise null, so onCreateView leaves it hidden.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString(TOKEN_CACHE_KEY, mTokenCacheKey);
        outState.putString(SOCIAL_CACHE_KEY, mSocialTokenCacheKey);
        outState.putString(CREATE_CACHE_KEY, mCreateAccountTokenCacheKey);

        outState.putInt(SAVED_PROGRESS, mSignInProgress);
        outState.putBoolean(LOADING, isSigningIn);

        // The query and filter visibility are kept only when the search action view is expanded;
        // otherwise both are reset so a restored screen opens without a search.
        if (mMenu != null && mMenu.findItem(R.id.main_menu_item_search).isActionViewExpanded()) {
            getMSearchVM().setMSavedSearch(mSearchView.getQuery().toString());
            getMSearchVM().setMIsFilterVisible(mSearchLayout.getVisibility() == View.VISIBLE);
        } else {
            getMSearchVM().setMSavedSearch(null);
            getMSearchVM().setMIsFilterVisible(false);
        }

        outState.putSerializable("recipe.Recipe", mRecipe);
        outState.putString("redirect", mRedirect);
        outState.putString("currentSearch", getMSearchVM().getMSavedSearch());
        // Records false when the menu or the search item is missing, avoiding a call on a null
        // item.
        outState.putBoolean("isSearchOpen", mMenu != null && mMenu.findItem(R.id.main_menu_item_search) != null ? mMenu.findItem(R.id.main_menu_item_search).isActionViewExpanded() : false);
        outState.putBoolean("isFilterOpen", getMSearchVM().getMIsFilterVisible());
        outState.putString("isError", mErrorWithEmailOrPassword.getVisibility() == View.VISIBLE ? mErrorWithEmailOrPassword.getText().toString() : null);
        outState.putString("isErrorSocial", mErrorWithSocialLogin.getVisibility() == View.VISIBLE ? mErrorWithSocialLogin.getText().toString() : null);

        super.onSaveInstanceState(outState);
    }

    /**
     * The first client requests an ID token, not a server code. The dialog is looked up by tag
     * first, so after a restart the same instance that may still be showing is reused and can be
     * dismissed.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // create the Google api client
        mGoogleApiClient = buildGoogleApiClient(false);

        // find the retained fragment on activity restarts
        mSignInDialogFragment = (SignInDialogFragment)
                getActivity().getSupportFragmentManager().findFragmentByTag(DIALOG_LOADING);

        if (mSignInDialogFragment == null) {
            // create a new dialog fragment
            mSignInDialogFragment = SignInDialogFragment.newInstance();
        }

        // the sign in dialog cannot be cancelled by the user
        mSignInDialogFragment.setCancelable(false);
    }

    /**
     * Builds Google sign-in options with email and profile scope, asking for a server auth code
     * when serverCodeRequested is true and for an ID token otherwise. enableAutoManage binds the
     * client to the activity and registers this fragment for failures; only one auto-managed
     * client is allowed per activity, so callers that rebuild call stopAutoManage first.
     */
    private GoogleApiClient buildGoogleApiClient(boolean serverCodeRequested) {
        // Requests a server auth code when serverCodeRequested is set, an ID token otherwise.
        GoogleSignInOptions.Builder gsoBuilder = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestScopes(new Scope(Scopes.PROFILE));

        if (serverCodeRequested) {
            gsoBuilder.requestServerAuthCode(WEB_CLIENT_ID, false);
        } else {
            gsoBuilder.requestIdToken(WEB_CLIENT_ID);
        }

        GoogleSignInOptions gso = gsoBuilder.build();

        return new GoogleApiClient.Builder(getActivity())
                .enableAutoManage(getActivity(), this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
    }

    /**
     * The SpiceManager must be started before listeners are reattached. wasStopped is set only
     * when onStop actually stopped a running manager. A pending social logout with type 4
     * reconnects Google so onConnected clears the account, while type 2 logs out of Facebook
     * directly.
     */
    @Override
    public void onStart() {
        super.onStart();
        Crashlytics.log("Starting SpiceManager for " + getClass().getSimpleName());
        mSpiceManager.start(getActivity());
        if (wasStopped) {
            wasStopped = false;
            if (!mTokenCacheKey.equals("")) {
                pendingTokenRequest();
            }
            if (!mSocialTokenCacheKey.equals("")) {
                pendingSocialTokenRequest();
            }
            if (!mCreateAccountTokenCacheKey.equals("")) {
                pendingCreateAccountRequest();
            }
        }

        if (sharedPrefsManager.isSocialLogoutRequested()) {
            if (sharedPrefsManager.getSocialLoginType() == 4) {
                mGoogleApiClient.connect();
            } else if (sharedPrefsManager.getSocialLoginType() == 2) {
                facebookLogout();
            }
        }
    }

    @Override
    public void onResetClick() {
        super.onResetClick();
    }

    /**
     * shouldStop detaches listeners of unfinished requests, which is why wasStopped tells onStart
     * to reattach them; the Google client is disconnected only if it is connected.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (mSpiceManager.isStarted()) {
            mSpiceManager.shouldStop();
            wasStopped = true;
        }

        if (mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
    }

    /**
     * Stops the Facebook trackers so they no longer call back into this fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        mFacebookAccessTokenTracker.stopTracking();
        mFacebookProfileTracker.stopTracking();
    }

    /**
     * Releases the ButterKnife bindings; the unbinder is null if the view was never created.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    //inflate login fragment screen
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (savedInstanceState != null) {
            mIsError = savedInstanceState.getString("isError");
            mIsErrorSocial = savedInstanceState.getString("isErrorSocial");
            getMSearchVM().setMIsFilterVisible(savedInstanceState.getBoolean("isFilterOpen"));
            getMSearchVM().setMSavedSearch(savedInstanceState.getString("currentSearch"));
        }

        Bundle bundle = this.getActivity().getIntent().getExtras();
        if (bundle != null) {
            mRecipe = (Recipe) bundle.getSerializable("recipe.Recipe");
            mRedirect = bundle.getString("redirect", null);
        }

        View view = inflater.inflate(R.layout.fragment_signin, container, false);

        unbinder = ButterKnife.bind(this, view);

        mFacebookLoginLayout.setOnClickListener(onFacebookLayoutClickListener);
        mGoogleLoginButton.setOnClickListener(googleLoginClickListener);

        mSearchLayout = (SearchLayout) view.findViewById(R.id.recipe_search_layout);
        mSearchLayout.setOnSearchClickListener(this);

        // Needed before the error restore below, which writes into this view.
        mErrorWithEmailOrPassword = (TextView) view.findViewById(R.id.signin_textview_oopsMessage);

        if (mIsError != null) {
            showErrorWithEmailOrPassword(mIsError);
        } else if (mIsErrorSocial != null) {
            showErrorSocial(mIsErrorSocial);
        } else {
            mErrorWithEmailOrPassword.setVisibility(View.GONE);
        }

        if (sharedPrefsManager.isRememberMeSet()) {
            mSignInUsername.setText(sharedPrefsManager.getUsername());
            mSignInPassword.setText(sharedPrefsManager.getUserPassword());
        }

        mJoinTextView = (TextView) view.findViewById(R.id.signin_join_for_free);
        mJoinTextView.setOnClickListener(joinClickListener);

        mForgotPasswordTextView = (TextView) view.findViewById(R.id.signin_forgot_pswd);
        mForgotPasswordTextView.setOnClickListener(forgotPasswordClickListener);
        mSignInButton.setOnClickListener(normalLoginClickListener);

        mTermsAndConditions = (TextView) view.findViewById(R.id.signin_textview_termsAndConditionsLink);
        mTermsAndConditions.setOnClickListener(termsAndConditionsClickListener);

        mPrivacyPolicy = (TextView) view.findViewById(R.id.signin_textview_privacyPolicyLink);
        mPrivacyPolicy.setOnClickListener(privacyPolicyClickListener);

        // Draws the field italic while it is empty and normal once it holds text; the username
        // watcher below does the same.
        mSignInPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                int type;
                if (charSequence.length() > 0) {
                    type = Typeface.NORMAL;
                } else {
                    type = Typeface.ITALIC;
                }
                mSignInPassword.setTypeface(null, type);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        mSignInUsername.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                int type;
                if (charSequence.length() > 0) {
                    type = Typeface.NORMAL;
                } else {
                    type = Typeface.ITALIC;
                }
                mSignInUsername.setTypeface(null, type);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        return view;
    }

    /**
     * Dispatches on the request code: Facebook email prompt, Google sign-in, Google account
     * creation, or anything else forwarded to the Facebook callback manager. The join check runs
     * after the dispatch, for any branch.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE_FACEBOOK_EMAIL) {
            if (resultCode == Activity.RESULT_OK) {
                String userEmail = data.getStringExtra("emailAddress");

                // A non-empty email lets the Facebook account be created now; its key is stored
                // for reattachment, and the early return skips the logout below.
                if (userEmail != null && !userEmail.isEmpty()) {
                    // USER PROVIDED AN EMAIL, WE CAN CREATE THE ACCOUNT NOW
                    CreateAccountSocialRequest createAccountSocialRequest = new CreateAccountSocialRequest(getActivity(), "facebook", AccessToken.getCurrentAccessToken().getToken(), null);
                    createAccountSocialRequest.setEmailAddress(userEmail);

                    createAccountSocialRequest.setRetryPolicy(noRetriesPolicy);
                    mCreateAccountTokenCacheKey = createAccountSocialRequest.createCacheKey();
                    createAccountSocialRequest.checkTokenAndExecute(mSpiceManager, createAccountSocialRequest, mCreateAccountTokenCacheKey, DurationInMillis.ONE_SECOND, new CreateAccountRequestListener());

                    return;

                }
            }

            // Reached when the email screen was cancelled or returned no email: the Facebook
            // session is dropped and the no-email message is shown.
            facebookLogout();

            dismissSignInDialogWithError(getActivity().getSupportFragmentManager(), getString(R.string.error_signin_facebook_no_email), true);
        }
        else if (requestCode == RC_SIGN_IN) {
            // On success the Google email is stored and the server is asked for a token. On cancel
            // the dialog closes, and an outdated Play services gets its own message. The client is
            // reconnected afterwards in every case unless it is already connecting.
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);

            if (result.isSuccess()) {
                GoogleSignInAccount acct = result.getSignInAccount();
                mUserEmailSocial = acct.getEmail();
                executeSocialTokenRequest("google", null);
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // This is where we catch the intended cancel happening when user returns from the Google prompt.
                mSignInProgress = STATE_DEFAULT;
                dismissSignInDialog();

                if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(getContext()) == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED) {
                    showErrorWithEmailOrPassword(getString(R.string.google_plus_login_play_services_error));
                }
            } else {
                mSignInProgress = STATE_DEFAULT;
            }

            if (!mGoogleApiClient.isConnecting()) {
                mGoogleApiClient.connect();
            }
        }
        else if (requestCode == GOOGLE_SIGN_IN_CREATE_ACCOUNT) {
            // This branch follows the rebuild done in socialRequestFailure, so the account carries
            // a server auth code, which is sent together with mAccessToken to create the server
            // account. Its cache key is not kept in mCreateAccountTokenCacheKey.
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);

            if (result.isSuccess()) {
                GoogleSignInAccount acct = result.getSignInAccount();
                mUserEmailSocial = acct.getEmail();
                String authToken = acct.getServerAuthCode();

                CreateAccountSocialRequest createAccountSocialRequest = new CreateAccountSocialRequest(getActivity(), "google", mAccessToken, authToken);
                createAccountSocialRequest.setRetryPolicy(noRetriesPolicy);
                createAccountSocialRequest.checkTokenAndExecute(mSpiceManager,
                        createAccountSocialRequest,
                        createAccountSocialRequest.createCacheKey(),
                        DurationInMillis.ONE_SECOND,
                        new CreateAccountRequestListener());
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // This is where we catch the intended cancel happening when user returns from the Google prompt.
                mSignInProgress = STATE_DEFAULT;
                dismissSignInDialog();
            } else {
                mSignInProgress = STATE_DEFAULT;
            }

            if (!mGoogleApiClient.isConnecting()) {
                mGoogleApiClient.connect();
            }
        } else {
            // Also receives the codes of the join, forgot-password and web page activities, as
            // well as Facebook's own login result.
            mFacebookCallbackManager.onActivityResult(requestCode, resultCode, data);
        }


        // Registration may already have logged the user in; if so, the taste picker may open and
        // this screen closes.
        if (requestCode == REQUEST_CODE_JOIN && SharedPrefsManager.get(getActivity()).isUserLoggedIn()) {
            // user just logged in via join page.
            startTasteActivityIfNeeded();
            getActivity().finish();
        }
    }

    /**
     * From the link, both extras are null; the expired-credentials path passes a header message
     * and the trimmed email so the password screen opens prefilled.
     */
    private void startForgotPassword(String message, String username) {
        Intent intent = new Intent(getActivity(), ForgotPasswordActivity.class);
        intent.putExtra("forgot.message", message);
        intent.putExtra("forgot.email", username);
        startActivityForResult(intent, REQUEST_CODE_FORGOT_PWD);
    }

    /**
     * Also records the text in mIsError so onSaveInstanceState can carry it across recreation.
     */
    private void showErrorWithEmailOrPassword(String message) {
        mErrorWithEmailOrPassword.setVisibility(View.VISIBLE);
        mErrorWithEmailOrPassword.setText(message);
        mIsError = message;
    }

    /**
     * Records the text in mIsErrorSocial, the counterpart of showErrorWithEmailOrPassword for the
     * social error view.
     */
    private void showErrorSocial(String message) {
        mErrorWithSocialLogin.setVisibility(View.VISIBLE);
        mErrorWithSocialLogin.setText(message);
        mIsErrorSocial = message;
    }

    //fetches webview urls when termsAndConditions or privacyPolicy view is clicked
    private void openWebPageActivity(int linkId) {
        // Passes the clicked link's view id as the extra, under a key read from a string resource;
        // the activity's result code 0 matches no branch in onActivityResult.
        Intent intent = new Intent(getActivity(), HelpwebViewActivity.class);
        intent.putExtra(getString(R.string.webView_to_fetch), linkId);
        startActivityForResult(intent, 0);
    }

    /**
     * A client HTTP error body is parsed first. Expired credentials close the dialog, open the
     * forgot-password screen and return early, so no error text is shown. A body that cannot be
     * parsed is ignored and falls through to the message choice.
     */
    private void onUserTokenRequestFailure(SpiceException e) {
        mTokenCacheKey = "";
        String strMsg = "";
        int status;
        if (e.getCause() instanceof HttpClientErrorException) {
            HttpClientErrorException ex = (HttpClientErrorException) e.getCause();
            status = ex.getStatusCode().equals(HttpStatus.UNAUTHORIZED) ? 401 : 400;

            try {
                JSONObject response = new JSONObject(ex.getResponseBodyAsString());
                if (AllrecipesSpiceRequest.hasExpiredCredentials(response)) {
                    dismissSignInDialog();
                    startForgotPassword(
                            getString(R.string.forgot_header_expired_credentials),
                            mSignInUsername.getText().toString().trim());
                    return;
                }

                String message = response.getString("exceptionMessage");
                if (message.contains("server error")) {
                    // no separate message for server errors
                }
            } catch (JSONException je) {
                // just couldn't parse the response object
            }
        } else {
            status = AllrecipesSpiceRequest.returnStatusCode(getActivity(), e);
            String message = e.getLocalizedMessage();
            if (message.contains("web service")) {
                // no separate message for web service errors
            }
        }

        // The message comes from AllrecipesSpiceRequest.returnStatusCode: 401 and 400 both give
        // the credentials text, 503 and 500 their own strings, and any other code leaves strMsg
        // empty.
        switch (AllrecipesSpiceRequest.returnStatusCode(getActivity(), e)) {
            case 401:
                strMsg = getString(R.string.signIn_credentials);
                break;
            case 400:
                strMsg = getString(R.string.signIn_credentials);
                break;
            case 503:
                strMsg = getString(R.string.error_503);
                break;
            case 500:
                strMsg = getString(R.string.error_no_network);
                break;
        }

        // Passing false puts the message in the email/password error view instead of the social
        // one.
        dismissSignInDialogWithError(getActivity().getSupportFragmentManager(), strMsg, false);
    }

    /**
     * Shared by the email and social listeners. The taste picker is started before finish so it
     * appears once this activity is gone, and sendResult starts the favorites service.
     */
    private void onUserTokenRequestSuccess(UserToken userTokenObj) {
        dismissSignInDialog();
        startTasteActivityIfNeeded();
        sendResult(Activity.RESULT_OK);
        getActivity().finish();
    }

    /**
     * Opens the picker only when this screen was not reached from the taste flow and the
     * preferences say the initial picker is still due.
     */
    private void startTasteActivityIfNeeded() {
        if (!isSourceTaste && sharedPrefsManager.shouldDisplayInitialTastePicker()) {
            Intent tastePickerIntent = new Intent(getActivity(), TastesActivity.class);
            tastePickerIntent.putExtra("initial.presentation", true);
            startActivity(tastePickerIntent);
        }
    }

    /**
     * The favorites service starts on every call; a result is delivered only when a target
     * fragment was set, using its request code and an empty intent.
     */
    private void sendResult(int resultCode) {
        // fetch the favorites
        Intent favoritesService = new Intent(getActivity(), ExtractFavoritesService.class);
        getActivity().startService(favoritesService);

        // if there is no target then we were not started for result.
        if (getTargetFragment() == null) {
            return;
        }

        Intent i = new Intent();
        getTargetFragment().onActivityResult(getTargetRequestCode(), resultCode, i);

    }

    /**
     * addListenerIfPending calls onRequestNotFound when no request with this key is pending, which
     * the pending listeners treat as finished.
     */
    private void pendingTokenRequest() {
        mSpiceManager.addListenerIfPending(UserToken.class, mTokenCacheKey,
                new UserTokenPendingRequestListener());
    }

    private void pendingSocialTokenRequest() {
        mSpiceManager.addListenerIfPending(UserToken.class, mSocialTokenCacheKey,
                new SocialUserTokenPendingRequestListener());
    }

    /**
     * Clears the key, then branches on the stored type. Type 1 creates a Facebook account when an
     * email is known, or else opens FacebookEmailActivity to ask for one. Type 3 rebuilds the
     * Google client to request a server auth code and restarts Google sign-in under
     * GOOGLE_SIGN_IN_CREATE_ACCOUNT. Any other type has no further handling here.
     */
    public void socialRequestFailure(SpiceException e) {
        mSocialTokenCacheKey = "";

        if (sharedPrefsManager.getSocialLoginType() == 1) {

            if (mUserEmailSocial != null && !mUserEmailSocial.isEmpty()) {
                // WE DON'T HAVE A PROPER TOKEN, SO LET'S CREATE AN ACCOUNT FOR THE USER
                mFacebookAccessToken = AccessToken.getCurrentAccessToken();
                CreateAccountSocialRequest createAccountSocialRequest = new CreateAccountSocialRequest(getActivity(), "facebook", mFacebookAccessToken.getToken(), null);
                createAccountSocialRequest.setRetryPolicy(noRetriesPolicy);

                mCreateAccountTokenCacheKey = createAccountSocialRequest.createCacheKey();
                createAccountSocialRequest.checkTokenAndExecute(mSpiceManager, createAccountSocialRequest,
                        mCreateAccountTokenCacheKey,
                        DurationInMillis.ONE_SECOND,
                        new CreateAccountRequestListener());
            } else {
                // no e-mail from Facebook, ask the user for one
                Intent intent = new Intent(getActivity(), FacebookEmailActivity.class);
                startActivityForResult(intent, REQUEST_CODE_FACEBOOK_EMAIL);
            }
        } else if (sharedPrefsManager.getSocialLoginType() == 3) {
            // WE DON'T HAVE A PROPER TOKEN, SO LET'S CREATE AN ACCOUNT FOR THE USER
            mServerHasToken = false;
            // The old client must stop auto-management and disconnect before buildGoogleApiClient
            // binds a new one to the same activity.
            mGoogleApiClient.stopAutoManage(getActivity());
            mGoogleApiClient.disconnect();
            mGoogleApiClient = buildGoogleApiClient(true);

            Intent intent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
            startActivityForResult(intent, GOOGLE_SIGN_IN_CREATE_ACCOUNT);
        }
    }

    private void pendingCreateAccountRequest() {
        mSpiceManager.addListenerIfPending(String.class, mCreateAccountTokenCacheKey,
                new CreateAccountPendingRequestListener());
    }

    /**
     * After a server account exists, the token request is repeated: for type 1 with the current
     * Facebook token, for type 3 with mGoogleAccessToken, and only while the fragment is attached.
     */
    public void successCreateAccount(String string) {
        mCreateAccountTokenCacheKey = "";
        if (sharedPrefsManager.getSocialLoginType() == 1) {
            // ACCOUNT CREATED SUCCESSFULLY, LET'S GRAB A TOKEN FOR THIS USER!
            mFacebookAccessToken = AccessToken.getCurrentAccessToken();
            executeSocialTokenRequest("facebook", mFacebookAccessToken.getToken());
        } else if (sharedPrefsManager.getSocialLoginType() == 3) {
            // ACCOUNT CREATED SUCCESSFULLY, LET'S GRAB A TOKEN FOR THIS USER!
            mServerHasToken = true;

            if (getActivity() != null) {
                executeSocialTokenRequest("google", mGoogleAccessToken);
            }
        }
    }

    /**
     * For types 1 and 3 it shows the matching generic social error; Facebook is logged out, and a
     * connected Google client is rebuilt for ID tokens and the button re-enabled. For any other
     * type it maps the failure to an HTTP status and shows it in the email error view.
     */
    public void failedCreateAccount(SpiceException e) {
        mCreateAccountTokenCacheKey = "";

        if (sharedPrefsManager.getSocialLoginType() == 1 ||
                sharedPrefsManager.getSocialLoginType() == 3) {
            // WE FAILED TO LOGIN THIS ACCOUNT AT OUR SERVERS.
            mGoogleAccessToken = null;

            if (sharedPrefsManager.getSocialLoginType() == 1) {
                dismissSignInDialogWithError(getActivity().getSupportFragmentManager(), getString(R.string.error_signin_facebook_generic), true);
                facebookLogout();
            } else if (sharedPrefsManager.getSocialLoginType() == 3) {
                mServerHasToken = true;
                if (mGoogleApiClient.isConnected()) {
                    mGoogleApiClient.stopAutoManage(getActivity());
                    mGoogleApiClient.disconnect();
                    mGoogleApiClient = buildGoogleApiClient(false);
                    onSignedOut();
                }
                dismissSignInDialogWithError(getActivity().getSupportFragmentManager(), getString(R.string.error_signin_google_generic), true);
            }
        } else {
            int status;
            // A client error maps to 401 when unauthorised and to 400 otherwise; other failures
            // take their code from returnStatusCode.
            if (e.getCause() instanceof HttpClientErrorException) {
                HttpClientErrorException ex = (HttpClientErrorException) e.getCause();
                if (ex.getStatusCode().equals(HttpStatus.UNAUTHORIZED)) {
                    status = 401;
                } else {
                    status = 400;
                }
            } else {

                status = AllrecipesSpiceRequest.returnStatusCode(getActivity(), e);
            }

            String strMsg = "";
            mErrorWithEmailOrPassword.setVisibility(View.VISIBLE);
            // Unlike the token failure path, 401 here shows error_401 instead of the credentials
            // text; unmatched codes leave the message empty.
            switch (status) {
                case 401:
                    strMsg = getString(R.string.error_401);
                    break;
                case 400:
                    strMsg = getString(R.string.signIn_credentials);
                    break;
                case 503:
                    strMsg = getString(R.string.error_503);
                    break;
                case 500:
                    strMsg = getString(R.string.error_no_network);
                    break;
            }
            mErrorWithEmailOrPassword.setText(strMsg);

            dismissSignInDialogWithError(getActivity().getSupportFragmentManager(), strMsg, false);
        }
    }

    /**
     * isError true sends the message to the social error view, and false to the email one. The
     * dialog is located through the given manager, dismissed allowing state loss, and isSigningIn
     * is cleared so it can be shown again.
     */
    public void dismissSignInDialogWithError(FragmentManager fragmentManager, String errMsg, boolean isError) {
        SignInDialogFragment signInDialogFragment =
                (SignInDialogFragment) fragmentManager.findFragmentByTag(DIALOG_LOADING);

        if (isError) {
            showErrorSocial(errMsg);
        } else {
            showErrorWithEmailOrPassword(errMsg);
        }

        if (signInDialogFragment != null) {
            signInDialogFragment.dismissAllowingStateLoss();
        }

        isSigningIn = false;
    }

    /**
     * Skips the dialog when the fragment has no activity or the activity is finishing, and shows
     * it only once until a dismiss clears isSigningIn.
     */
    public void showSignInDialog() {

        FragmentActivity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            if (!isSigningIn) {
                FragmentManager fragmentManager = activity.getSupportFragmentManager();
                mSignInDialogFragment.show(fragmentManager, DIALOG_LOADING);
                isSigningIn = true;
            }
        }

    }

    /**
     * Also hides both error views, so a success or a cancel leaves no stale message behind.
     */
    public void dismissSignInDialog() {
        if (getActivity() != null) {
            SignInDialogFragment signInDialogFragment = (SignInDialogFragment) getActivity().getSupportFragmentManager().findFragmentByTag(DIALOG_LOADING);

            if (signInDialogFragment != null) {
                signInDialogFragment.dismissAllowingStateLoss();

            }
        }

        mErrorWithEmailOrPassword.setVisibility(View.GONE);
        mErrorWithSocialLogin.setVisibility(View.GONE);

        isSigningIn = false;
    }

    /**
     * Any token change, including a token restored by the SDK or cleared on logout, goes through
     * the same handling as the login callback.
     */
    private void onFacebookAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {
        onFacebookSessionStateChange(currentAccessToken, null);
    }

    /**
     * Examples: while a change is processing, the call returns with nothing changed; a null or
     * expired token with an exception shows the Facebook error and clears the flag; a valid token
     * sets the flag and continues.
     */
    private void onFacebookSessionStateChange(AccessToken accessToken, Exception e) {
        if (mFacebookSessionStateChangeProcessing || accessToken == null || accessToken.isExpired()) {

            if (!mFacebookSessionStateChangeProcessing && (accessToken == null || accessToken.isExpired())) {
                if (e != null) {
                    showErrorSocial("Failed to log in with Facebook.");
                }
                mFacebookSessionStateChangeProcessing = false;
            }
            return;
        }

        mFacebookSessionStateChangeProcessing = true;
        // A pending logout with type 2 ends the session instead of signing in.
        if (sharedPrefsManager.isSocialLogoutRequested() && sharedPrefsManager.getSocialLoginType() == 2) {
            facebookLogout();
        } else {

            // LET'S GRAB THE USER'S BASIC INFO:
            mFacebookAccessToken = accessToken;
            // Type 1 is stored before the request so socialRequestFailure and the create-account
            // handlers take the Facebook branches.
            sharedPrefsManager.setSocialLoginType(1);

            // WE NEED TO OPEN A LOADING DIALOG HERE, SO THE USER HAS SOME FEEDBACK:
            showSignInDialog();
            // Asks the Graph API for only the email field. A reply without email sets
            // mUserEmailSocial to null, which later sends a failed login to the email prompt. A
            // null reply is turned into a JSONException so it goes through the same cleanup as a
            // parse error.
            GraphRequest request = GraphRequest.newMeRequest(mFacebookAccessToken, new GraphRequest.GraphJSONObjectCallback() {
                @Override
                public void onCompleted(JSONObject object, GraphResponse response) {
                    try {
                        if (object != null) {
                            if (object.has("email")) {
                                mUserEmailSocial = object.getString("email");
                            } else {
                                mUserEmailSocial = null;
                            }

                            // WE GOT A RESPONSE, LET'S ASK THE SERVER TO LOG IN A FACEBOOK USER
                            executeSocialTokenRequest("facebook", mFacebookAccessToken.getToken());
                        } else {
                            throw new JSONException("Facebook response null.");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        dismissSignInDialog();
                        showErrorSocial("Failed to log in with Facebook.");
                        facebookLogout();
                    }
                }
            });

            Bundle parameters = new Bundle();
            parameters.putString("fields", "email");
            request.setParameters(parameters);
            request.executeAsync();
        }
    }

    private void onFacebookProfileChanged(Profile oldProfile, Profile currentProfile) {

    }

    /**
     * Ends the SDK session and resets the state that blocks new Facebook logins and pending
     * logouts.
     */
    private void facebookLogout() {
        LoginManager.getInstance().logOut();

        mFacebookAccessToken = null;
        mFacebookSessionStateChangeProcessing = false;
        sharedPrefsManager.setSocialLogoutRequested(false);
    }

    /**
     * The client and the known email are handed to the request. The key is stored for
     * reattachment, and retries are disabled so the first failure reaches socialRequestFailure and
     * its create-account path.
     */
    private void executeSocialTokenRequest(String type, String authToken) {
        UserTokenSocialRequest userTokenRequest = new UserTokenSocialRequest(getActivity(), type, authToken, mGoogleApiClient, mUserEmailSocial);
        mSocialTokenCacheKey = userTokenRequest.createCacheKey();
        userTokenRequest.setRetryPolicy(noRetriesPolicy);
        userTokenRequest.checkTokenAndExecute(mSpiceManager, userTokenRequest, mSocialTokenCacheKey, DurationInMillis.ONE_SECOND, new SocialUserTokenRequestListener());
    }

    /**
     * Zero retries and zero delay: each failure is delivered to the listener once, at once.
     */
    RetryPolicy noRetriesPolicy = new RetryPolicy() {

        @Override
        public int getRetryCount() {
            return 0;
        }

        @Override
        public void retry(SpiceException e) {

        }

        @Override
        public long getDelayBeforeRetry() {
            return 0;
        }
    };

    /**
     * Listener for a request started in this fragment; clears the key before delegating, so a
     * later onStart does not reattach to it.
     */
    private class UserTokenRequestListener implements RequestListener<UserToken> {

        @Override
        public void onRequestFailure(SpiceException e) {
            mTokenCacheKey = "";
            onUserTokenRequestFailure(e);
        }

        @Override
        public void onRequestSuccess(UserToken UserToken) {
            mTokenCacheKey = "";
            onUserTokenRequestSuccess(UserToken);
        }
    }

    /**
     * Used when reattaching after recreation or a stop. If the request cannot be found it shows
     * the credentials message, because the outcome is unknown.
     */
    private class UserTokenPendingRequestListener implements PendingRequestListener<UserToken> {

        @Override
        public void onRequestNotFound() {
            mTokenCacheKey = "";
            dismissSignInDialogWithError(getActivity().getSupportFragmentManager(),
                    getString(R.string.signIn_credentials), false);
        }

        @Override
        public void onRequestFailure(SpiceException e) {
            mTokenCacheKey = "";
            onUserTokenRequestFailure(e);
        }

        @Override
        public void onRequestSuccess(UserToken userToken) {
            mTokenCacheKey = "";
            onUserTokenRequestSuccess(userToken);
        }
    }

    /**
     * Not finding the request only clears the key, leaving the screen as it is; a failure is left
     * to socialRequestFailure to clear the key.
     */
    private class SocialUserTokenPendingRequestListener implements PendingRequestListener<UserToken> {

        @Override
        public void onRequestNotFound() {
            mSocialTokenCacheKey = "";
        }

        @Override
        public void onRequestFailure(SpiceException e) {
            socialRequestFailure(e);
        }

        @Override
        public void onRequestSuccess(UserToken userToken) {
            mSocialTokenCacheKey = "";
            sharedPrefsManager.setUsername(mUserEmailSocial);
            onUserTokenRequestSuccess(userToken);
            // Cleared after success so a later Facebook token change is processed again.
            mFacebookSessionStateChangeProcessing = false;
        }
    }

    private class SocialUserTokenRequestListener implements RequestListener<UserToken> {

        @Override
        public void onRequestFailure(SpiceException e) {
            socialRequestFailure(e);
        }

        @Override
        public void onRequestSuccess(UserToken userToken) {
            mSocialTokenCacheKey = "";
            sharedPrefsManager.setUsername(mUserEmailSocial);
            onUserTokenRequestSuccess(userToken);
            mFacebookSessionStateChangeProcessing = false;
        }
    }

    /**
     * Reattached listener for account creation; both outcomes go to the same handlers as
     * CreateAccountRequestListener, which clear the key.
     */
    private class CreateAccountPendingRequestListener implements PendingRequestListener<String> {

        @Override
        public void onRequestNotFound() {
            mCreateAccountTokenCacheKey = "";
        }

        @Override
        public void onRequestFailure(SpiceException e) {
            failedCreateAccount(e);
        }

        @Override
        public void onRequestSuccess(String string) {
            successCreateAccount(string);
        }
    }

    private class CreateAccountRequestListener implements RequestListener<String> {

        @Override
        public void onRequestFailure(SpiceException e) {
            failedCreateAccount(e);
        }

        @Override
        public void onRequestSuccess(String string) {
            successCreateAccount(string);
        }
    }
}
