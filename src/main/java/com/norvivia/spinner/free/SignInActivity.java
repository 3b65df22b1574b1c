/*
 * Hosts the sign-in screen. On first creation it adds the fragment made by createFragment to the
 * container, and otherwise it keeps the one the fragment manager restored. The is-source-taste
 * flag from the launching intent is copied into the fragment's arguments, and selected activity
 * results are passed on to that fragment.
 */
package com.norvivia.spinner.free;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import android.view.MenuItem;

import com.norvivia.spinner.free.fragments.SignInFragment;
import com.norvivia.spinner.free.helpers.SharedPrefsManager;

public class SignInActivity extends BaseActivity {
    private static final String TAG = "SignInActivity";

    public static final int REQUEST_CODE_SIGNIN = 0;
    public static final int REQUEST_AUTHORIZATION = 1;
    public static final String EXTRA_IS_SOURCE_TASTE = "is.source.taste";

    private Fragment fragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setActionBarTitle(getSupportActionBar(), getString(R.string.navigation_sign_in_text));

        FragmentManager fm = getSupportFragmentManager();
        // After recreation the fragment manager has already restored the fragment with its
        // arguments, so it is found here and not added a second time.
        fragment = fm.findFragmentById(R.id.fragmentContainer);

        if (fragment == null) {
            fragment = createFragment();

            Bundle args = new Bundle();
            Intent intent = getIntent();

            if (intent != null) {
                // A missing extra defaults to false; with a null intent the arguments bundle stays
                // empty.
                args.putBoolean(EXTRA_IS_SOURCE_TASTE, intent.getBooleanExtra(EXTRA_IS_SOURCE_TASTE, false));
            }

            fragment.setArguments(args);

            fm.beginTransaction().add(R.id.fragmentContainer, fragment, "SignInFragment").commit();
        }
    }

    /**
     * This is an overridable factory; whatever it returns gets the arguments and the
     * "SignInFragment" tag below.
     */
    protected Fragment createFragment() {
        return new SignInFragment();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The home button closes the activity.
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // social login type 3 also hands its result to the fragment
        if (SharedPrefsManager.get(this).getSocialLoginType() == 3 || requestCode == REQUEST_AUTHORIZATION) {
            // For example, request code 0 (REQUEST_CODE_SIGNIN) reaches the fragment only when the
            // stored login type is 3, while request code 1 (REQUEST_AUTHORIZATION) always does.
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
