package com.norvivia.spinner.free;

import android.os.Bundle;

import com.norvivia.spinner.free.fragments.FacebookEmailFragment;

/**
 * Asks for the e-mail address Facebook did not give; the fragment returns it as the result extra
 * "emailAddress".
 */
public class FacebookEmailActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fragmentContainer, new FacebookEmailFragment()).commit();
        }
    }
}
