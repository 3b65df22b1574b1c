/*
 * Base help screen that loads the upgrade link resource into upgradeUrl on creation. Its listener
 * starts an intent with a given action and adds the help string resource as an extra.
 */
package com.norvivia.spinner.lib.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.norvivia.spinner.R;
import com.omniture.AppMeasurement;

public abstract class AbstractHelpActivity extends Activity {
	static final String TAG = AbstractHelpActivity.class.getSimpleName();
	
	protected String upgradeUrl = "";
	protected AppMeasurement omnitureTracking;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		upgradeUrl = getString(R.string.market_upgrade_link);	 
	}
	
	/**
	 * Each listener keeps its own action, so one class can serve several buttons.
	 */
	public class HelpButtonClickListener implements View.OnClickListener {
		private String action = "";
		
		public HelpButtonClickListener(String action) {
			this.action = action;
		}
		
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setAction(action);
			intent.putExtra("", getString(R.string.allrecipes_help));
			startActivity(intent);
		}
	}
}
