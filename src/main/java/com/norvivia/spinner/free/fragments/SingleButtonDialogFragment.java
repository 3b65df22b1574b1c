/*
 * Shows a one-button message dialog whose text, and whether to finish the activity, come from the
 * arguments set by newInstance. Back-press and outside touches can't cancel it, so the button is
 * the only way out: it dismisses the dialog and, when the close flag is set, finishes the host
 * activity. The instance is retained across configuration changes, and onDestroyView clears the
 * dialog's dismiss message when retained, so tearing down the view does not report a dismissal to
 * the fragment.
 */
package com.norvivia.spinner.free.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.norvivia.spinner.free.R;

public class SingleButtonDialogFragment extends DialogFragment {

    public static final String TAG_RES_ID = "resId";
    public int mStringResId;
    boolean closeActivity = false;

    public static SingleButtonDialogFragment newInstance(String message, boolean close) {
        SingleButtonDialogFragment fragment = new SingleButtonDialogFragment();

        Bundle args = new Bundle();
        args.putString("title", message);
        args.putBoolean("close", close);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog d = super.onCreateDialog(savedInstanceState);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);

        d.setContentView(R.layout.dialog_single_button);

        // The fallback text is used only when there are no arguments at all. With arguments, a
        // missing "title" yields null.
        String title = "Oops, try again.";

        Bundle args = getArguments();

        if (args != null) {
            title = args.getString("title");
            closeActivity = args.getBoolean("close", false);
        }

        TextView message = (TextView) d.findViewById(R.id.textView_dialog_message);
        message.setText(title);

        Button confirmButton = (Button) d.findViewById(R.id.dialog_confirm_button);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                // Finish the activity if needed
                if (closeActivity) {
                    // Finishes the host after the dialog is dismissed, only when the "close"
                    // argument was true.
                    getActivity().finish();
                }
            }
        });
        // setCancelable(false) blocks the back key, and setCanceledOnTouchOutside blocks outside
        // touches, leaving the button as the only exit.
        setCancelable(false);
        d.setCanceledOnTouchOutside(false);
        return d;
    }

    @Override
    public void onDestroyView()
    {
        // Only a retained fragment with a live dialog is affected; otherwise teardown follows the
        // normal DialogFragment path.
        if (getDialog() != null && getRetainInstance()) {
            getDialog().setDismissMessage(null);
        }
        super.onDestroyView();
    }
}
