package com.norvivia.spinner.free.fragments;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.norvivia.spinner.free.R;

/**
 * Progress dialog shown while a sign-in request runs; the request callbacks dismiss it.
 */
public class SignInDialogFragment extends DialogFragment {

    public static SignInDialogFragment newInstance() {
        return new SignInDialogFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setMessage(getString(R.string.progress_please_wait));
        dialog.setIndeterminate(true);
        return dialog;
    }
}
