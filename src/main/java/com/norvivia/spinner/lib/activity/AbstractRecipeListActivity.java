/*
 * Base class for screens that list recipes. onCreate sets up paging defaults and reads any params
 * or results passed in the intent. The adapter calls onLastPosition and onFirstPosition while
 * scrolling, which page in more data and load ads. Four toggle listeners share orderByCriteria and
 * currentComparator: each re-sorts the adapter, redraws the rows and updates the buttons through
 * changeButtonStatus. onResume and onNewIntent both run processTwitterReturn, which finishes a
 * Twitter authorisation callback and posts the selected recipe. Subclasses must set the buttons,
 * fadeAnimation and ghostLayoutId, and call createAdHandler.
 */
package com.norvivia.spinner.lib.activity;

import android.app.ListActivity;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.norvivia.spinner.lib.Constants;
import com.norvivia.spinner.lib.Session;
import com.norvivia.spinner.lib.activity.async.GetRecipeParams;
import com.norvivia.spinner.lib.activity.async.PostTwitterUpdate;
import com.norvivia.spinner.lib.bean.RecipeItem;
import com.norvivia.spinner.lib.model.RecipeComparator;
import com.norvivia.spinner.lib.model.RecipePopularityComparator;
import com.norvivia.spinner.lib.model.RecipeRatingComparator;
import com.norvivia.spinner.lib.model.RecipeRelevanceComparator;
import com.norvivia.spinner.lib.twitter.TwitterSessionManager;
import com.norvivia.spinner.lib.util.AdvertisementHandler;
import com.norvivia.spinner.lib.util.ImageDownloader;
import com.norvivia.spinner.lib.util.ImageDownloaderManager;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public abstract class AbstractRecipeListActivity extends ListActivity implements
        RecipeListAdapterListener {

    static final String TAG = AbstractRecipeListActivity.class.getSimpleName();
    
    public static final String PARAMS_KEY = "params"; //key for passing params between activities. 
    /**
     * Extra holding a serializable ArrayList of RecipeItem; when present, onCreate takes it as the
     * initial results in place of the empty list.
     */
    public static final String RESULTS_KEY = "results";

    protected boolean isLoadingData;
    /**
     * Replaced wholesale when the intent carries PARAMS_KEY, so the page number, page size and
     * freeApp defaults set in onCreate hold only when no params are passed.
     */
    protected GetRecipeParams currentParams = new GetRecipeParams();
    

    protected Session session;
    protected List<RecipeItem> results;
    /**
     * True when the screen starts with no results, either because no results extra was given or
     * because the given list is empty.
     */
    protected boolean noMatchesFound;

    protected Animation fadeAnimation;
    /**
     * Id of the LinearLayout that showFadeAnimation uses as an overlay. Subclasses must set it,
     * and fadeAnimation, before a result code of 100 can arrive.
     */
    protected int ghostLayoutId;
    protected ImageDownloader mImageDownloader;
    
    protected ToggleButton mRelevanceButton;
    protected ToggleButton mPopularityButton;
    protected ToggleButton mTitleButton;
    protected ToggleButton mRatingButton;
    /**
     * Used both for re-sorting and when appended pages are merged into the adapter. It starts as
     * the relevance comparator to match orderByCriteria 1.
     */
    protected Comparator<RecipeItem> currentComparator;
    
    //1 = relevance, 2 = rating, 3 = title, 4 = popularity
    protected int orderByCriteria = 1;
    
    protected int[] itemBackgroundColors;
    /**
     * Fixed once in onCreate from the free-app flag. Both scroll callbacks load an ad only when it
     * is true.
     */
    private boolean showAds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        session = Session.getSession();
        results = new ArrayList<RecipeItem>();

        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        //Default page number and page size
        currentParams.pageNumber = 1;
        currentParams.pageSize = Constants.PAGINATION_PAGE_SIZE;
        
        currentParams.freeApp = session.isFreeApp(this);
        mImageDownloader = ImageDownloaderManager.getThumbnailDownloader();
        currentComparator = new RecipeRelevanceComparator();

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();

        if (extras != null) {
            if (extras.getSerializable(PARAMS_KEY) != null) {
                currentParams = (GetRecipeParams) extras.getSerializable(PARAMS_KEY);
                extras.remove(PARAMS_KEY);
            }
            if (extras.getSerializable(RESULTS_KEY) != null) {
                // Unchecked cast, so the sender must store an ArrayList of RecipeItem under
                // RESULTS_KEY.
                results = (ArrayList<RecipeItem>) extras.getSerializable(RESULTS_KEY);
                extras.remove(RESULTS_KEY);
            }
        }

        if (results == null || results.size() == 0)
            noMatchesFound = true;
        else
            noMatchesFound = false;

        this.showAds = this.session.isFreeApp(this);
    }
    
    /**
     * Called from onLastPosition each time the list reaches its end. Implementations fetch the
     * next page and append it.
     */
    protected abstract void loadNextPage(); 
        
    /**
     * Must run before the first scroll callback whenever showAds is true, because both callbacks
     * call loadAdvertisement on adHandler.
     */
    public void createAdHandler(int adId, int webviewId) {
        adHandler = new AdvertisementHandler(this, adId, webviewId, webviewId);
    }

    public void loadAdvertisement() {
        adHandler.loadAdvertisement();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        
        // Only result code 100 from a launched activity is acted on. It replays the selected row
        // as a fading overlay, and other codes pass straight to the superclass.
        switch (resultCode) {
        case 100:            
            showFadeAnimation();
            break;
        }
        super.onActivityResult(requestCode, resultCode, data);

    }

    
    private void showFadeAnimation() {
        // Builds a detail view for the adapter's selected recipe and lays it over that row's
        // screen position, then fades it out.
        RecipeListAdapter adapter = (RecipeListAdapter) getListAdapter();
        RecipeItem selectedRecipe = adapter.getSelectedRecipe();
        int count = getListView().getChildCount();

        View hiddenView = null;
        final LinearLayout ghostLayout = (LinearLayout) findViewById(ghostLayoutId);

        int top = 0;
        // Scans only the rows now on screen, and each child's tag must be a
        // SearchResultViewHolder. If several rows match, the last one sets top and hiddenView.
        for (int i = 0; i < count; i++) {
            View vs = getListView().getChildAt(i);
            SearchResultViewHolder viewHolder = (SearchResultViewHolder) vs.getTag();

            if (viewHolder.recipe != null && viewHolder.recipe.equals(selectedRecipe)) {
                top = vs.getTop();
                vs.getBottom();
                
                hiddenView = ((RecipeListAdapter)getListAdapter()).fillDetails(true, null, viewHolder.position);
            } 
        }


        // Removes the overlay when the fade ends, so the ghost layout is empty again for the next
        // result. The listener is attached even when no view is shown.
        fadeAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                ghostLayout.removeAllViews();
            }
        });

        // hiddenView stays null when the selected row is scrolled off screen, and then nothing is
        // animated. The top padding places the copy at the row's y offset, for example 240 px for
        // a row whose top is at 240.
        if (hiddenView != null) {
            ghostLayout.setPadding(0, top, 0, 0);
            ghostLayout.addView(hiddenView);
            ghostLayout.startAnimation(fadeAnimation);
        }
    }
    
    
    /**
     * Handles the redirect back from Twitter authorisation. The intent data must start with the
     * Results or SearchResults prefix, or with the Pro variant of either when the app is not free.
     */
    protected void processTwitterReturn(Intent intent) {
        
        Uri data = intent.getData();
        
        String resultsUri = "Results://twitt";
        String searchResultsUri = "SearchResults://twitt";
        
        if (!session.isFreeApp(this)) {
            resultsUri = "ResultsPro://twitt";
            searchResultsUri = "SearchResultsPro://twitt";
        }
        
        if (data!= null && (data.toString().startsWith(resultsUri) || 
                            data.toString().startsWith(searchResultsUri))) {

            // Clears the data first, so that a later onResume reading the same intent does not
            // repeat the verifier exchange and the post.
            intent.setData(null);
            String oauthVerifier = data.getQueryParameter("oauth_verifier");

            boolean isFree = session.isFreeApp(this);

            TwitterSessionManager sessionManager =
                TwitterSessionManager.getInstance(isFree);
            
            // Exchanges the oauth_verifier query parameter for access keys in the per-flavour
            // session manager. A recipe is posted only when this returns true and a recipe is
            // selected in the session.
            boolean result = sessionManager.setAccessKeys(oauthVerifier);
            
            if (result) {
                
                RecipeItem recipe = 
                    session.getSelectedRecipeItem();
                
                if (recipe != null) {
                    PostTwitterUpdate postTask = new PostTwitterUpdate(this);
                    // The tweet text is the title, a space, then the detail URL, sent to the
                    // PostTwitterUpdate task as its single parameter.
                    String params = recipe.getTitle() + " " + recipe.getDetailUrl();
                    postTask.execute(params);
                }
            }
        }
    }
    
    @Override
    protected void onDestroy() {
        // Clears the adapter's data when the screen is destroyed. The null check covers a screen
        // whose adapter was never set.
        RecipeListAdapter adapter = (RecipeListAdapter) getListAdapter();
        if (adapter != null)
          adapter.clear();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The new intent is handled directly because getIntent() keeps returning the earlier
        // intent unless setIntent is called.
        processTwitterReturn(intent);
        super.onNewIntent(intent);
    }

    @Override
    protected void onResume() {
        processTwitterReturn(getIntent());
        super.onResume();
    }    

    @Override
    public void onLastPosition() {
        // Reaching the end requests another page and, on free builds, refreshes the ad.
        loadNextPage();
        if (showAds)
            loadAdvertisement();
    }

    @Override
    public void onFirstPosition() {
        if (showAds)
            loadAdvertisement();
    }
    
    /**
     * Only checks the toggle that matches orderByCriteria and does not disable it. A value outside
     * 1 to 4 leaves every toggle unchecked.
     */
    protected void setInitialOrderButton() {
        
        switch (orderByCriteria) {
        
        case (1) : {
            mRelevanceButton.setChecked(true);
            break;
        }

        case (2) : {
            mRatingButton.setChecked(true);
            break;
        }
        
        case (3) : {
            mTitleButton.setChecked(true);
            break;
        }
        
        case (4) : {
            mPopularityButton.setChecked(true);
            break;
        }
        
        }
    }
    
    
    /**
     * Disables the button for the active criterion so it cannot be clicked again, and enables and
     * unchecks the other three. The active button is not checked here, because the toggle has
     * already checked itself on click.
     */
    private void changeButtonStatus(int orderBy) {
        
        switch (orderBy) {
        case (1) : {
            mPopularityButton.setEnabled(true);
            mRatingButton.setEnabled(true);
            mRelevanceButton.setEnabled(false);
            mTitleButton.setEnabled(true);
            
            mTitleButton.setChecked(false);
            mRatingButton.setChecked(false);
            mPopularityButton.setChecked(false);
            break;
        }

        case (2) : {
            mPopularityButton.setEnabled(true);
            mRatingButton.setEnabled(false);
            mRelevanceButton.setEnabled(true);
            mTitleButton.setEnabled(true);
            
            mTitleButton.setChecked(false);
            mRelevanceButton.setChecked(false);
            mPopularityButton.setChecked(false);
            break;
        }
        
        case (3) : {
            mPopularityButton.setEnabled(true);
            mRatingButton.setEnabled(true);
            mRelevanceButton.setEnabled(true);
            mTitleButton.setEnabled(false);
            
            mRatingButton.setChecked(false);
            mRelevanceButton.setChecked(false);
            mPopularityButton.setChecked(false);
            break;
        }
        
        case (4) : {
            mPopularityButton.setEnabled(false);
            mRatingButton.setEnabled(true);
            mRelevanceButton.setEnabled(true);
            mTitleButton.setEnabled(true);
            
            mRatingButton.setChecked(false);
            mRelevanceButton.setChecked(false);
            mTitleButton.setChecked(false);
            break;
        }
        
        }
    }
    
    
    /**
     * All four listeners follow the same steps. They act only when the criterion changes, then
     * swap the comparator, sort the adapter, invalidate the visible rows so they redraw in the new
     * order, and update the buttons.
     */
    public class RelevanceButtonClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            RecipeListAdapter adapter = (RecipeListAdapter) getListAdapter();
            
            if (orderByCriteria != 1) {
                orderByCriteria = 1;
                currentComparator = new RecipeRelevanceComparator();
                adapter.sort(currentComparator);
                getListView().invalidateViews();
                changeButtonStatus(1);
            }

        }
    }
    
    public class RatingButtonClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            RecipeListAdapter adapter = (RecipeListAdapter) getListAdapter();
            
            if (orderByCriteria != 2) {
                orderByCriteria = 2;
                currentComparator = new RecipeRatingComparator();
                adapter.sort(currentComparator);
                getListView().invalidateViews();
                changeButtonStatus(2);
            }

        }
    }
    
    public class TitleButtonClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            RecipeListAdapter adapter = (RecipeListAdapter) getListAdapter();
            
            if (orderByCriteria !=3) {
                orderByCriteria = 3;
                // Criterion 3 sorts with RecipeComparator.
                currentComparator = new RecipeComparator();
                adapter.sort(currentComparator);
                getListView().invalidateViews();
                changeButtonStatus(3);
            }

        }
    }
    
    public class PopularityButtonClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            RecipeListAdapter adapter = (RecipeListAdapter) getListAdapter();
            
            if (orderByCriteria !=4) {
                orderByCriteria = 4;
                
                currentComparator = new RecipePopularityComparator();
                adapter.sort(currentComparator);
                getListView().invalidateViews();
                changeButtonStatus(4);
            }

        }
    }
    
    /**
     * Created by createAdHandler and used by loadAdvertisement.
     */
    private AdvertisementHandler adHandler;
}
