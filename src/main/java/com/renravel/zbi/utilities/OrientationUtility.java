package com.renravel.zbi.utilities;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.Surface;
import android.view.WindowManager;

import com.renravel.zbi.ZBi;

public class OrientationUtility
{
	// Methods >>----------------------------------------------------------------------------------------->>
	public static int getDeviceDefaultOrientation(Activity activity)
	{
		// This reports the device's natural orientation as a Configuration constant. For example,
		// rotation 90 with a portrait configuration means the natural orientation is landscape.
		WindowManager windowManager =  (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);

		Configuration config = activity.getResources().getConfiguration();

		int rotation = windowManager.getDefaultDisplay().getRotation();

		
		int result = Configuration.ORIENTATION_PORTRAIT;
		if (((rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) &&
				config.orientation == Configuration.ORIENTATION_LANDSCAPE)
				|| ((rotation == Surface.ROTATION_90 ||
				rotation == Surface.ROTATION_270) &&
				config.orientation == Configuration.ORIENTATION_PORTRAIT)) {
			result = Configuration.ORIENTATION_LANDSCAPE;
		}
		return result;
	}
	
	/**
	 * This method is intended to take in a requested set of orientation properties to apply and do
	 * the necessary checks and adjust the activity accordingly. This method also takes into account current rotation to
	 * ensure the properties are only setting orientation to the allowed direction.
	 * @param activity activity which should have the new orientation applied
	 * @param properties orientation properties which will be used to check against and apply settings
	 */
	public static void processOrientationProperties(Activity activity, OrientationProperties properties)
	{
		// Keep current orientation properties for comparison
		OrientationProperties currentProperties = ZBi.getInstance().getOrientationProperties();
		
		// First apply any orientation forced by the new settings
		switch (properties.getForceOrientation())
		{
			// If landscape is forced, go ahead and apply it straight away
			case LANDSCAPE:
				// The first pass uses the allow flag of the properties currently held by ZBi, not
				// the new one, to pick the sensor or fixed variant.
				if (currentProperties.isAllowOrientationChange()) {
					activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
				} else {
					activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				}
				break;
			// If portrait is forced, go ahead and apply it straight away
			case PORTRAIT:
				if (currentProperties.isAllowOrientationChange()) {
					activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
				} else {
					activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}
				break;
			default:
				break;
		}
		
		// Now check if orientation is allowed to change
		if (properties.isAllowOrientationChange()) {
			// With change allowed, a forced direction becomes its sensor variant and overrides the
			// first pass. NONE releases the activity to full sensor rotation.
			switch (properties.getForceOrientation()) {
				case LANDSCAPE:
					activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
					break;
				case PORTRAIT:
					activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
					break;
				default:
					// This sets the device to change on sensor allowed rotations
					activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
					break;
			}
		}
		else {
			// If orientation change is not allowed, set the activity (and subsequent sub-activities) to be locked to current orientation
			int rotation = activity.getWindowManager().getDefaultDisplay().getRotation(); 
			
			// This reads the request just set by the first pass, or the earlier one if nothing was
			// forced, and pins it to the exact side currently showing. The order of the two passes
			// matters here.
			switch (activity.getRequestedOrientation()) {
				case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE: {
					activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					break;
				}
				case ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE: {
					// Under sensor landscape, rotation 270 locks to reverse landscape so the side
					// the user holds is kept. Any other rotation locks to landscape.
					if (rotation == Surface.ROTATION_270) {
						activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
					} else {
						activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					}
					break;
				}
				case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT: {
					activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					break;
				}
				case ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT: {
					// Under sensor portrait, rotation 180 locks to reverse portrait. Otherwise the
					// lock is plain portrait.
					if (rotation == Surface.ROTATION_180) {
						activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
					}
					else {
						activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					}
					break;
				}
				default: {
					// Any other request, such as SENSOR or unspecified, becomes LOCKED, which
					// keeps the orientation currently showing.
					activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
					break;
				}
			}
		}
	}
}
