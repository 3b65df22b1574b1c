package com.jalbelor.footmarkssdkm2;

import android.Manifest;
import androidx.annotation.Nullable;

import com.jalbelor.footmarkssdkm2.util.Utils;

/**
 * Checks the permissions the SDK needs before it starts: fine location (beacon scanning and
 * location pulses).
 */
class PermissionChecker {

    @Nullable
    private JalbelorSdkError error;

    PermissionChecker() { }

    boolean arePermissionsGranted() {
        if (!Utils.checkPermission(JalbelorBase.getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION)) {
            error = new JalbelorSdkError(JalbelorSdkError.Error.LOCATION_PERMISSION_NOT_ENABLED,
                    JalbelorBase.getApplicationContext().getString(R.string.error_message_location_permission));
            return false;
        }
        error = null;
        return true;
    }

    @Nullable
    JalbelorSdkError getError() { return error; }
}
