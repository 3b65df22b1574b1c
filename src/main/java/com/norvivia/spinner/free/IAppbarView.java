package com.norvivia.spinner.free;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.norvivia.spinner.free.models.IUserBase;

/**
 * Defines how an appbar should behave.
 */
public interface IAppbarView
{
    /**
     * A Bundle saved with saveDataState under a key is meant to be read back here with the same
     * key.
     */
    Bundle getDataState(String key);

    void saveDataState(String key, Bundle data);

    boolean usesTabs();

    IUserBase getUpdatedUser();

    void insertFragmentIntoHeader(Fragment fragment);

    void setupTabs(ViewPager viewPager);

    /**
     * Method to show or hide the Toolbar.
     */
    void toggleAppBarLayout(boolean toggleOn);

    /**
     * Method to show or hide the TabLayout.
     */
    void toggleTabLayout(boolean toggleOn);
}
