/*
 * Shows the reviews of one recipe: for each entry in the inherited reviews list it inflates a row,
 * fills the rating, author, date and text, and adds it to the ReviewsContainer layout. Buttons
 * open the recipe's web page, the spinner or search through intent actions from Constants.
 * onCreate builds the tracking object that onResume then uses to report this page with the
 * recipe's ID and title. The options menu hands selection and icon state to
 * CommonOptionMenuHandler.
 */
package com.norvivia.spinner.free.activity;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvivia.spinner.free.CommonOptionMenuHandler;
import com.norvivia.spinner.free.R;
import com.norvivia.spinner.lib.Constants;
import com.norvivia.spinner.lib.activity.AbstractSpinnerRecipeReviewsActivity;
import com.norvivia.spinner.lib.bean.RateReview;
import com.norvivia.spinner.lib.util.OmnitureUtil;
import com.norvivia.spinner.lib.util.OptionsMenuFactory;

import java.text.SimpleDateFormat;

/**
 * User can view reviews of the recipe.
 * 
 * @see AbstractSpinnerRecipeReviewsActivity
 */
public class SpinnerRecipeReviewsActivity extends AbstractSpinnerRecipeReviewsActivity {

    static final String TAG = SpinnerRecipeReviewsActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reviews);
        LinearLayout container = (LinearLayout) findViewById(R.id.ReviewsContainer);
        LayoutInflater inflater = LayoutInflater.from(this);
        // One formatter, built from the REVIEW_DATE_FORMAT pattern, is reused for every row.
        SimpleDateFormat dateFormat = new SimpleDateFormat(Constants.REVIEW_DATE_FORMAT);

        // With an empty list no rows are added, but the buttons below are still wired.
        for (RateReview rate : reviews) {

            // Inflated with no parent, so the row's layout params come from addView below.
            LinearLayout layoutItem = (LinearLayout) inflater.inflate(R.layout.reviews_item, null);
            ImageView rating = (ImageView) layoutItem.findViewById(R.id.ReviewRating);
            TextView author = (TextView) layoutItem.findViewById(R.id.ReviewAuthorName);
            TextView reviewDate = (TextView) layoutItem.findViewById(R.id.ReviewDate);
            TextView reviewText = (TextView) layoutItem.findViewById(R.id.ReviewText);

            // The image level counts half steps, and the cast drops any remainder: a rating of 3.5
            // gives level 7, and 4.25 gives 8.5, which becomes 8.
            int r = (int) (rate.getRating() * 2);
            rating.setImageLevel(r);
            author.setText(rate.getReviewer().getName());
            // With no date, the view keeps whatever text the reviews_item layout gives it.
            if (rate.getDateAdded() != null) {
                reviewDate.setText(dateFormat.format(rate.getDateAdded()));
            }
            reviewText.setText(rate.getReview());
            // Each row fills the container's width and is only as tall as its content, so rows
            // stack one under another.
            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);

            container.addView(layoutItem, p);
        }

        Button viewReviews = (Button) findViewById(R.id.ViewReviewsButton);
        viewReviews.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(Constants.WEB_VIEW);
                // The URL is passed under this exact extra key, so the activity handling WEB_VIEW
                // has to read it with the same key.
                intent.putExtra("", recipeUrl);
                startActivity(intent);
            }
        });
        
        // onResume uses this tracker, and the activity lifecycle always runs onCreate before
        // onResume.
        omnitureTracking = OmnitureUtil.createFreeAppMeasurement(getApplication());

        Button spoonButton = (Button) findViewById(R.id.SpoonLogo);
        spoonButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(Constants.SPINNER_FREE_ACTION);
                startActivity(intent);
            }
        });

        Button searchButton = (Button) findViewById(R.id.SearcActionBar);
        searchButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(Constants.SEARCH_ACTION);
                startActivity(intent);
            }
        });

    }

    @Override
    protected void onResume() {
        String pageName = getString(R.string.omniture_page_recipe_details_reviews);
        // Runs on every resume, so the page is reported again each time the screen comes back to
        // the front.
        OmnitureUtil.trackRecipe(omnitureTracking, getApplication(), pageName, recipeID,
                recipeTitle);
        super.onResume();
    }

    @Override
    public boolean onSearchRequested() {
        Intent intent = new Intent(Constants.SEARCH_ACTION);
        startActivity(intent);
        // The search activity is started directly, and returning false tells the framework that
        // its own search UI was not started.
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.option_menu, menu);
        getLayoutInflater().setFactory(OptionsMenuFactory.createDefaultFactory(this));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Marks the chosen item's icon as selected before the shared handler acts on the item id.
        CommonOptionMenuHandler.changeMenuItemIconToSelected(this, item);
        return CommonOptionMenuHandler.onOptionsItemSelected(item.getItemId(), this);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Puts every icon back to normal before the menu is shown, so a highlight from an earlier
        // choice is cleared.
        CommonOptionMenuHandler.changeMenuOptionsIconsToNormal(this, menu);
        return super.onPrepareOptionsMenu(menu);
    }
    
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        getWindow().setFormat(PixelFormat.RGBA_8888);
    }
}
