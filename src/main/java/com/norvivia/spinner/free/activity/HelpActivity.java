/*
 * Help screen that shows the installed version name and wires buttons to an upgrade web page,
 * online help, the spinner screen and search. It reports a page view on each resume. It relies on
 * upgradeUrl, omnitureTracking and HelpButtonClickListener inherited from AbstractHelpActivity.
 * Its options menu disables and highlights this screen's own entry while the menu is prepared, and
 * undoes that when an entry is chosen.
 */
package com.norvivia.spinner.free.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.norvivia.spinner.free.CommonOptionMenuHandler;
import com.norvivia.spinner.free.R;
import com.norvivia.spinner.lib.activity.AbstractHelpActivity;
import com.norvivia.spinner.lib.util.OmnitureUtil;
import com.norvivia.spinner.lib.util.OptionsMenuFactory;

public class HelpActivity extends AbstractHelpActivity {
	@SuppressWarnings("unused")
	private static final String TAG = HelpActivity.class.getSimpleName();
	private MenuItem menuOption;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);
		
		TextView versionNumber = (TextView) findViewById(R.id.helpVersionNumber);

		try {
			// The version is read for the package com.norvivia.spinner.free and formatted into
			// item_version. If the lookup fails, the exception is swallowed and the label keeps
			// its layout text.
			PackageInfo info = this.getPackageManager().getPackageInfo("com.norvivia.spinner.free", PackageManager.GET_META_DATA);
			String version = String.format(getString(R.string.item_version), info.versionName);
			versionNumber.setText(version);
		} catch (NameNotFoundException e) {
		}

		Button upgradeButton = (Button) findViewById(R.id.upgradeButton);
		upgradeButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setAction("com.norvivia.spinner.free.WEB_VIEW");
				intent.putExtra("", upgradeUrl);
				startActivity(intent);	
			}
		});
		
		Button onlineHelp = (Button) findViewById(R.id.SettingsHelpWebButton);
		onlineHelp.setOnClickListener(new HelpButtonClickListener("com.norvivia.spinner.free.WEB_VIEW"));
		
		// Assigned in onCreate so the inherited tracker exists when onResume reports the page.
		omnitureTracking = OmnitureUtil.createFreeAppMeasurement(getApplication());
		
		// Show the spoon logo buttons
		Button spoonButton = (Button) findViewById(R.id.SpoonLogo);
		spoonButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent("com.norvivia.spinner.free.SPINNER");
    			startActivity(intent);
			}
		});
		
		Button searchButton = (Button) findViewById(R.id.SearcActionBar);
		searchButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent("com.norvivia.spinner.SEARCH");
    			startActivity(intent);
			}
		});
	}
	
	@Override
    protected void onResume() {
        super.onResume();
        // Unlike the featured screen, super.onResume runs before the page view is reported.
        String pageName = getString(R.string.omniture_page_help);
        OmnitureUtil.trackPage(omnitureTracking, getApplication(), pageName);
    }
	
	/**
     * Handles a search request
     */
    @Override
    public boolean onSearchRequested() {
        // Starts the app's own search activity and returns false instead of calling super, so the
        // platform search UI is not opened.
        Intent intent = new Intent("com.norvivia.spinner.SEARCH");
        startActivity(intent);
        return false;
    }
    
    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.option_menu, menu);
		// Saved for onPrepareOptionsMenu and onOptionsItemSelected, which both assume this method
		// has run first.
		menuOption = menu.findItem(R.id.OptionMenuHelp);
		this.getLayoutInflater().setFactory(OptionsMenuFactory.createDefaultFactory(this));
		return true;
	}
	
	@Override
	public void onAttachedToWindow() {
	    super.onAttachedToWindow();
	    // Requests a 32-bit RGBA surface for the window once it is attached.
	    getWindow().setFormat(PixelFormat.RGBA_8888);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Special case: we set the selected icon as the one to selected when 
		// the optionMenu shows and we disable it when it closes. That's why
		// we set the selected drawable again so that it doesn't keep it's 
		// unselected version
		this.menuOption.setEnabled(true);
		this.menuOption.setIcon(R.drawable.option_icon_help);
		CommonOptionMenuHandler.changeMenuItemIconToSelected(this, item);
		return CommonOptionMenuHandler.onOptionsItemSelected(item.getItemId(), this);
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Icons are reset to normal first; then the help entry is disabled and shown with its
		// selected icon, which onOptionsItemSelected reverses when an entry is picked.
		CommonOptionMenuHandler.changeMenuOptionsIconsToNormal(this, menu);
		this.menuOption.setEnabled(false);
		this.menuOption.setIcon(R.drawable.option_icon_help_selected);
		return super.onPrepareOptionsMenu(menu);
	}
	
}
