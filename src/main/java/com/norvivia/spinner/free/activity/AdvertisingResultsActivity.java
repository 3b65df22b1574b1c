/*
 * Loading screen for recipe results in the free app. onCreate copies the application's system info
 * into the session, sets the inherited nextAction and omnitureTracking fields, and wires the logo
 * back to the spinner screen. Each resume records a page view.
 */
package com.norvivia.spinner.free.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.norvivia.spinner.free.R;
import com.norvivia.spinner.lib.AllrecipesApplication;
import com.norvivia.spinner.lib.Session;
import com.norvivia.spinner.lib.activity.AbstractLoadingResultsActivity;
import com.norvivia.spinner.lib.util.OmnitureUtil;

public class AdvertisingResultsActivity extends AbstractLoadingResultsActivity
{
    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );

        setContentView( R.layout.static_loader );

        // copy the application's system information into the session
        AllrecipesApplication application = (AllrecipesApplication) getApplication();
        Session session = Session.getSession();
        session.setSystemInfo( application.getSystemInfo() );

        // Inherited field holding the intent action of the match-results screen.
        nextAction = "com.norvivia.spinner.free.SPINNER_MATCH_RESULTS";
        omnitureTracking = OmnitureUtil.createFreeAppMeasurement( getApplication() );

        Button spoonButton = (Button) findViewById( R.id.SpoonLogo );
        spoonButton.setOnClickListener( new Button.OnClickListener() {
            public void onClick( View v )
            {
                Intent intent = new Intent( "com.norvivia.spinner.free.SPINNER" );
                startActivity( intent );
            }
        } );
    }

    @Override
    public boolean onSearchRequested()
    {
        Intent intent = new Intent( "com.norvivia.spinner.SEARCH" );
        startActivity( intent );

        // Returning false stops the system search UI; the app's search screen opens instead.
        return false;
    }

    @Override
    protected void onResume()
    {
        String pageName = getString( R.string.omniture_page_recipe_details_ad );
        // Runs on every resume, before the superclass's onResume, using the tracker made in
        // onCreate.
        OmnitureUtil.trackPage( omnitureTracking, getApplication(), pageName );

        super.onResume();
    }

}
