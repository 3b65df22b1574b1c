/*
 * Reacts to the platform's low and okay battery broadcasts by storing the state in preferences,
 * stopping or restarting background scanning, then calling the matching subclass hook. Other
 * actions and null intents are ignored.
 */
package com.jalbelor.footmarkssdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class BatteryStateBroadcastReceiver extends BroadcastReceiver 
{
	/**
	 * Compared to the intent action with equals; they hold the platform's battery action strings.
	 */
	public static String BATTERY_LOW = "android.intent.action.BATTERY_LOW";
	public static String BATTERY_OKAY = "android.intent.action.BATTERY_OKAY";

	@Override
	public void onReceive(Context context, Intent intent)
	{
		if(intent != null)
		{
			if (BATTERY_LOW.equals(intent.getAction())) 
			{
				FMSdkPrefs.setBatteryLow(true);
				JalbelorBase.getScanUtility().stopScan();
				onLowBattery();
			}
			else if (BATTERY_OKAY.equals(intent.getAction())) 
			{
				FMSdkPrefs.setBatteryLow(false);
				JalbelorBase.getScanUtility().startBackgroundScan();
				onBatteryOkay();
			}

		}
	}
	
	public abstract void onLowBattery();
	
	public abstract void onBatteryOkay();
}
