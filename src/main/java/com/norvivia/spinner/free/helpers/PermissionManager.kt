/*
 * Handles Android runtime permissions for fragments and activities. It asks for location, camera
 * or storage access, putting an explanation dialog first when the system advises one. It
 * interprets the results that come back under the request codes defined here, and offers a dialog
 * leading to the app's settings page when access stays refused. The request methods and the
 * process methods are paired by these codes: the caller's onRequestPermissionsResult passes the
 * returned code to the matching process method. The shared helpers take Any and branch on Fragment
 * or Activity. PermissionListener instead uses the AndroidX Activity Result API, one permission at
 * a time.
 */
package com.norvivia.spinner.free.helpers

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.norvivia.spinner.free.R

class PermissionManager {
    companion object {
        private const val TAG = "PermissionManager"

        /**
         * These values double as indexes into permissionName's array (0 fine location, 1 camera, 2
         * write storage) and as the keys of permissionRationaleMessageId, so renumbering them
         * changes both mappings.
         */
        const val REQUEST_LOCATION = 0
        const val REQUEST_CAMERA = 1
        const val REQUEST_EXTERNAL_STORAGE = 2

        @JvmStatic
        fun grantedPermission(context: Context, permissionName: String): Boolean {
            return ContextCompat.checkSelfPermission(context, permissionName) == PackageManager.PERMISSION_GRANTED
        }

        /**
         * Exactly one of fragment or activity ends up non-null. A fragment whose context is null,
         * such as one not attached, makes the method do nothing.
         */
        private fun requestPermission(source: Any, permissions: Array<String>, requestCode: Int) {
            var fragment: Fragment? = null
            var activity: Activity? = null
            var context: Context? = null

            if (source is Fragment) {
                fragment = source
                context = source.context
            } else if (source is Activity) {
                activity = source
                context = source
            } else {
                return
            }

            if (context != null) {
                var showExplanation = false
                // The loop stops at the first permission for which the system advises a rationale.
                // If none does, showExplanation stays false and the request goes out directly.
                for (permission in permissions) {
                    if (fragment != null) {
                        showExplanation = fragment!!.shouldShowRequestPermissionRationale(permission)
                    }
                    if (activity != null) {
                        showExplanation = ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)
                    }
                    if (showExplanation) {
                        break
                    }
                }

                // With a rationale, the system request is deferred until the dialog's only button
                // is pressed. Closing the dialog another way, such as with back, sends no request.
                if (showExplanation) {
                    val builder = AlertDialog.Builder(context)
                    builder.setMessage(permissionRationaleMessageId(requestCode))
                    builder.setPositiveButton(R.string.permission_rationale_dialog_close_button) { dialog, _ ->
                        dialog.dismiss()
                        if (fragment != null) {
                            fragment.requestPermissions(permissions, requestCode)
                        }
                        if (activity != null) {
                            ActivityCompat.requestPermissions(activity, permissions, requestCode)
                        }
                    }
                    builder.create().show()
                } else {
                    if (fragment != null) {
                        fragment.requestPermissions(permissions, requestCode)
                    }
                    if (activity != null) {
                        ActivityCompat.requestPermissions(activity, permissions, requestCode)
                    }
                }
            }
        }

        @JvmStatic
        fun requestLocationPermission(fragment: Fragment) {
            // From API 29 (Q) background location is a separate permission, so it is added to the
            // same request.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                requestPermission(fragment, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION), REQUEST_LOCATION)
            } else {
                requestPermission(fragment, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION), REQUEST_LOCATION)
            }
        }

        @JvmStatic
        fun requestCameraPermission(fragment: Fragment) {
            requestPermission(fragment, arrayOf(Manifest.permission.CAMERA), REQUEST_CAMERA)
        }

        @JvmStatic
        fun requestCameraPermission(activity: Activity) {
            requestPermission(activity, arrayOf(Manifest.permission.CAMERA), REQUEST_CAMERA)
        }

        @JvmStatic
        fun requestExternalStoragePermission(fragment: Fragment) {
            requestPermission(fragment, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE), REQUEST_EXTERNAL_STORAGE)
        }

        @JvmStatic
        fun requestExternalStoragePermission(activity: Activity) {
            requestPermission(activity, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE), REQUEST_EXTERNAL_STORAGE)
        }

        @JvmStatic
        fun showDeniedMessage(source: Any, dialogMessageId: Int) {
            var fragment: Fragment? = null
            var activity: Activity? = null
            var context: Context? = null

            if (source is Fragment) {
                fragment = source
                context = source.context
            } else if (source is Activity) {
                activity = source
                context = source
            } else {
                return
            }

            if (context != null) {
                val builder = AlertDialog.Builder(context)
                builder.setMessage(dialogMessageId)
                builder.setNeutralButton(R.string.permission_rationale_dialog_close_button) { dialog, _ -> dialog.dismiss() }
                builder.setPositiveButton(R.string.permission_denied_dialog_settings_button) { _, _ ->
                    val intent = Intent()
                    intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                    // The package URI built from the app's own package name is what selects this
                    // app's details page.
                    intent.data = Uri.fromParts("package", context.packageName, null)
                    if (fragment != null) {
                        fragment.startActivity(intent)
                    }
                    if (activity != null) {
                        activity.startActivity(intent)
                    }
                }
                builder.create().show()
            }
        }

        @JvmStatic
        fun processCameraOnRequestPermissionResult(source: Any, requestCode: Int, permissions: Array<String>, grantResults: IntArray): Boolean {
            var fragment: Fragment? = null
            var activity: Activity? = null

            if (source is Fragment) {
                fragment = source
            } else if (source is Activity) {
                activity = source
            } else {
                return false
            }

            when (requestCode) {
                REQUEST_CAMERA -> {
                    // Check if the user has denied the permission and the "never show again" checkbox has been checked
                    if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        return true
                    } else {
                        // After a refusal, a false rationale flag means the system will not show
                        // its prompt again, so the settings dialog is the only way forward. When
                        // the flag is true the user can simply be asked again, so no dialog
                        // appears.
                        var permissionDenied = true
                        if (fragment != null) {
                            permissionDenied = !fragment.shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)
                        }
                        if (activity != null) {
                            permissionDenied = if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA)) false else true
                        }
                        if (permissionDenied) {
                            showDeniedMessage(source, R.string.permission_camera_denied_error_message)
                        }
                    }
                }
                REQUEST_EXTERNAL_STORAGE -> {
                    // Only the first result is checked, which belongs to WRITE_EXTERNAL_STORAGE,
                    // the first permission in the storage request.
                    if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        return true
                    } else {
                        var permissionDenied = true
                        if (fragment != null) {
                            permissionDenied = !fragment.shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        }
                        if (activity != null) {
                            permissionDenied = if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) false else true
                        }
                        if (permissionDenied) {
                            showDeniedMessage(source, R.string.permission_rationale_external_storage)
                        }
                    }
                }
            }
            return false
        }

        @JvmStatic
        fun processLocationOnRequestPermissionResult(source: Any, requestCode: Int, permissions: Array<String>, grantResults: IntArray): Boolean {
            var fragment: Fragment? = null
            var activity: Activity? = null

            if (source is Fragment) {
                fragment = source
            } else if (source is Activity) {
                activity = source
            } else {
                return false
            }

            when (requestCode) {
                REQUEST_LOCATION -> {
                    // grantResults[0] belongs to ACCESS_FINE_LOCATION, the first permission
                    // requested; the coarse and background results are not examined. Returns true
                    // only for REQUEST_LOCATION with that result granted.
                    if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        return true
                    } else {
                        if (fragment != null) {
                            // User permanently denied access the permissions
                            if (!fragment.shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
                                showDeniedMessage(source, R.string.permission_location_denied_error_message)
                            }
                        }

                        if (activity != null) {
                            // User permanently denied access the permissions
                            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_FINE_LOCATION)) {
                                showDeniedMessage(source, R.string.permission_location_denied_error_message)
                            }
                        }
                    }
                }
            }
            return false
        }

        fun permissionName(permission: Int): String {
            // Indexed by request code, so 1 gives the camera permission. Any code outside 0 to 2
            // yields an empty string.
            val permissionsData = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            return permissionsData.getOrElse(permission) { "" }
        }

        fun permissionRationaleMessageId(requestCode: Int): Int {
            // Any request code other than location or camera, storage included, gets the storage
            // rationale.
            var retId = R.string.permission_rationale_external_storage
            when (requestCode) {
                REQUEST_LOCATION -> retId = R.string.permission_rationale_location
                REQUEST_CAMERA -> retId = R.string.permission_rationale_camera
            }
            return retId
        }

    }

    /** The runtime permissions PhotoUpload asks for. */
    enum class Permission(val manifestName: String) {
        /**
         * manifestName is the string passed to both the granted check and the launcher.
         */
        CAMERA(Manifest.permission.CAMERA),
        READ_EXTERNAL_STORAGE(Manifest.permission.READ_EXTERNAL_STORAGE)
    }

    /**
     * Asks for one runtime permission and reports whether it is granted. The launcher is registered
     * when the object is built, as AndroidX requires; results go to the fragment when one is given.
     */
    class PermissionListener(fragmentActivity: FragmentActivity?, fragment: Fragment?) {
        /**
         * Holds only the most recent callback. A second getPermission call before the first result
         * arrives replaces it, and the first callback is never invoked.
         */
        private var onResult: ((Boolean) -> Unit)? = null

        /**
         * The fragment takes precedence when both are given; if both are null the !! throws.
         * AndroidX requires registration before the owner reaches the STARTED state, so the
         * listener must be built during setup.
         */
        private val launcher: ActivityResultLauncher<String> =
            (fragment ?: fragmentActivity!!).registerForActivityResult(
                ActivityResultContracts.RequestPermission()
            ) { granted ->
                onResult?.invoke(granted)
            }

        /**
         * An already granted permission answers synchronously without launching anything.
         * Otherwise the callback is stored and the system prompt is launched; the answer arrives
         * later through the launcher's result lambda. The activity is used only for the granted
         * check.
         */
        fun getPermission(permission: Permission, activity: Activity, onResult: (Boolean) -> Unit) {
            if (grantedPermission(activity, permission.manifestName)) {
                onResult(true)
            } else {
                this.onResult = onResult
                launcher.launch(permission.manifestName)
            }
        }
    }
}
