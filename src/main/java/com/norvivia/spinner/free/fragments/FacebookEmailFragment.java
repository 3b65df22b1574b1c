/*
 * Collects an email address and returns it to the hosting activity as its result. The keyboard
 * Done action and the finish button both send the trimmed text to checkEmail. checkEmail either
 * shows an error in a single-button dialog or sets RESULT_OK with the address under
 * ARGS_EMAIL_ADDRESS and finishes the activity. While the field is empty its typeface is italic.
 */
package com.norvivia.spinner.free.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import android.text.Editable;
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

public class FacebookEmailFragment extends Fragment {
	private static final String TAG = "FacebookEmailFragment";

	private static final String SINGLE_DIALOG_LOADING = "SingleDialog";

	/**
	 * Key of the result extra that carries the accepted address back to the caller.
	 */
	public static final String ARGS_EMAIL_ADDRESS = "emailAddress";

	private SingleButtonDialogFragment mSingleButtonDialog;

	private EditText mEmailEditText;
	private Button mFinishButton;

	public FacebookEmailFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_facebook_email, container, false);

		mEmailEditText = (EditText) rootView.findViewById(R.id.facebook_email_editText);
		mFinishButton = (Button) rootView.findViewById(R.id.facebook_email_finish_button);

		mEmailEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the Done action is consumed; returning false for other actions leaves them
				// to the default handling.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					String email = mEmailEditText.getText().toString().trim();
					checkEmail(email);
					return true;
				}
				return false;
			}
		});

		mFinishButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String email = mEmailEditText.getText().toString().trim();
				checkEmail(email);
			}
		});

		mEmailEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Italic when empty, so the hint shows in italics and typed text in the normal
				// style.
				mEmailEditText.setTypeface(null, s.length() > 0 ? Typeface.NORMAL : Typeface.ITALIC);
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		return rootView;
	}

	public void checkEmail(String email) {
		// Both callers here pass trimmed text, so a blank entry counts as missing rather than
		// invalid.
		if (email == null || email.isEmpty()) {
			openDialogSingle(getResources().getString(R.string.facebook_email_missing_email), false);
		} else if (!isEmailValid(email)) {
			// Patterns.EMAIL_ADDRESS needs at least one dot in the domain after the @, so text
			// with no dot there is rejected.
			openDialogSingle(getResources().getString(R.string.facebook_email_invalid_email), false);
		} else {
			Intent data = new Intent();
			data.putExtra(ARGS_EMAIL_ADDRESS, email);
			getActivity().setResult(Activity.RESULT_OK, data);
			getActivity().finish();
		}
	}

	boolean isEmailValid(CharSequence email) {
		return Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	public void openDialogSingle(String message, boolean reset) {
		FragmentManager fm = getActivity().getSupportFragmentManager();
		// It first looks for a dialog under the same tag and creates one only if none is found;
		// the reset flag is passed only to a newly created dialog.
		mSingleButtonDialog = (SingleButtonDialogFragment) fm.findFragmentByTag(SINGLE_DIALOG_LOADING);

		if (mSingleButtonDialog == null) {
			mSingleButtonDialog = SingleButtonDialogFragment.newInstance(message, reset);
		}

		mSingleButtonDialog.show(fm, SINGLE_DIALOG_LOADING);
	}
}
