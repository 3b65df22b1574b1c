/*
 * Lets a user ask for a password reset by email. The keyboard Done action and the button both pass
 * the trimmed input to checkEmail, which either shows an error dialog or shows a blocking progress
 * dialog and runs a UserForgotPasswordRequest through the SpiceManager. The inner listener cancels
 * the progress dialog and reports the outcome in a single-button dialog, passing shouldFinish as
 * true only on success. The SpiceManager starts in onStart and is told to stop in onStop; the
 * saved request cache key lets onStart reattach a listener to a request still pending after a
 * stop.
 */
package com.norvivia.spinner.free.fragments;

import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.norvivia.spinner.free.R;
import com.norvivia.spinner.free.models.User;
import com.norvivia.spinner.free.requests.AllrecipesSpiceRequest;
import com.norvivia.spinner.free.requests.UserForgotPasswordRequest;
import com.norvivia.spinner.free.services.ARSpiceService;
import com.crashlytics.android.Crashlytics;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.PendingRequestListener;

public class ForgotPasswordFragment extends Fragment {

    private static final String TAG = "ForgotPasswordFragment";

    private EditText mEnterEmailEditText;
    private Button mForgotPasswordButton;
    /**
     * Created by each valid checkEmail call and cancelled by every listener callback;
     * mRequestCacheKey is set only after it, so a reattached listener finds it set.
     */
    private ProgressDialog mProgressDialog;
    /**
     * The single button dialog currently shown by this fragment
     */
    private SingleButtonDialogFragment mSingleButtonDialog;
    /**
     * Used both to look up an existing dialog and to show a new one, so at most one is added under
     * this tag.
     */
    private static final String SINGLE_DIALOG_LOADING = "SingleDialog";
    /**
     * The SpiceManager that will be used to run requests
     */
    protected SpiceManager mSpiceManager = new SpiceManager(ARSpiceService.class);
    /**
     * Null until the first valid submission, in which case onStart attaches no listener.
     */
    private String mRequestCacheKey;
    /**
     * Set in onStop: shouldStop drops the listener of a request still in flight, so onStart
     * reattaches it.
     */
    private boolean wasStopped;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setHasOptionsMenu(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        Crashlytics.log("Starting SpiceManager for " + this.getClass().getSimpleName());
        // Must run before any request executes, since checkEmail hands requests to this manager.
        mSpiceManager.start(getActivity());
        if (wasStopped) {
            wasStopped = false;
            if (mRequestCacheKey != null) {
                // Reattaches by result class and cache key; if no such request is pending, the
                // listener's onRequestNotFound cancels the progress dialog.
                mSpiceManager.addListenerIfPending(User.class, mRequestCacheKey, new UserForgotPasswordRequestListener());
            }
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

        View rootView = inflater.inflate(R.layout.fragment_forgot_password, container, false);

        mForgotPasswordButton = (Button) rootView.findViewById(R.id.forgotPassword_password_button);
        mEnterEmailEditText = (EditText) rootView.findViewById(R.id.forgotPassword_email_edittext);

        // The arguments bundle must be supplied; both keys are read from it without a null check,
        // and empty values leave the layout defaults.
        Bundle b = getArguments();
        String message = b.getString("forgot.message");
        if (!TextUtils.isEmpty(message)) {
            TextView tv = (TextView) rootView.findViewById(R.id.forgot_password_header);
            tv.setText(message);
        }

        String email = b.getString("forgot.email");
        if (!TextUtils.isEmpty(email))
            mEnterEmailEditText.setText(email);

        mEnterEmailEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                // Returns true only for Done, consuming it; other actions return false so the
                // default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    String email = mEnterEmailEditText.getText().toString().trim();
                    checkEmail(email);
                    return true;
                }
                return false;
            }
        });

        mForgotPasswordButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                String email = mEnterEmailEditText.getText().toString().trim();
                checkEmail(email);
            }
        });

        mEnterEmailEditText.addTextChangedListener(new TextWatcher() {

            // Italic while empty and normal once text exists; the null typeface keeps the default
            // family and changes only the style.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    mEnterEmailEditText.setTypeface(null, Typeface.NORMAL);
                } else {
                    mEnterEmailEditText.setTypeface(null, Typeface.ITALIC);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });

        return rootView;
    }

    public void checkEmail(String email) {
        // Checked in order: "" gives the missing-email message, a pattern match starts the
        // request, and anything else, including null or "abc", gives the invalid-email message.
        if (email != null && email.isEmpty()) {
            String message = getResources().getString(R.string.forgot_password_email_missing);
            openDialogSingle(message, false);
        } else if (email != null && isEmailValid(email)) {

            mProgressDialog = new ProgressDialog(getActivity());
            mProgressDialog.setMessage("Checking Email\u2026");
            // Not cancelable, so only a listener callback can dismiss it once the request is
            // running.
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();

            UserForgotPasswordRequest request = new UserForgotPasswordRequest(getActivity(), email);
            // Stored before execution so onStart can reattach to this request after a stop.
            mRequestCacheKey = request.createCacheKey();
            request.checkTokenAndExecute(mSpiceManager, request, mRequestCacheKey, 1000L, new UserForgotPasswordRequestListener());
        } else {
            String message = getResources().getString(R.string.forgot_password_invalid_email);
            openDialogSingle(message, false);
        }
    }

    boolean isEmailValid(CharSequence email) {
        // matches() requires the whole string to fit Patterns.EMAIL_ADDRESS, not just a substring.
        return android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Reset password listener to respond to request completion.
     */
    private class UserForgotPasswordRequestListener implements PendingRequestListener<User> {

        /**
         * Called when a reattach finds no pending request under the saved key.
         */
        public void onRequestNotFound() {
            mProgressDialog.cancel();
        }

        public void onRequestFailure(SpiceException spiceException) {
            mProgressDialog.cancel();

            String message = "Error";

            // Mapping: 400 or 401 gives the invalid-email text, 500 or 503 gives the server error
            // text, and any other code keeps "Error".
            int statusCode = AllrecipesSpiceRequest.returnStatusCode(getActivity(), spiceException);

            switch (statusCode) {
                case 400:
                case 401:
                    message = getString(R.string.forgot_password_invalid_email);
                    break;
                case 500: // server error
                case 503: // service unavailable
                    message = getString(R.string.error_500);
                    break;
                default:
                    break;
            }

            openDialogSingle(message, false);
        }

        public void onRequestSuccess(User result) {
            mProgressDialog.cancel();

            String message = getResources().getString(R.string.forgot_password_request_sent);
            // The only call that passes true, so only a successful request asks the dialog to
            // finish.
            openDialogSingle(message, true);
        }
    }

    /**
     * Shows a SingleButtonDialogFragment, reusing one already added under the dialog tag
     *
     * @param message
     * @param shouldFinish
     */
    public void openDialogSingle(String message, boolean shouldFinish) {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // A dialog already added under the tag is reused as is, keeping the message and flag it
        // was created with; the new arguments apply only when none is found.
        mSingleButtonDialog = (SingleButtonDialogFragment) fm
                .findFragmentByTag(SINGLE_DIALOG_LOADING);
        if (null == mSingleButtonDialog) {
            mSingleButtonDialog = SingleButtonDialogFragment.newInstance(message, shouldFinish);
        }

        mSingleButtonDialog.show(fm, SINGLE_DIALOG_LOADING);
    }
}
