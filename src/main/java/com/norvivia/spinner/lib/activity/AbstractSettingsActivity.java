/*
 * Base activity for settings screens. On creation it initializes the connection status helper and
 * picks the Twitter session manager according to whether the app runs as the free variant. It
 * offers a lookup of an installed package's version text, and two inner listeners that save a
 * toggle's checked state as a boolean in the default shared preferences, under a key given at
 * construction.
 */
package com.norvivia.spinner.lib.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.norvivia.spinner.R;
import com.norvivia.spinner.lib.Session;
import com.norvivia.spinner.lib.facebook.FacebookSessionManager;
import com.norvivia.spinner.lib.facebook.LoginButton;
import com.norvivia.spinner.lib.twitter.TwitterLoginButton;
import com.norvivia.spinner.lib.twitter.TwitterSessionManager;
import com.norvivia.spinner.lib.util.ConnectionStatusUtil;

public abstract class AbstractSettingsActivity extends Activity  {
	
	protected LoginButton mLoginButton;
    protected TextView mText;
    protected FacebookSessionManager facebookSessionManager;
    protected TwitterLoginButton twitterBtn;
    protected TwitterSessionManager twitterSessionManager;
    private boolean isPaused;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		ConnectionStatusUtil.initialize(this);
		boolean isFree = Session.getSession().isFreeApp(this);
		// The free-app flag read just above decides which Twitter session manager instance
		// subclasses receive.
		twitterSessionManager = TwitterSessionManager.getInstance(isFree);

	}
    
    /**
     * Returns the package's versionName placed into the item_version string resource, or an empty
     * string if the package is not installed.
     */
    protected String getApplicationVersion(String pkg){
    	String itemVersion = "";
    	
    	try {
			PackageInfo pkgInfo = getPackageManager().getPackageInfo(pkg, PackageManager.GET_META_DATA);
    		itemVersion = String.format(getString(R.string.item_version), pkgInfo.versionName);
		} catch (PackageManager.NameNotFoundException e) {}
    	return itemVersion;
    }
    
	@Override
	protected void onPause() {
		isPaused = true;
		super.onPause();
	}
    @Override
	protected void onResume() {
		isPaused = false;
		super.onResume();

	}
    
    /**
     * Listeners are inner classes so they can use the enclosing activity as the preferences
     * context; the constructor key is the preference name written.
     */
    public class BubbleCheckListener implements CompoundButton.OnCheckedChangeListener {

    	private String bubble = "";
    	
    	public BubbleCheckListener(String bubble) {
    		
    		this.bubble = bubble;
    	}
    	
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(AbstractSettingsActivity.this);
	        SharedPreferences.Editor editor = preferences.edit();
	        editor.putBoolean(this.bubble, isChecked);
	        // commit() writes synchronously on the calling thread, here the UI thread, before the
	        // toggle callback returns.
	        editor.commit();
			
		}
    	
    }
    
    /**
     * Behaves the same as BubbleCheckListener; a listener given the same key as another overwrites
     * that value.
     */
    public class SoundCheckListener implements CompoundButton.OnCheckedChangeListener {

    	private String sound = "";
    	
    	public SoundCheckListener(String sound) {
    		
    		this.sound = sound;
    	}
    	
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(AbstractSettingsActivity.this);
	        SharedPreferences.Editor editor = preferences.edit();
	        editor.putBoolean(this.sound, isChecked);
	        editor.commit();
			
		}
    	
    }
}
