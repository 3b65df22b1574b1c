package com.norvivia.spinner.free.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.Fragment
import com.norvivia.spinner.free.R
import com.norvivia.spinner.free.helpers.PermissionManager

/**
 * Explains why the app asks for the location (nearby offers through beacons) and asks for it;
 * LocationPermissionActivity closes once the user has answered.
 */
class LocationPermissionFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_location_permission, container, false)
        view.findViewById<Button>(R.id.location_permission_allow_button).setOnClickListener {
            PermissionManager.requestLocationPermission(this)
        }
        view.findViewById<Button>(R.id.location_permission_not_now_button).setOnClickListener {
            activity?.finish()
        }
        return view
    }

    @Deprecated("the result of PermissionManager's request")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (PermissionManager.processLocationOnRequestPermissionResult(this, requestCode, permissions, grantResults)) {
            activity?.finish()
        }
    }
}
