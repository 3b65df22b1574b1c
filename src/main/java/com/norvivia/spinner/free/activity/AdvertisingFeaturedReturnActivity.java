/*
 * Shows a loading screen with a 320×480 ad for four seconds, then loads the featured recipes from
 * FeaturedDao on a background task and opens the featured screen. It passes the list and, when the
 * session's selected recipe is in it, that recipe's index and a flag to share on Twitter. The
 * isPaused and featuredShown flags control this: onPause drops the pending delay and cancels a
 * running load, and onResume restarts the load if the activity was paused before the featured
 * screen opened. onResume also hands an OAuth verifier from a returning Twitter URI to the Twitter
 * session manager.
 */
package com.norvivia.spinner.free.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.norvivia.spinner.free.R;
import com.norvivia.spinner.lib.Session;
import com.norvivia.spinner.lib.bean.RecipeItem;
import com.norvivia.spinner.lib.data.FeaturedDao;
import com.norvivia.spinner.lib.twitter.TwitterSessionManager;
import com.norvivia.spinner.lib.util.ConnectionStatusUtil;
import com.google.ads.DoubleClickSpec;
import com.google.ads.GoogleAdView;

import java.util.ArrayList;
import java.util.List;

public class AdvertisingFeaturedReturnActivity extends Activity
{
    private static final String TAG = AdvertisingFeaturedReturnActivity.class.getSimpleName();

    /**
     * Holds the four-second delayed call; onPause clears every pending message on it.
     */
    private Handler mHandler = new Handler();
    private GetInternalFeaturedTask getInternalFeaturedTask;

    private Session session;
    private TwitterSessionManager mTwitterSessionManager;
    /**
     * Set in onPause and cleared in onResume; while true, callNextActivity does nothing.
     */
    private boolean isPaused;
    /**
     * Set once showFeatured starts the featured screen and never reset, so later resumes do not
     * load again.
     */
    private boolean featuredShown;
    private FeaturedDao dao;

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );

        setContentView( R.layout.loader );

        ConnectionStatusUtil.initialize(this);

        dao = new FeaturedDao( this );
        session = Session.getSession();
        mTwitterSessionManager = TwitterSessionManager.getInstance( true );

        GoogleAdView adView = (GoogleAdView) findViewById( R.id.adview );
        DoubleClickSpec spec = new DoubleClickSpec( getString( R.string.doubleclick_long_featured_loading ) );
        spec.setSizeProfile( DoubleClickSpec.SizeProfile.XL );
        spec.setCustomSize( 320, 480 );
        adView.showAds( spec );

        // If the activity pauses before 4000 ms pass, onPause removes this runnable and only the
        // onResume path can start the load.
        mHandler.postDelayed( new Runnable() {
            public void run()
            {
                callNextActivity();
            }
        }, 4000 );

        Button spoonButton = (Button) findViewById( R.id.SpoonLogo );
        spoonButton.setOnClickListener( new Button.OnClickListener() {
            public void onClick( View v )
            {
                Intent intent = new Intent( "com.norvivia.spinner.free.SPINNER" );
                startActivity( intent );
            }
        } );
    }

    protected void callNextActivity()
    {
        // If the delay ends while paused, nothing is loaded here; onResume starts the load again
        // until the featured screen has been opened.
        if (!isPaused) {
            // then let's show saved featured!
            runOnUiThread( retrieveInternalFavorites );
        }
    }

    @Override
    public boolean onSearchRequested()
    {
        Intent intent = new Intent( "com.norvivia.spinner.SEARCH" );
        startActivity( intent );

        // Returning false stops the system search UI from opening; the app's own search screen is
        // started instead.
        return false;
    }

    @Override
    protected void onResume()
    {
        // The activity has become visible (it is now "resumed").
        Uri uri = getIntent().getData();
        // The old value is read before clearing it, so the first resume after onCreate (isPaused
        // still false) does not start a second load next to the delayed one.
        boolean wasPaused = isPaused;
        isPaused = false;
        if (wasPaused && !featuredShown) {
            callNextActivity();
        }
        // The returned URI must start with this exact, case-sensitive prefix; only then is its
        // oauth_verifier query value passed to setAccessKeys.
        if ( uri != null && uri.toString().startsWith( "Featured://twitt" ) ) {
            String verifier = uri.getQueryParameter( "oauth_verifier" );

            mTwitterSessionManager.setAccessKeys( verifier );
        }

        super.onResume();
    }

    @Override
    protected void onPause()
    {
        isPaused = true;
        // A null token removes all callbacks and messages, including the delayed callNextActivity.
        mHandler.removeCallbacksAndMessages( null );
        if (getInternalFeaturedTask != null && !getInternalFeaturedTask.isCancelled()) {
            // A cancelled AsyncTask does not run onPostExecute, so showFeatured cannot open the
            // featured screen while paused.
            getInternalFeaturedTask.cancel( true );
        }
        super.onPause();
    }

    private void showFeatured( List<RecipeItem> featuredRecipes )
    {
        featuredShown = true;
        Intent intent = new Intent();
        intent.setAction( "com.norvivia.spinner.FEATURED_ACTIVITY" );
        // The cast needs an ArrayList instance; the fallback list in doInBackground is one.
        intent.putExtra( "featured", (ArrayList<RecipeItem>) featuredRecipes );
        RecipeItem selectedItem = session.getSelectedRecipeItem();
        if (selectedItem != null) {
            int index = getIndexFromItem( featuredRecipes, selectedItem );
            // The selected index and the Twitter flag are added only when the recipe is in the
            // list; otherwise only the list is sent.
            if (index != -1) {
                intent.putExtra( "selected", index );
                intent.putExtra( "shareontwitter", true );
            }
        }
        startActivity( intent );
    }

    /**
     * Scans the whole list and returns the index of the last item whose type id and type-specific
     * id both match, or -1 for no match or an empty list; for example, with items (1,5), (2,7),
     * (1,5) and a selected (1,5), the result is 2.
     */
    private int getIndexFromItem( List<RecipeItem> featuredRecipes, RecipeItem selectedItem )
    {
        int i = 0;
        int index = -1;
        for (RecipeItem featuredItem : featuredRecipes) {
            if (featuredItem.getRecipeTypeId() == selectedItem.getRecipeTypeId() &&
                    featuredItem.getRecipeTypeSpecificId() == selectedItem.getRecipeTypeSpecificId()) {
                index = i;
            }
            i++;
        }
        return index;
    }

    // starts the task that loads featured items from the database
    private Runnable retrieveInternalFavorites = new Runnable() {
        public void run()
        {
            getInternalFeaturedTask = new GetInternalFeaturedTask();
            getInternalFeaturedTask.execute();
        }
    };

    class GetInternalFeaturedTask extends AsyncTask<Void, Void, List<RecipeItem>>
    {
        @Override
        protected List<RecipeItem> doInBackground( Void... args )
        {
            List<RecipeItem> featuredRecipes = new ArrayList<RecipeItem>();
            try {
                // If the query throws, the empty list is returned, so the featured screen still
                // opens with no items.
                featuredRecipes = dao.getFeaturedRecipes();
            }
            catch (Exception e) {
                Log.e( TAG, "error: " + e.getMessage() );
            }

            return featuredRecipes;
        }

        @Override
        protected void onPostExecute( List<RecipeItem> result )
        {
            showFeatured( result );
            super.onPostExecute( result );
        }
    }

}
