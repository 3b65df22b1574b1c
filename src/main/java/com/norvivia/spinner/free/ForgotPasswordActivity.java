package com.norvivia.spinner.free;

import android.os.Bundle;

import com.norvivia.spinner.free.fragments.ForgotPasswordFragment;

/**
 * Hosts the forgot-password form. The intent extras ("forgot.message", "forgot.email") become the
 * fragment's arguments.
 */
public class ForgotPasswordActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) == null) {
            ForgotPasswordFragment fragment = new ForgotPasswordFragment();
            Bundle args = getIntent().getExtras();
            fragment.setArguments(args != null ? args : new Bundle());
            getSupportFragmentManager().beginTransaction().add(R.id.fragmentContainer, fragment).commit();
        }
    }
}
