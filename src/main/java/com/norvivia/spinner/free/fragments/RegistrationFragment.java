/*
 * Runs the account sign-up screen: it checks the display name, email, password and age checkbox,
 * then chains three RoboSpice requests through one SpiceManager. The chain is create account, then
 * a token request for the same email and password, then a user fetch by the token's user id. A
 * create-loading dialog shows during the first request and a sign-in dialog during the other two,
 * and failures write a message into the warning TextView and dismiss whichever dialog is found by
 * its tag. Each request's cache key is kept in a field and in the saved state, so after recreation
 * or a stop and start the pending-request helpers reattach to requests still in flight. The spice
 * manager is started in onStart and told to stop in onStop.
 */
package com.norvivia.spinner.free.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.norvivia.spinner.free.HelpwebViewActivity;
import com.norvivia.spinner.free.R;
import com.norvivia.spinner.free.SignInActivity;
import com.norvivia.spinner.free.models.Recipe;
import com.norvivia.spinner.free.models.ScreenTracking;
import com.norvivia.spinner.free.models.User;
import com.norvivia.spinner.free.models.UserToken;
import com.norvivia.spinner.free.requests.AllrecipesSpiceRequest;
import com.norvivia.spinner.free.requests.CreateAccountRequest;
import com.norvivia.spinner.free.requests.UserRequest;
import com.norvivia.spinner.free.requests.UserTokenRequest;
import com.norvivia.spinner.free.services.ARSpiceService;
import com.norvivia.spinner.free.services.ExtractFavoritesService;
import com.norvivia.spinner.free.settings.analytics.TrackingUtils;
import com.crashlytics.android.Crashlytics;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.DurationInMillis;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.PendingRequestListener;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.springframework.web.client.HttpClientErrorException;

public class RegistrationFragment extends Fragment
{
	private static final String TAG = "RegistrationFragment";
    /**
     * Tags under which dialogs are added to the activity's fragment manager; the dismiss helpers
     * look dialogs up by these tags rather than through the fields, so a dialog restored after
     * recreation is still found.
     */
    private static final String DIALOG_LOADING = "loading";
	/**
	 * Bundle keys under which the three request cache keys are saved and restored.
	 */
	private static final String CC_CACHE_KEY = "CreateCacheKey";
	private static final String SIGN_DIALOG_LOADING = "SignInLoading";
	private static final String CREATE_DIALOG_LOADING = "CreateLoading";
	private static final String TC_CACHE_KEY = "TokenCacheKey";
	private static final String UC_CACHE_KEY = "UserCacheKey";
    private static final String SINGLE_DIALOG_LOADING = "SingleDialog";
	/**
	 * Form values copied from the fields in registerForSite; createAccountSuccess reuses mEmail
	 * and mPassword for the token request, so they are saved with the instance state to survive
	 * recreation while the create call runs.
	 */
	String mDisplayName, mEmail, mPassword, mRedirect = null;
	EditText mDisplayName_editText, mPassword_editText, mEmail_editText;
	TextView mSignIn_textView, mWarningOfIssue, mTermsAndConditions, mPrivacyPolicy;
	private RegistrationLoadingDialogFragment mRegistrationLoadingDialog;
    private SignInDialogFragment mSignInDialogFragment;
	Button mJoin_button;
	CheckBox mThirteenCheckbox;
	ScrollView scrollView;
	LinearLayout mainLinearLayout;
	private RegistrationDialogFragment mRegistrationDialog;
	/**
	 * Static, so it is shared by every instance of this class and outlives a single fragment;
	 * pendingCreateAccountRequest reattaches whenever it is non-null.
	 */
	private static String mCreateCacheKey;
    private SingleButtonDialogFragment mSingleButtonDialog;
	private String mTokenCacheKey;
	private String mUserCacheKey;
	/**
	 * Set in onStop: shouldStop drops the listeners of requests still in flight, so onStart
	 * reattaches them.
	 */
	private boolean wasStopped;
	private Recipe mRecipe;
	private TextView welcomeDialogText = null;
	private String mIsError = null;
	/**
	 * One manager carries the create, token and user requests and their pending listeners.
	 */
	protected SpiceManager mSpiceManager = new SpiceManager(ARSpiceService.class);
	/**
	 * Set from the token response just before the user request is sent, and carried through the
	 * saved state under "tempToken".
	 */
	private int mTempUserId = 0 ;

	/**
	 * Forwards to the same handlers as CreateAccountPendingRequestListener, so a fresh result and
	 * a reattached one are handled identically.
	 */
	private class CreateAccountRequestListener implements RequestListener<String> {
		@Override
		public void onRequestSuccess(String password) {
			createAccountSuccess(password);
		}

		@Override
		public void onRequestFailure(SpiceException spiceException) {
			createAccountFailure(spiceException);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outstate) {
		outstate.putString(CC_CACHE_KEY, mCreateCacheKey);
		outstate.putString(TC_CACHE_KEY, mTokenCacheKey);
		outstate.putString(UC_CACHE_KEY, mUserCacheKey);
		outstate.putSerializable("recipe.Recipe", mRecipe);
		outstate.putString("redirect", mRedirect);
		// The warning text is saved only while visible; null means hidden, and onCreateView
		// restores visibility from it.
		outstate.putString("isError", (mWarningOfIssue.getVisibility() == View.VISIBLE) ? mWarningOfIssue.getText().toString():null);
		outstate.putInt("tempToken", mTempUserId);
		outstate.putString("mDisplayName", mDisplayName);
		outstate.putString("mPassword", mPassword);
		outstate.putString("mEmail", mEmail);
		super.onSaveInstanceState(outstate);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Not retained, so every field needed after a configuration change must go through the
		// bundle.
		setRetainInstance(false);
		if (savedInstanceState != null) {
			mCreateCacheKey = savedInstanceState.getString(CC_CACHE_KEY);
			mTokenCacheKey = savedInstanceState.getString(TC_CACHE_KEY);
			mUserCacheKey = savedInstanceState.getString(UC_CACHE_KEY);
			mTempUserId = savedInstanceState.getInt("tempToken");
			mDisplayName = savedInstanceState.getString("mDisplayName");
			mPassword = savedInstanceState.getString("mPassword");
			mEmail = savedInstanceState.getString("mEmail");
			// Each reattach call does nothing when its cache key is still null, e.g. when only the
			// create request was ever sent.
			pendingTokenRequest();
			pendingUserRequest();
			pendingCreateAccountRequest();
		}
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState){
		super.onActivityCreated(savedInstanceState);
		setHasOptionsMenu(true);

        FragmentManager fm = getActivity().getSupportFragmentManager();

		// Reuses a dialog the fragment manager restored under the same tag, otherwise creates a
		// new one; both dialogs are non-cancelable so the user cannot close them while a request
		// runs.
		mSignInDialogFragment = (SignInDialogFragment) fm.findFragmentByTag(SIGN_DIALOG_LOADING);
		if(mSignInDialogFragment == null) {
			mSignInDialogFragment = SignInDialogFragment.newInstance();
		}
		mSignInDialogFragment.setCancelable(false);

		mRegistrationLoadingDialog =  (RegistrationLoadingDialogFragment)fm.findFragmentByTag(CREATE_DIALOG_LOADING);
		if(mRegistrationLoadingDialog == null) {
			mRegistrationLoadingDialog = RegistrationLoadingDialogFragment.newInstance();
		}
		mRegistrationLoadingDialog.setCancelable(false);
	}
	@Override
	public void onStart() {
		super.onStart();
		Crashlytics.log("Starting SpiceManager for " + getClass().getSimpleName());
		// The manager must be started before the pending listeners below are reattached.
		mSpiceManager.start(getActivity());
		// Only after an onStop; the first start relies on onCreate's reattach from the saved
		// state.
		if (wasStopped) {
			wasStopped = false;
			pendingTokenRequest();
			pendingUserRequest();
			pendingCreateAccountRequest();
		}
		TrackingUtils.get(getActivity()).addRegistrationJoinAction("Sign Up","Registration","event10","Registration", "Login_Join");
		ScreenTracking tracking = new ScreenTracking();
		tracking.setContentType("Sign up");
		tracking.setActionType("Registration");
		if (getContext() != null) {
			tracking.track(getContext(), "Sign up");
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		mSpiceManager.shouldStop();
		wasStopped = true;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		
		if(savedInstanceState != null){
			mRedirect = savedInstanceState.getString("redirect",null);
			mRecipe = (Recipe) savedInstanceState.getSerializable("recipe.Recipe");
			mIsError = savedInstanceState.getString("isError");
			mTempUserId = savedInstanceState.getInt("tempToken");
		}
		// get the intent for this activity
		// get the extras sent from the previous activity
		Intent startingIntent = getActivity().getIntent();
		Bundle b = startingIntent.getExtras();

		// do a null check
		if (b != null) {
			// Intent extras are read after the saved state and win when present, so a redirect in
			// the starting intent replaces the saved one.
			mRedirect = b.getString("redirect", null);
			mRecipe = (Recipe) b.getSerializable("recipe.Recipe");
		}

		View view = inflater
				.inflate(R.layout.fragment_registration, container, false);

		mainLinearLayout = (LinearLayout) view.findViewById(R.id.main_linear_layout_registration_phone);
		scrollView = (ScrollView) view.findViewById(R.id.scrollview);
		mDisplayName_editText = (EditText) view.findViewById(R.id.registration_editText_displayName);

		mEmail_editText = (EditText) view.findViewById(R.id.registration_editText_email);
		
		mPassword_editText = (EditText) view.findViewById(R.id.registration_editText_password);
		mPassword_editText
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
												  KeyEvent event) {
						// Done on the password keyboard submits the same way as the join button;
						// returning false leaves the default editor action handling in place.
						if (actionId == EditorInfo.IME_ACTION_DONE) {

							mSignIn_textView.requestFocus();
							scrollView.scrollTo(0, mSignIn_textView.getBottom());
							registerForSite();
						}
						return false;
					}
				});

		mWarningOfIssue = (TextView) view.findViewById(R.id.registration_must_be_thirteen_warning);
		
		// mIsError comes from the saved state, so a visible warning reappears after rotation.
		if (mIsError!= null) {
			mWarningOfIssue.setVisibility(View.VISIBLE);
			mWarningOfIssue.setText(mIsError);
		} else {
			mWarningOfIssue.setVisibility(View.GONE);
		}

		mSignIn_textView = (TextView) view.findViewById(R.id.fragment_registration_textview_signin);
		mSignIn_textView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// start fragment from activity for Sign in -- from mainactivity
				Intent intent = new Intent(getActivity(),
						SignInActivity.class);
				// Redirect and recipe are passed on so sign-in can lead to the same destination; a
				// RESULT_OK from it finishes this activity through onActivityResult.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
				Bundle b = new Bundle();
				b.putString("redirect", mRedirect);
				b.putSerializable("recipe.Recipe", mRecipe);
				intent.putExtras(b);
				startActivityForResult(intent, SignInActivity.REQUEST_CODE_SIGNIN);
			}
		});

		mJoin_button = (Button) view.findViewById(R.id.registration_join_button);
		mJoin_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				registerForSite();
			}
		});

		mThirteenCheckbox = (CheckBox) view.findViewById(R.id.registration_checkbox_areYouThirteen);

		mThirteenCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton c, boolean b) {
			}
		});
		
		mTermsAndConditions = (TextView) view.findViewById(R.id.registration_textview_termsAndConditionsLink);
		mTermsAndConditions.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(getActivity(),HelpwebViewActivity.class); 
				// The page is chosen by a resource id under the key held in
				// R.string.webView_to_fetch; request code 0 also reaches onActivityResult, which
				// finishes this activity on RESULT_OK.
				i.putExtra(getString(R.string.webView_to_fetch),R.id.signin_textview_termsAndConditionsLink);
				startActivityForResult(i, 0);
				
			}
		});
		
		mPrivacyPolicy = (TextView) view.findViewById(R.id.registration_textview_privacyPolicyLink);
		mPrivacyPolicy.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(getActivity(),HelpwebViewActivity.class); 
				i.putExtra(getString(R.string.webView_to_fetch),R.id.signin_textview_privacyPolicyLink);
				startActivityForResult(i, 0);
			}
		});

		mDisplayName_editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Italic while empty, normal once text is typed: typing "a" switches to normal,
				// deleting it goes back to italic.
				mDisplayName_editText.setTypeface(null,
						s.length() > 0 ? Typeface.NORMAL : Typeface.ITALIC);
			}
		});
		mEmail_editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				mEmail_editText.setTypeface(null,
						s.length() > 0 ? Typeface.NORMAL : Typeface.ITALIC);
			}
		});
		mPassword_editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				mPassword_editText.setTypeface(null,
						s.length() > 0 ? Typeface.NORMAL : Typeface.ITALIC);
			}
		});
		return view;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The request code is not checked, so RESULT_OK from any started activity passes RESULT_OK
		// to the host activity and finishes it.
		if(resultCode==Activity.RESULT_OK){
			Intent intent = new Intent();
			this.getActivity().setResult(Activity.RESULT_OK, intent);
			this.getActivity().finish();
		}
	}
	
	/**
	 * Checks run in order: age checkbox, empty fields, password length of at least 6, then an
	 * email containing both "@" and "."; only the first failing check's message is shown.
	 */
	public void registerForSite() {

		if (mThirteenCheckbox.isChecked()) {
			
			mDisplayName = mDisplayName_editText.getText().toString();
			mEmail = mEmail_editText.getText().toString();
			mPassword = mPassword_editText.getText().toString();
			
			// Name and email are trimmed for this test but the password is not, so a password of
			// three spaces passes here and then fails the length check.
			if(mDisplayName.trim().length() <= 0 || mEmail.trim().length() <= 0 || mPassword.length() <= 0){
				mWarningOfIssue.setVisibility(View.VISIBLE);
				mWarningOfIssue.setText(getString(R.string.registration_fieldWarning));
			}else if (mPassword.length() >= 6) {

				if (!(mEmail.contains("@") && mEmail.contains("."))) {

					mWarningOfIssue.setVisibility(View.VISIBLE);
					mWarningOfIssue.setText(getString(R.string.registration_user_check_errorMessage));
				} else {
					FragmentManager fm = getActivity().getSupportFragmentManager();

					mWarningOfIssue.setVisibility(View.GONE);
					mWarningOfIssue.setText("");

					// hide soft keyboard
					hideDefaultKeyboard();
					mainLinearLayout.requestFocus();
					
					CreateAccountRequest ccr = new CreateAccountRequest(getActivity(), mDisplayName, mEmail, mPassword);
					// The key is stored before execution so onSaveInstanceState and the pending
					// helpers can find this request; results are cached for one second.
					mCreateCacheKey = ccr.createCacheKey();
					ccr.checkTokenAndExecute(mSpiceManager, ccr, mCreateCacheKey,DurationInMillis.ONE_SECOND,new CreateAccountRequestListener());

					// Dismissed by tag in createAccountSuccess or createAccountFailure.
					mRegistrationLoadingDialog.show(fm,CREATE_DIALOG_LOADING);
				}

			} else {
				mWarningOfIssue.setVisibility(View.VISIBLE);
				mWarningOfIssue.setText(getString(R.string.registration_short_password_warning));
			}

		} else {

			mWarningOfIssue.setVisibility(View.VISIBLE);
			mWarningOfIssue.setText(getString(R.string.registration_thirteenWarning));
		}
	}

    /**
     * A dialog already present under the tag is shown as it is; only a newly created one receives
     * message.
     */
    public void openDialogSingle(String message) {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        mSingleButtonDialog = (SingleButtonDialogFragment) fm.findFragmentByTag(SINGLE_DIALOG_LOADING);
        if(mSingleButtonDialog == null) {
          mSingleButtonDialog = SingleButtonDialogFragment.newInstance(message, false);
        }
        mSingleButtonDialog.show(fm,SINGLE_DIALOG_LOADING);
    }


	/**
	 * id is a string resource handed to the dialog together with redirect and recipe; this
	 * fragment is set as its target with request code 1.
	 */
	public void openDialog(int id) {
		FragmentManager fm = getActivity().getSupportFragmentManager();
		mRegistrationDialog = (RegistrationDialogFragment) fm.findFragmentByTag(DIALOG_LOADING);
		if(mRegistrationDialog ==null) {
			mRegistrationDialog = RegistrationDialogFragment.newInstance(id,mRedirect,mRecipe);
		}
		mRegistrationDialog.setCancelable(false);
		mRegistrationDialog.setTargetFragment(this, 1);
		mRegistrationDialog.show(fm,DIALOG_LOADING);
	}

	/**
	 * The password argument is not used; the token request is built from the stored mEmail and
	 * mPassword. The sign-in dialog is shown before the create dialog is dismissed.
	 */
	public void createAccountSuccess(String password) {
		TrackingUtils.get(getActivity()).addCommonActionParams("Sign Up","Registration","event11","Registration",new HashMap<>());
		mWarningOfIssue.setVisibility(View.GONE);
		UserTokenRequest tokenRequest = new UserTokenRequest(getActivity(), mEmail, mPassword);
		mTokenCacheKey = tokenRequest.createCacheKey();
		tokenRequest.checkTokenAndExecute(mSpiceManager, tokenRequest,mTokenCacheKey, DurationInMillis.ONE_SECOND,new UserTokenRequestListener());

		FragmentManager fm = getActivity().getSupportFragmentManager();
		mSignInDialogFragment.show(fm, SIGN_DIALOG_LOADING);
		dismissCreateDialog(getActivity().getSupportFragmentManager());
	}

	private class CreateAccountPendingRequestListener implements PendingRequestListener<String> {
		@Override
		public void onRequestNotFound() {
			// Shows the generic create error only if the create dialog is still in the fragment
			// manager.
			dismissCreateDialogWithError(getActivity().getSupportFragmentManager());
		}

		@Override
		public void onRequestFailure(SpiceException spiceException) {
			createAccountFailure(spiceException);
		}

		@Override
		public void onRequestSuccess(String password) {
			createAccountSuccess(password);
		}
	}

	private class UserTokenRequestListener implements RequestListener<UserToken> {
		@Override
		public void onRequestFailure(SpiceException spiceException) {
			// Dismisses with the generic message first; onUserTokenRequestFailure then replaces it
			// with a status-specific one when the status code is mapped.
			dismissSignInDialogWithError(getActivity().getSupportFragmentManager());
			onUserTokenRequestFailure(spiceException);
		}

		@Override
		public void onRequestSuccess(UserToken userToken) {
			onUserTokenRequestSuccess(userToken);
		}
	}

	private class UserTokenPendingRequestListener implements PendingRequestListener<UserToken> {
		@Override
		public void onRequestNotFound() {
			dismissSignInDialogWithError(getActivity().getSupportFragmentManager());
		}
		@Override
		public void onRequestFailure(SpiceException spiceException) {
			dismissSignInDialogWithError(getActivity().getSupportFragmentManager());
			onUserTokenRequestFailure(spiceException);
			// Only the reattached path opens this dialog after a token failure; the fresh path in
			// UserTokenRequestListener shows just the warning.
			openDialog(R.string.registration_success_logIn_fail);
		}
		@Override
		public void onRequestSuccess(UserToken userToken) {
			onUserTokenRequestSuccess(userToken);
		}
	}

	private void onUserTokenRequestFailure(SpiceException spiceException) {
		String errorMessage = "";
		mWarningOfIssue.setVisibility(View.VISIBLE);
		int statusCode = AllrecipesSpiceRequest.returnStatusCode(getActivity(), spiceException);

		// Codes other than 400, 401, 500 and 503 leave errorMessage empty, so a 404 keeps whatever
		// text dismissSignInDialogWithError set.
		switch (statusCode) {
			case 400:
				errorMessage = getString(R.string.signIn_oops);
				break;
			case 401:
				errorMessage = getString(R.string.error_401);
				break;
			case 500:
				errorMessage = getString(R.string.error_no_network);
				break;
			case 503:
				errorMessage = getString(R.string.error_503);
				break;
        }

		dismissSignInDialogWithError(getActivity().getSupportFragmentManager());
		if (!TextUtils.isEmpty(errorMessage)) {
			mWarningOfIssue.setText(errorMessage);
		}
	}

	private void onUserTokenRequestSuccess(UserToken userToken) {
		// The user id from the token response is what the user request fetches.
		mTempUserId = userToken.getUserId();
		UserRequest userRequest = new UserRequest(getActivity(), userToken.getUserId());
		mUserCacheKey = userRequest.createCacheKey();
		userRequest.checkTokenAndExecute(mSpiceManager, userRequest, mUserCacheKey,DurationInMillis.ONE_SECOND,new UserRequestListener());
	}

	private class UserRequestListener implements RequestListener<User> {
		@Override
		public void onRequestFailure(SpiceException spiceException) {
			dismissSignInDialogWithError(getActivity().getSupportFragmentManager());
		}

		@Override
		public void onRequestSuccess(User result) {
			// On a fetched user, favorites extraction starts as a service, the sign-in dialog
			// closes and the success dialog opens.
			Intent extractFavoritesIntent = new Intent(getActivity(),ExtractFavoritesService.class);
			getActivity().startService(extractFavoritesIntent);
			dismissSignInDialog(getActivity().getSupportFragmentManager());
			openDialog(R.string.registration_success_logIn_success);
		}
	}
	private class UsersPendingRequestListener implements PendingRequestListener<User> {
		@Override
		public void onRequestNotFound() {
			// Shows the generic error only when the sign-in dialog is still present.
			dismissSignInDialogWithError(getActivity().getSupportFragmentManager());
		}
		@Override
		public void onRequestFailure(SpiceException spiceException) {
			dismissSignInDialogWithError(getActivity().getSupportFragmentManager());
		}
		@Override
		public void onRequestSuccess(User result) {
			Intent extractFavoritesIntent = new Intent(getActivity(),ExtractFavoritesService.class);
			getActivity().startService(extractFavoritesIntent);
			dismissSignInDialog(getActivity().getSupportFragmentManager());
			openDialog(R.string.registration_success_logIn_success);
		}
	}
	public void createAccountFailure(SpiceException spiceException) {
		String errorMessage = "";

		// Only HTTP client errors are parsed; the body must be JSON with an "exceptionMessage"
		// string, or getString throws and the generic message is used.
		if(spiceException.getCause() instanceof HttpClientErrorException) {
			HttpClientErrorException httpException = (HttpClientErrorException) spiceException.getCause();
			try {
				JSONObject errorJSON = new JSONObject(httpException.getResponseBodyAsString());
				String exceptionMessage = errorJSON.getString("exceptionMessage");

				if(!TextUtils.isEmpty(exceptionMessage)) {
					exceptionMessage = exceptionMessage.toLowerCase();
					// Matching is on the lowercased text, so "User Already Exists With The Email
					// x" selects the duplicate-email message and also opens a single-button
					// dialog.
					if (exceptionMessage.contains("user already exists with the email")) {
						errorMessage = getString(R.string.registration_create_check_emailErrorMessage);
                        openDialogSingle(errorMessage);
					} else if (exceptionMessage.contains("the password is not valid")) {
						errorMessage = getString(R.string.registration_invalid_password_error);
                        openDialogSingle(errorMessage);
					}
				}
			} catch (JSONException e) {
				//ignored
			}
		}

		// Non-HTTP failures, unparseable bodies and unmatched messages all fall back to this text.
		if(TextUtils.isEmpty(errorMessage)){
			errorMessage = getString(R.string.registration_user_check_errorMessage);
		}

		mSignIn_textView.requestFocus();
		mWarningOfIssue.setVisibility(View.VISIBLE);
		mWarningOfIssue.setText(errorMessage);
		mWarningOfIssue.invalidate();

		// Dismissed last, after the warning is in place.
		dismissCreateDialog(getActivity().getSupportFragmentManager());
	}

	private void pendingCreateAccountRequest() {
		if (mCreateCacheKey != null) {
			// If no request with this key is pending, the PendingRequestListener's
			// onRequestNotFound runs instead.
			mSpiceManager.addListenerIfPending(String.class, mCreateCacheKey,new CreateAccountPendingRequestListener());
		}
	}

	private void pendingTokenRequest() {
		if(mTokenCacheKey!=null){
			mSpiceManager.addListenerIfPending(UserToken.class, mTokenCacheKey,new UserTokenPendingRequestListener());
		}
	}
	private void pendingUserRequest() {
		if(mUserCacheKey!=null){
			mSpiceManager.addListenerIfPending(User.class, mUserCacheKey,new UsersPendingRequestListener());
		}
	}
	
	/**
	 * Looks the dialog up by tag, so it works whether the dialog was created here or restored;
	 * nothing happens when none is found.
	 */
	public void dismissCreateDialog(FragmentManager fm) {
		RegistrationLoadingDialogFragment registrationLoadingDialog = (RegistrationLoadingDialogFragment) fm
				.findFragmentByTag(CREATE_DIALOG_LOADING);
		if (registrationLoadingDialog != null) {
			registrationLoadingDialog.dismiss();
		}
	}
	public void dismissCreateDialogWithError(FragmentManager fm) {
		RegistrationLoadingDialogFragment registrationLoadingDialog = (RegistrationLoadingDialogFragment) fm
				.findFragmentByTag(CREATE_DIALOG_LOADING);
		if (registrationLoadingDialog != null) {
			// The warning is set only when the dialog is found, so a not-found callback with no
			// dialog on screen leaves the warning unchanged.
			mWarningOfIssue.setVisibility(View.VISIBLE);
			mWarningOfIssue.setText(getString(R.string.registration_create_check_errorMessage));
			registrationLoadingDialog.dismiss();
		}
	}
	public void dismissSignInDialogWithError(FragmentManager fm) {
		SignInDialogFragment registrationLoadingDialog = (SignInDialogFragment) fm
				.findFragmentByTag(SIGN_DIALOG_LOADING);
		if (registrationLoadingDialog != null) {
			mWarningOfIssue.setVisibility(View.VISIBLE);
			mWarningOfIssue.setText(getString(R.string.registration_create_check_errorMessage));
			registrationLoadingDialog.dismiss();
		}
	}
	private void hideDefaultKeyboard() {
		// This changes the window's soft-input mode to hidden and also dismisses the keyboard
		// through the input method manager.
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			// Uses mainLinearLayout's window token; registerForSite moves focus to that layout
			// right after this call.
			imm.hideSoftInputFromWindow(mainLinearLayout.getWindowToken(), 0);
		}
	}

	public void dismissSignInDialog(FragmentManager fm) {
		SignInDialogFragment registrationLoadingDialog = (SignInDialogFragment) fm
				.findFragmentByTag(SIGN_DIALOG_LOADING);
		if (registrationLoadingDialog != null) {
			// Clears the warning on success, hiding any earlier error text.
			mWarningOfIssue.setVisibility(View.GONE);
			registrationLoadingDialog.dismiss();
		}
	}
	
}
