/*
 * Drives a picker of dish, ingredient and ready time, each an endlessly wrapping Gallery of
 * images, which the user can spin with a button or a shake. Subclasses supply the image arrays,
 * the holder's views and the results animation; onCreate loads the bean lists from SpinnerDao and
 * wires adapters, listeners and the shake sensor. A spin flings every gallery that has no
 * selection and sets its spinning flag; each gallery's selection listener waits 400 ms after the
 * last selection change and then marks the centered item. Once all three categories hold a
 * selection the spin button gives way to a results button, which sends the matching beans to the
 * next activity in an intent.
 */
package com.norvivia.spinner.lib.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norvivia.spinner.R;
import com.norvivia.spinner.lib.Constants;
import com.norvivia.spinner.lib.Session;
import com.norvivia.spinner.lib.bean.Dish;
import com.norvivia.spinner.lib.bean.Ingredient;
import com.norvivia.spinner.lib.bean.ItemStatus;
import com.norvivia.spinner.lib.bean.Preparation;
import com.norvivia.spinner.lib.data.SpinnerDao;
import com.norvivia.spinner.lib.util.CommonAlertHandler;
import com.norvivia.spinner.lib.util.ConnectionStatusUtil;
import com.norvivia.spinner.lib.util.Randomizer;
import com.norvivia.spinner.lib.util.SoundManager;
import com.omniture.AppMeasurement;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Shared base for the spinner screens; onCreate reads dishImages, ingredientImages, readyImages
 * and the holder's galleries and buttons, so a subclass must fill these in before super.onCreate
 * runs.
 */
public abstract class AbstractSpinnerActivity extends Activity implements Constants {

    protected static final String TAG = AbstractSpinnerActivity.class.getSimpleName();
    protected Gallery dishes;
    protected Gallery ingredients;
    protected Gallery readyTime;
    protected SpinnerDao spinnerDao;

    protected Integer[] dishImages;
    protected Integer[] ingredientImages;
    protected Integer[] readyImages;
    protected Integer[] dishImagesSelected;
    protected Integer[] ingredientImagesSelected;
    protected Integer[] readyImagesSelected;
    protected SensorManager mSensorManager;
    /**
     * Filtered change in acceleration magnitude that ShakeSensor compares with its shake
     * threshold; starts at zero so the first readings do not spin.
     */
    protected float mAccel; // acceleration apart from gravity
    protected float mAccelCurrent; // current acceleration including gravity
    protected float mAccelLast; // last acceleration including gravity
    protected SensorEventListener mSensorListener = new ShakeSensor();
    protected GestureDetector dishDetector;
    protected GestureDetector ingredientDetector;
    protected GestureDetector readyDetector;
    /**
     * Selection flags per category; checkSpinButton shows the results button only when all three
     * are true, and spin() only flings the galleries whose flag is false.
     */
    protected boolean dishSelected = false;
    protected boolean ingredientSelected = false;
    protected boolean readySelected = false;
    protected View.OnTouchListener dishGestureListener;
    protected View.OnTouchListener ingredGestureListener;
    protected View.OnTouchListener readyGestureListener;
    /**
     * Spinning flags per category: spin() sets them when it flings a gallery, and a click or the
     * delayed check in CategoryItemSelectedListener clears them. spin() refuses to start while any
     * is still true.
     */
    protected boolean isSpinningDishes = false;
    protected boolean isSpinningIngredients = false;
    protected boolean isSpinningReady = false;
    protected Randomizer engine = new Randomizer();
    protected List<Dish> dishList = null;
    protected List<Ingredient> ingredList = null;
    protected List<Preparation> prepList = null;
    protected SoundManager soundManager;
    protected Session session;
    protected Toast helpBubble;
    /**
     * Empty until the subclass calls its setters; onCreate pulls the galleries and buttons out of
     * it.
     */
    protected SpinnerViewHolder holder = new SpinnerViewHolder();
    protected boolean helpBubbles = false;
    protected boolean isPaused = false;
    /**
     * Intent action the results button starts; an empty action is used unless a subclass sets one.
     */
    protected String nextAction = "";
    protected AppMeasurement omnitureTracking;
    protected Animation animation;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ConnectionStatusUtil.initialize(this);
        session = Session.getSession();
        spinnerDao = new SpinnerDao(this);
        dishList = spinnerDao.getDishes();
        ingredList = spinnerDao.getIngredients();
        prepList = spinnerDao.getPreparationList();

        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        soundManager = SoundManager.getInstance(this);

        // for the shake detector
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        // The listener is unregistered in onPause and registered again in onResume, and the
        // isPaused flag keeps shakes from spinning while the activity is in the background.
        mSensorManager.registerListener(mSensorListener, mSensorManager.getDefaultSensor(
                Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
        mAccel = 0.00f;
        // Both readings start at standard gravity so the first sensor event of a phone at rest
        // gives a delta near zero instead of a jump from 0 to about 9.81.
        mAccelCurrent = SensorManager.GRAVITY_EARTH;
        mAccelLast = SensorManager.GRAVITY_EARTH;

        dishes = holder.getDishGallery();
        dishes.setAdapter(new ImageAdapter(dishImages, this));
        // The adapter reports Integer.MAX_VALUE items, so 1073741824 (2^30) sits near the middle
        // and the gallery can scroll far either way; with 4 images it shows image 1073741824 % 4 =
        // 0.
        dishes.setSelection(1073741824, true); // start in the middle
        dishes.setCallbackDuringFling(true); // required to ensure OnItemSelectedListener is called after fling
        dishes.setOnItemClickListener(new CategoryItemClickListener(CATEGORY_DISH));
        dishes.setOnItemSelectedListener(new CategoryItemSelectedListener(CATEGORY_DISH));
        dishes.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return false;
            }
        });
        dishes.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });

        ingredients = holder.getIngredientGallery();
        ingredients.setAdapter(new ImageAdapter(ingredientImages, this));
        // 1073741820 is also near the middle; with 4 images it wraps to image 0 as well.
        ingredients.setSelection(1073741820, true);
        ingredients.setCallbackDuringFling(true); // required to ensure OnItemSelectedListener is called after fling
        ingredients.setOnItemClickListener(new CategoryItemClickListener(CATEGORY_INGREDIENT));
        ingredients.setOnItemSelectedListener(new CategoryItemSelectedListener(CATEGORY_INGREDIENT));

        readyTime = holder.getTimeGallery();
        readyTime.setAdapter(new ImageAdapter(readyImages, this));
        readyTime.setSelection(1073741820, true);
        readyTime.setCallbackDuringFling(true); // required to ensure OnItemSelectedListener is called after fling
        readyTime.setOnItemClickListener(new CategoryItemClickListener(CATEGORY_READY_IN));
        readyTime.setOnItemSelectedListener(new CategoryItemSelectedListener(CATEGORY_READY_IN));

        final Button btnSpin = holder.getSpinButton();
        btnSpin.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                spin();
            }
        });

        // Looks up the bean for the item centered in each gallery and passes all three as extras;
        // putExtra accepts them, so the bean types are Serializable or Parcelable. A bean is null
        // when no list entry has that index.
        final Button btnResults = holder.getResultsButton();
        btnResults.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                final Dish dish = getDishFromPosition();
                final Ingredient ingredient = getIngredientFromPosition();
                final Preparation prepTime = getPrepatationFromPosition();

                final Intent intent = new Intent();
                intent.putExtra("ingredientId", ingredient);
                intent.putExtra("dishId", dish);
                intent.putExtra("readyToId", prepTime);
                intent.setAction(nextAction);
                startActivity(intent);
            }
        });

        // Must run after the galleries are fetched, because it attaches touch listeners to them.
        initTouchListeners();

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        this.isPaused = true;
        // The flag is set before the listener is removed, so a sensor event that arrives in
        // between still cannot spin.
        mSensorManager.unregisterListener(mSensorListener);
        if (helpBubble != null) {
            // Cancelled here so the bubble shown in onResume does not stay on screen over another
            // activity.
            helpBubble.cancel();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        this.isPaused = false;
        mSensorManager.registerListener(mSensorListener, mSensorManager.getDefaultSensor(
                Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
        final SharedPreferences userPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        // set defaults if needed
        if (!userPreferences.contains("pref_show_help_bubbles")) {
            final SharedPreferences.Editor editor = userPreferences.edit();
            editor.putBoolean("pref_show_help_bubbles", true);
            editor.commit();
        }
        helpBubbles = userPreferences.getBoolean("pref_show_help_bubbles", true);
        if (helpBubbles) {
            // A new bubble is built on every resume while the preference is on, replacing the
            // reference to the old one.
            helpBubble = new Toast(this);
            helpBubble.setGravity(53, 0, 80);
            final TextView textView = new TextView(this);
            textView.setText(R.string.spinner_help_bubble);
            textView.setGravity(17);
            textView.setTextSize(16);
            textView.setTextColor(Color.parseColor("#FFFFFF"));
            textView.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
            textView.setBackgroundResource(R.drawable.shape_rectangle_rounded_black);
            helpBubble.setView(textView);
            helpBubble.setDuration(0);
            helpBubble.show();
        }

        super.onResume();
    }

    /**
     * Resolves each resource id to a Drawable, keeping the order of the given array.
     */
    protected Drawable[] loadImages(Integer[] imagesIds) {
        Drawable[] drawables = new Drawable[imagesIds.length];
        for (int i = 0; i < imagesIds.length; i++) {
            drawables[i] = getResources().getDrawable(imagesIds[i]);
        }
        return drawables;
    }

    /**
     * Each gallery gets its own GestureDetector tied to its category, so a scroll clears only that
     * gallery's selection.
     */
    protected void initTouchListeners() {
        dishDetector = new GestureDetector(new GalleryDetector(CATEGORY_DISH));
        ingredientDetector = new GestureDetector(new GalleryDetector(CATEGORY_INGREDIENT));
        readyDetector = new GestureDetector(new GalleryDetector(CATEGORY_READY_IN));
        dishGestureListener = new CategoryTouchListener(dishDetector);
        ingredGestureListener = new CategoryTouchListener(ingredientDetector);
        readyGestureListener = new CategoryTouchListener(readyDetector);
        dishes.setOnTouchListener(dishGestureListener);
        ingredients.setOnTouchListener(ingredGestureListener);
        readyTime.setOnTouchListener(readyGestureListener);
    }

    /**
     * Resets the visible images of one category to their unselected form and clears its flag; an
     * unknown category does nothing.
     */
    protected void unmarkSelectedItem(int cat) {

        switch (cat) {
            case CATEGORY_DISH:
                deselectAllItems(dishes, dishImages);
                dishSelected = false;
                break;
            case CATEGORY_INGREDIENT:
                deselectAllItems(ingredients, ingredientImages);
                ingredientSelected = false;
                break;
            case CATEGORY_READY_IN:
                deselectAllItems(readyTime, readyImages);
                readySelected = false;
                break;
        }
    }

    /**
     * Called after a spin settles the given category; when the other two are already selected,
     * this was the last one, so it plays the end sound and shows the results button. The given
     * category's own flag is not checked, since changeImageStatus has just set it.
     */
    protected void checkLastCategory(int category) {
        if (category == CATEGORY_DISH && ingredientSelected && readySelected) {

            playSound(SoundManager.SPINNER_END);
            showResultsButton();
        }
        if (category == CATEGORY_INGREDIENT && dishSelected && readySelected) {
            playSound(SoundManager.SPINNER_END);
            showResultsButton();
        }
        if (category == CATEGORY_READY_IN && dishSelected && ingredientSelected) {
            playSound(SoundManager.SPINNER_END);
            showResultsButton();
        }
    }

    /**
     * Keeps the buttons in step with the flags, for example after a click toggles an item off.
     */
    protected void checkSpinButton() {
        if (dishSelected && ingredientSelected && readySelected) {
            showResultsButton();
        } else {
            showSpinButton();
        }
    }

    /**
     * Only one of the two buttons is visible and enabled at a time; the results button also starts
     * the animation the subclass supplies.
     */
    protected void showResultsButton() {
        final Button results = holder.getResultsButton();
        final Button spin = holder.getSpinButton();
        results.setVisibility(View.VISIBLE);
        spin.setVisibility(View.INVISIBLE);
        spin.setEnabled(false);
        results.setEnabled(true);
        results.startAnimation(animation);
    }

    protected void showSpinButton() {
        final Button results = holder.getResultsButton();
        final Button spin = holder.getSpinButton();
        results.setVisibility(View.INVISIBLE);
        spin.setVisibility(View.VISIBLE);
        spin.setEnabled(true);
        results.setEnabled(false);
    }


    /**
     * Ignored while paused or while any gallery is still settling, so repeated shakes or taps
     * cannot start overlapping spins.
     */
    protected void spin() {

        if (this.isPaused || isSpinningDishes || isSpinningIngredients || isSpinningReady) {
            return;
        }

        float[] iSpeeds = engine.getSpeeds();
        for (int i = 0; i < iSpeeds.length; i++) {
        }


        // When all three are already selected, a new spin clears every flag so all galleries spin
        // again; otherwise selected galleries stay put and only the rest spin.
        if (dishSelected && ingredientSelected && readySelected) {
            readySelected = false;
            ingredientSelected = false;
            dishSelected = false;
            checkSpinButton();
        }

        if (!dishSelected) {
            // Calls Gallery.onFling directly with the speed from Randomizer and no motion events,
            // so engine.getSpeeds() must return at least three values, one per gallery.
            dishes.onFling(null, null, iSpeeds[0], 0);
            isSpinningDishes = true;
        }

        if (!ingredientSelected) {
            ingredients.onFling(null, null, iSpeeds[1], 0);
            isSpinningIngredients = true;
        }

        if (!readySelected) {
            readyTime.onFling(null, null, iSpeeds[2], 0);
            isSpinningReady = true;
        }

    }

    /**
     * Any exception from the sound manager is printed and swallowed, so a sound failure never
     * stops a spin or a click.
     */
    protected void playSound(int soundId) {
        try {
            soundManager.playNow(soundId, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the status after changeImageStatus has toggled it, so the select sound plays when an
     * item becomes selected and the deselect sound when it is cleared.
     */
    protected void playSoundStatus(final ItemStatus status) {

        if (status.isSelected()) {
            playSound(SoundManager.SELECT);
        } else {
            playSound(SoundManager.DESELECT);
        }
    }

    /**
     * Toggles the tapped or settled item between its normal and selected image, using the wrapped
     * position stored in its ItemStatus tag, and updates that category's flag to match. Then it
     * resets the other visible children so at most one image position looks selected.
     */
    protected void changeImageStatus(final ImageView view, final int category) {
        final ItemStatus status = (ItemStatus) view.getTag();

        switch (category) {
            case CATEGORY_DISH:
                if (status.isSelected()) {
                    view.setImageResource(dishImages[status.getPosition()]);
                    status.setSelected(false);
                    dishSelected = false;
                } else {
                    view.setImageResource(dishImagesSelected[status.getPosition()]);
                    status.setSelected(true);
                    dishSelected = true;
                }
                deselectOther(dishes, dishImages, status.getPosition());
                break;
            case CATEGORY_INGREDIENT:
                if (status.isSelected()) {
                    view.setImageResource(ingredientImages[status.getPosition()]);
                    status.setSelected(false);
                    ingredientSelected = false;
                } else {
                    view.setImageResource(ingredientImagesSelected[status.getPosition()]);
                    status.setSelected(true);
                    ingredientSelected = true;
                }
                deselectOther(ingredients, ingredientImages, status.getPosition());
                break;
            case CATEGORY_READY_IN:
                if (status.isSelected()) {
                    view.setImageResource(readyImages[status.getPosition()]);
                    status.setSelected(false);
                    readySelected = false;
                } else {
                    view.setImageResource(readyImagesSelected[status.getPosition()]);
                    status.setSelected(true);
                    readySelected = true;
                }
                deselectOther(readyTime, readyImages, status.getPosition());
                break;
        }
    }

    /**
     * Only the images and tag flags of the visible children are reset. Items that are off screen
     * are rebuilt unselected by getView anyway.
     */
    protected void deselectAllItems(Gallery gallery, Integer[] images) {
        final int count = gallery.getChildCount();
        for (int i = 0; i < count; i++) {
            final ImageView image = (ImageView) gallery.getChildAt(i);
            final ItemStatus tag = (ItemStatus) image.getTag();
            if (tag.isSelected()) {
                image.setImageResource(images[tag.getPosition()]);
                tag.setSelected(false);
            }
        }
    }

    protected void deselectOther(Gallery gallery, Integer[] images, int position) {
        final int count = gallery.getChildCount();
        for (int i = 0; i < count; i++) {
            final ImageView image = (ImageView) gallery.getChildAt(i);
            final ItemStatus tag = (ItemStatus) image.getTag();
            // Children whose wrapped position equals the chosen one are left as they are, so a
            // gallery showing the same image twice keeps both copies in their current state.
            if (tag.getPosition() != position) {
                image.setImageResource(images[tag.getPosition()]);
                tag.setSelected(false);
            }
        }
    }

    /**
     * Jumps to 1073741823, near the middle of the Integer.MAX_VALUE range. The wrapped item can
     * change: with 4 images a selection at position 8 shows image 0 and the jump shows image
     * 1073741823 % 4 = 3.
     */
    protected void returnToMiddle(Gallery gallery) {
        gallery.setSelection(1073741823, true);
    }


    /**
     * Handles a tap on a gallery item, which selects or deselects it by hand.
     */
    class CategoryItemClickListener implements AdapterView.OnItemClickListener {

        public int category;

        public CategoryItemClickListener(int category) {
            this.category = category;
        }

        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            // Clearing the spinning flag first makes a pending delayed check in
            // CategoryItemSelectedListener do nothing, so it cannot toggle the item again after
            // the tap.
            setSpinningFlag(category, false);
            final ImageView image = (ImageView) v;
            final ItemStatus status = (ItemStatus) image.getTag();
            changeImageStatus(image, category);
            checkSpinButton();
            playSoundStatus(status);
        }
    }

    /**
     * Only onScroll acts: any drag on a gallery drops that category's selection and brings back
     * the spin button. Both callbacks return false, so the Gallery still does its own scrolling
     * and flinging.
     */
    class GalleryDetector extends GestureDetector.SimpleOnGestureListener {

        private int category;

        public GalleryDetector(int category) {
            this.category = category;
        }

        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }

        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            unmarkSelectedItem(category);
            showSpinButton();
            return false;
        }
    }

    /**
     * Feeds every touch on a gallery to its detector and returns the detector's result, so
     * onScroll fires while the gallery keeps its normal behavior.
     */
    class CategoryTouchListener implements View.OnTouchListener {

        private GestureDetector detector;

        public CategoryTouchListener(GestureDetector gDetector) {
            detector = gDetector;
        }

        public boolean onTouch(View v, MotionEvent event) {
            // The only event we want to capture is the onScroll event
            // onScroll unmarks a selected item so the user can choose another item
            boolean gesture = detector.onTouchEvent(event);
            return gesture;
        }
    }

    /**
     * Fires for every item that passes the center during a fling, so the item is marked only once
     * the selections stop arriving.
     */
    class CategoryItemSelectedListener implements AdapterView.OnItemSelectedListener {

        protected Runnable checker = new Runnable() {
            public void run() {
                performLastItemCheck();
            }
        };

        /**
         * Handler we can use to delay execution
         */
        private Handler mHandler = new Handler();
        private int category;

        public CategoryItemSelectedListener(int category) {
            this.category = category;
        }

        /**
         * Runs a second item check.
         */
        public void performLastItemCheck() {
            // The flag is true only for a spin started by spin() and not yet settled, so plain
            // scrolls and clicked items are not marked here.
            boolean isSpinning = getSpinningFlag(category);
            if (isSpinning) {
                setSpinningFlag(category, false);

                final Gallery g = getGallery(category);

                // getSelectedView is the centered child, which holds the ItemStatus tag that
                // changeImageStatus reads.
                final ImageView image = (ImageView) g.getSelectedView();
                changeImageStatus(image, category); // mark this item as selected
                checkLastCategory(category); // show results if the other categories are already selected
            }
        }

        public void onItemSelected(AdapterView<?> adapterView, android.view.View view, final int i,
                                   final long l) {
            playSound(SoundManager.TOCK);
            final Gallery g = getGallery(category);
            int sel = g.getSelectedItemPosition();
            // Within 10 items of either end of the Integer.MAX_VALUE range the gallery is moved
            // back to the middle, so it never reaches the end.
            if (sel <= 10) {
                returnToMiddle(g);
            }
            if (sel >= g.getCount() - 10) {
                returnToMiddle(g);
            }

            // Ensures the last item in a category is selected after the spin.
            mHandler.removeCallbacks(checker);
            mHandler.postDelayed(checker, 400);
        }

        public void onNothingSelected(AdapterView<?> adapterView) {

        }

    }

    /**
     * Maps a category to its spinning flag; an unknown category reads as not spinning.
     */
    protected boolean getSpinningFlag(int category) {
        boolean flag = false;
        switch (category) {
            case CATEGORY_DISH:
                flag = isSpinningDishes;
                break;
            case CATEGORY_INGREDIENT:
                flag = isSpinningIngredients;
                break;
            case CATEGORY_READY_IN:
                flag = isSpinningReady;
                break;
        }
        return flag;
    }

    protected void setSpinningFlag(int category, boolean isSpinning) {
        switch (category) {
            case CATEGORY_DISH:
                isSpinningDishes = isSpinning;
                break;
            case CATEGORY_INGREDIENT:
                isSpinningIngredients = isSpinning;
                break;
            case CATEGORY_READY_IN:
                isSpinningReady = isSpinning;
                break;
        }
    }


    /**
     * Returns null for a category other than the three known ones.
     */
    protected Gallery getGallery(int category) {
        Gallery g = null;
        switch (category) {
            case CATEGORY_DISH:
                g = dishes;
                break;
            case CATEGORY_INGREDIENT:
                g = ingredients;
                break;
            case CATEGORY_READY_IN:
                g = readyTime;
                break;
        }
        return g;
    }

    /**
     * Makes a short image array look endless: getCount reports Integer.MAX_VALUE and every
     * position is folded back into the array. With 4 images, position 1073741825 maps to
     * 1073741825 % 4 = 1. An empty array makes the modulo throw ArithmeticException.
     */
    protected class ImageAdapter extends BaseAdapter {

        private Integer[] mImageIds;
        /**
         * The adapter outlives nothing beyond the activity but holds the context weakly; getView
         * passes whatever get() returns to the ImageView.
         */
        private WeakReference<Context> mContext;

        public ImageAdapter(Integer[] images, Context c) {
            mContext = new WeakReference<Context>(c);
            mImageIds = images;
        }

        public int getCount() {
            return Integer.MAX_VALUE;
        }

        public Object getItem(int position) {
            // loop around if needed
            if (position >= mImageIds.length) {
                position = position % mImageIds.length;
            } else if (position < 0) {
                // A negative position is shifted by one array length only, so -1 with 4 images
                // becomes 3, while -5 would stay negative.
                position = position + mImageIds.length;
            }
            return position;
        }

        public long getItemId(int position) {
            if (position >= mImageIds.length) {
                position = position % mImageIds.length;
            } else if (position < 0) {
                position = position + mImageIds.length;
            }
            return position;
        }

        /**
         * Builds a new ImageView on each call instead of reusing convertView, so every view starts
         * with a fresh unselected ItemStatus; deselectAllItems relies on this for items off
         * screen.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView i = new ImageView(mContext.get());

            if (position >= mImageIds.length) {
                position = position % mImageIds.length;
            } else if (position < 0) {
                position = position + mImageIds.length;
            }
            i.setImageResource(mImageIds[position]);
            // The tag carries the wrapped position, the selected state and the resource id as
            // text; changeImageStatus and the lookup methods read the position from it.
            i.setTag(new ItemStatus(position, false, String.valueOf(mImageIds[position])));
            i.setScaleType(ImageView.ScaleType.CENTER);
            return i;
        }

        public int checkPosition(int position) {
            if (position >= mImageIds.length) {
                position = position % mImageIds.length;
            } else if (position < 0) {
                position = position + mImageIds.length;
            }
            return position;
        }
    }


    /**
     * Turns accelerometer readings into a shake trigger. The magnitude of the x, y, z vector is
     * compared with the previous one, and the change is added to a running value that keeps 90% of
     * its old size each event. At rest the magnitude stays near 9.81 and the value decays toward
     * zero; a jolt from 9.81 to 19 adds about 9.19, which passes 8 and calls spin().
     */
    class ShakeSensor implements SensorEventListener {

        public void onSensorChanged(SensorEvent se) {
            float x = se.values[0];
            float y = se.values[1];
            float z = se.values[2];
            mAccelLast = mAccelCurrent;
            mAccelCurrent = (float) Math.sqrt((double) (x * x + y * y + z * z));
            float delta = mAccelCurrent - mAccelLast;
            mAccel = mAccel * 0.9f + delta; // perform low-cut filter
            // spin() itself ignores the call while paused or spinning, so a shake lasting several
            // events starts only one spin.
            if (mAccel > 8) {
                spin();
            }
        }

        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    }

    /**
     * Scans the whole list for the bean whose index equals the centered item's wrapped position;
     * if several match, the last one wins, and null is returned when none does. The other two
     * lookups below work the same way.
     */
    protected Dish getDishFromPosition() {
        final ImageView selectedView = (ImageView) dishes.getSelectedView();
        final ItemStatus status = (ItemStatus) selectedView.getTag();
        Dish dish = null;
        for (final Dish d : dishList) {
            if (status.getPosition() == d.getIndex()) {
                dish = d;
            }
        }
        return dish;
    }

    protected Ingredient getIngredientFromPosition() {
        final ImageView selectedView = (ImageView) ingredients.getSelectedView();
        final ItemStatus status = (ItemStatus) selectedView.getTag();
        Ingredient ing = null;
        for (final Ingredient i : ingredList) {
            if (status.getPosition() == i.getIndex()) {
                ing = i;
            }
        }
        return ing;
    }

    protected Preparation getPrepatationFromPosition() {
        final ImageView selectedView = (ImageView) readyTime.getSelectedView();
        final ItemStatus status = (ItemStatus) selectedView.getTag();
        Preparation prepTime = null;
        for (final Preparation p : prepList) {
            if (status.getPosition() == p.getIndex()) {
                prepTime = p;
            }
        }
        return prepTime;
    }

    /**
     * Holds the two buttons and three galleries the base class needs; a subclass fills it with its
     * own views before super.onCreate.
     */
    public class SpinnerViewHolder {
        private Gallery dishGallery;
        private Gallery ingredientGallery;
        private Gallery timeGallery;
        private Button spinButton;
        private Button resultsButton;

        public Gallery getDishGallery() {
            return dishGallery;
        }

        public void setDishGallery(Gallery dishGallery) {
            this.dishGallery = dishGallery;
        }

        public Gallery getIngredientGallery() {
            return ingredientGallery;
        }

        public void setIngredientGallery(Gallery ingredientGallery) {
            this.ingredientGallery = ingredientGallery;
        }

        public Gallery getTimeGallery() {
            return timeGallery;
        }

        public void setTimeGallery(Gallery timeGallery) {
            this.timeGallery = timeGallery;
        }

        public Button getSpinButton() {
            return spinButton;
        }

        public void setSpinButton(Button spinButton) {
            this.spinButton = spinButton;
        }

        public Button getResultsButton() {
            return resultsButton;
        }

        public void setResultsButton(Button resultsButton) {
            this.resultsButton = resultsButton;
        }
    }

    /**
     * Builds an indeterminate dialog the user can cancel with back, but does not show it; the
     * caller must call show.
     */
    protected ProgressDialog createProgressDialog(int res) {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(res));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(true);
        return progressDialog;
    }

    @Override
    protected Dialog onCreateDialog(final int id) {
        return CommonAlertHandler.createDialog(id, this);
    }

    static class ViewHolder {
        ImageView icon;
    }
}
