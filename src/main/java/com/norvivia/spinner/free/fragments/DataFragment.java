package com.norvivia.spinner.free.fragments;

import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Headless fragment that keeps keyed Bundles across configuration changes. newOrExisting() returns
 * the one instance registered under TAG in the given FragmentManager.
 */
public class DataFragment extends Fragment {

    private static final String TAG = DataFragment.class.getSimpleName();

    private final Map<String, Bundle> dataMap = new HashMap<>();

    public static DataFragment newOrExisting(FragmentManager fragmentManager) {
        // See if we already have a dataFragment, owned by the hosting activity for our tag
        DataFragment dataFragment = (DataFragment) fragmentManager.findFragmentByTag(TAG);

        if (dataFragment != null)
            return dataFragment;

        // We don't have a dataFragment, so create a new one. It is added without a view,
        // so it is an "invisible" fragment. Even though it's missing a view, it can still contain data!
        dataFragment = new DataFragment();

        // commit() runs later, so findFragmentByTag only finds this instance after the transaction
        // has executed. If adding fails, the instance is still returned, unattached.
        try {
            fragmentManager.beginTransaction()
                    .add(dataFragment, TAG)
                    .commit();
        } catch (Exception e){
            Log.e(TAG, "Error adding dataFragment: " + e.getLocalizedMessage());
        }

        return dataFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Because the fragment is retained, dataMap outlives rotation but not the activity
        // finishing or the process dying.
        setRetainInstance(true);
    }

    /**
     * Storing under an existing key replaces the old value. A null Bundle reads back the same as a
     * missing key.
     */
    public void setData(@NonNull String key, Bundle data) {
        dataMap.put(key, data);
    }

    public @Nullable Bundle getData(@NonNull String key) {
        return dataMap.get(key);
    }

    public void clear() {
        dataMap.clear();
    }
}
