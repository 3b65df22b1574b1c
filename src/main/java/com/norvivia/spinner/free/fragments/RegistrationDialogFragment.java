package com.norvivia.spinner.free.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.norvivia.spinner.free.models.Recipe;

/**
 * Message after an account was created. Its button reports RESULT_OK (with the redirect and recipe)
 * to the target fragment under the target request code.
 */
public class RegistrationDialogFragment extends DialogFragment {

    public static RegistrationDialogFragment newInstance(int messageResId, String redirect, Recipe recipe) {
        RegistrationDialogFragment fragment = new RegistrationDialogFragment();
        Bundle args = new Bundle();
        args.putInt("message", messageResId);
        args.putString("redirect", redirect);
        args.putSerializable("recipe.Recipe", recipe);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage(getArguments().getInt("message"))
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent data = new Intent();
                        data.putExtras(getArguments());
                        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, data);
                    }
                })
                .create();
    }
}
