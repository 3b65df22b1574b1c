package com.norvivia.spinner.free;

import android.os.Bundle;

import com.norvivia.spinner.free.fragments.RegistrationFragment;

/**
 * Hosts the registration form; the fragment sets RESULT_OK and finishes this activity.
 */
public class RegistrationActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fragmentContainer, new RegistrationFragment()).commit();
        }
    }
}
