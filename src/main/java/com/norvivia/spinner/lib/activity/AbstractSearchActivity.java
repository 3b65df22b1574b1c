/*
 * Base for search forms with filter toggles and a search box. Each ToggleButton in
 * buttonsAndImages has an ImageView as its tag, and that image's tag is its Integer key in the
 * map. Checking a button shows its image; double-tapping a shown image unchecks its button and
 * hides the image again. The search button's background switches between two drawables according
 * to whether the search box has text. The search box text is saved and restored across recreation,
 * and the filter images are made visible again to match the restored toggle states.
 */
package com.norvivia.spinner.lib.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.norvivia.spinner.lib.util.CommonAlertHandler;
import com.norvivia.spinner.lib.util.ConnectionStatusUtil;
import com.omniture.AppMeasurement;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class AbstractSearchActivity extends Activity {

    protected static final String TAG = AbstractSearchActivity.class
            .getSimpleName();
    /**
     * Subclasses must fill this map, and set searchBox, searchButton and the two drawable ids,
     * before calling super.onCreate. The listeners are wired only for entries present when
     * onCreate runs.
     */
    protected Map<Integer, ToggleButton> buttonsAndImages = new HashMap<Integer, ToggleButton>();
    protected Button cancelButton;
    protected Button searchButton;
    protected AppMeasurement omnitureTracking;

    //filter buttons
    protected ToggleButton vegetarianFilterButton;
    protected ToggleButton veganFilterButton;
    protected ToggleButton noDairyFilterButton;
    protected ToggleButton noWheatButton;
    protected ToggleButton lowFatButton;
    protected ToggleButton lowCarbsButton;
    protected ToggleButton lowSodiumButton;
    protected ToggleButton highFiberButton;

    //filter images
    protected ImageView vegetarianFilterImage;
    protected ImageView veganFilterImage;
    protected ImageView noDairyFilterImage;
    protected ImageView noWheatImage;
    protected ImageView lowFatImage;
    protected ImageView lowCarbsImage;
    protected ImageView lowSodiumImage;
    protected ImageView highFiberImage;

    protected TextView searchBox;
    protected String searchBoxValue;

    protected boolean isSearchEnabled;

    /**
     * Drawable resources put on the search button as its enabled and disabled backgrounds.
     */
    protected int selectedSearchEnabled;
    protected int selectedSearchDisabled;

    /**
     * Integer key of the filter image touched last, or -1 if no image has been touched yet.
     */
    protected int selectedFilter = -1;

    protected boolean isPaused;
    GestureDetector mGestureDetector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        ConnectionStatusUtil.initialize(this);

        isSearchEnabled = false;

        // Double-tap handling that clears the filter under the finger. onDoubleTapEvent can fire
        // more than once within one double tap, which does no harm because unchecking and hiding
        // can safely repeat.
        mGestureDetector = new GestureDetector(this,
                new GestureDetector.SimpleOnGestureListener() {

                    @Override
                    public boolean onDoubleTapEvent(MotionEvent e) {
                        boolean processed = true;

                        Log
                                .d(TAG, "Double tap detected");

                        // The key comes from the touched image's tag, so that tag must equal the
                        // map key of the image's own button.
                        if (selectedFilter != -1) {
                            ToggleButton tb = buttonsAndImages
                                    .get(selectedFilter);
                            tb.setChecked(false);
                            ImageView v = (ImageView) tb.getTag();
                            v.setVisibility(View.GONE);
                            if (isSomeoneEnabled()) {
                                changeSearchButton(true);
                            } else {
                                changeSearchButton(false);
                            }
                        } else {
                            // With no image touched yet, the default listener decides, and the
                            // event is reported as not processed.
                            processed = super.onDoubleTapEvent(e);
                        }
                        return processed;
                    }
                }

        );

        Set<Integer> keys = buttonsAndImages.keySet();

        for (Integer key : keys) {
            final ToggleButton button = buttonsAndImages.get(key);
            final ImageView image = (ImageView) button.getTag();
            image.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    // Records which image is under the finger before the detector sees the event,
                    // so the double-tap callback knows which filter to clear.
                    selectedFilter = (Integer) image.getTag();
                    Log
                            .d(TAG, "Image Filter with ID " + selectedFilter);
                    mGestureDetector.onTouchEvent(event);
                    // Returns true to consume the event. The image then keeps receiving the rest
                    // of the gesture, which the detector needs to recognise a double tap.
                    return true;
                }
            });

            button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Log
                            .d(TAG,
                                    "Toggle button clicked.");
                    ImageView v2 = (ImageView) v.getTag();
                    // The button's checked state drives its image. Toggling a filter on shows the
                    // image, and toggling it off hides it.
                    if (button.isChecked()) {
                        Log
                                .d(TAG,
                                        "Button checked");
                        v2.setVisibility(View.VISIBLE);
                    } else {
                        Log
                                .d(TAG,
                                        "Button unchecked");
                        v2.setVisibility(View.GONE);
                    }

                    if (isSomeoneEnabled()) {
                        changeSearchButton(true);
                    } else {
                        changeSearchButton(false);
                    }
                }
            });
        }
    }

    protected boolean isSomeoneEnabled() {
        // Only the search box text counts here; checked filters alone never enable the search
        // button. An empty box returns false.
        return searchBox.getText().length() > 0;
    }

    /**
     * isSearchEnabled records the background now shown, so the resource is set only on a real
     * change. Because it starts false, a disable request before any enable leaves the background
     * untouched.
     */
    protected void changeSearchButton(boolean enable) {

        if (enable) {
            if (!isSearchEnabled) {
                searchButton.setBackgroundResource(selectedSearchEnabled);
                isSearchEnabled = true;
            }
        } else {
            if (isSearchEnabled) {
                searchButton.setBackgroundResource(selectedSearchDisabled);

                isSearchEnabled = false;
            }
        }
    }

    protected void onPause() {
        // Once isPaused is set, onCreateDialog returns null instead of asking CommonAlertHandler
        // to build the dialog.
        isPaused = true;
        super.onPause();
    }

    protected Dialog onCreateDialog(int id) {
        return isPaused ? null : CommonAlertHandler.createDialog(id, this);
    }


    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        Log.d(TAG, "Restoring previous state" );
        
        Set<Integer> keys = buttonsAndImages.keySet();

        //Restore filters
        for (Integer key : keys) {
            ToggleButton button = buttonsAndImages.get(key);
            ImageView image = (ImageView) button.getTag();

            // The superclass has already restored the toggles' checked states, but the images'
            // visibility is not saved, so it is recomputed here from those states.
            if (button.isChecked()) {
                image.setVisibility(View.VISIBLE);
            }
        }

        //Restore search box
        if (savedInstanceState != null)
            searchBox.setText(savedInstanceState.getString("searchBox"));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        Log.d(TAG, "Saving state");
        super.onSaveInstanceState(outState);
        // Saved under the same "searchBox" key that onRestoreInstanceState reads back.
        outState.putString("searchBox", searchBox.getText().toString());
    }

}
