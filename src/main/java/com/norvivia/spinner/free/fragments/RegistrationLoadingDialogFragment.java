package com.norvivia.spinner.free.fragments;

/**
 * Progress dialog shown while the create-account request runs.
 */
public class RegistrationLoadingDialogFragment extends SignInDialogFragment {

    public static RegistrationLoadingDialogFragment newInstance() {
        return new RegistrationLoadingDialogFragment();
    }
}
