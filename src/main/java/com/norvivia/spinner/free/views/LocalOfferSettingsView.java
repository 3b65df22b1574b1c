/*
 * Collapsible settings panel for local offers that lets the user pick a sort order, ask for
 * location-based results, or type a ZIP code. Its child views are looked up once, on the first
 * layout pass. After that the panel starts collapsed to zero height and restores the saved sort
 * order and ZIP code from SharedPrefsManager. Clicks and the keyboard's done action update the
 * stored preferences, notify the registered OnLocalOfferSettingsChangedListener and toggle the
 * panel's height, animating it between zero and a fixed expanded height. Preferences are written
 * before the listener is called, so the listener sees values that are already stored.
 */
package com.norvivia.spinner.free.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norvivia.spinner.free.R;
import com.norvivia.spinner.free.helpers.SharedPrefsManager;

public class LocalOfferSettingsView extends LinearLayout
{
    /**
     * Sort order choices, each carrying the string it is stored under in preferences.
     */
    public enum SortSetting
    {
        ByClosest("ByClosest"),
        ByDeals("ByDeals")
        ;
        
        public static final SortSetting defaultSetting = ByClosest; 
        
        private final String stringValue;
        
        private SortSetting(String value)
        {
            stringValue = value;
        }
        
        /**
         * Null, meaning nothing saved yet, gives defaultSetting and an exact match gives that
         * constant. Any other string gives null, which setCurrentSortSetting then treats as
         * ByClosest.
         */
        public static SortSetting toSetting(String value)
        {
            if (value == null)
            {
                return defaultSetting;
            }
            
            if (value.equals(ByClosest.stringValue))
            {
                return ByClosest;
            }
            else if (value.equals(ByDeals.stringValue))
            {
                return ByDeals;
            }
            
            return null;
        }
        
        public String getStringValue()
        {
            return stringValue;
        }
    }
    
    /**
     * Callbacks fired after the panel has already applied the user's choice; every call site
     * checks for a null listener first.
     */
    public static interface OnLocalOfferSettingsChangedListener
    {
        void onSortSettingChanged(SortSetting newSetting);
        
        void onFindMeButtonPressed();
        
        void onZipCodeEntered(String zipCode);
    }
    
    private final Context mContext;

    /**
     * Length in milliseconds of each expand or collapse animation.
     */
    private final long mAnimationDuration = 750;
    private final float mExpandedHeightDp = 290;
    /**
     * Converted to pixels once per instance: at a density of 2.0 the 290 dp become 580 px, later
     * truncated to int in setViewExpanded.
     */
    private final float mExpandedHeightPx;
    
    /**
     * These child views stay null until setupView has run on the first layout pass.
     */
    private ViewGroup mFindMeButton;
    private EditText mZipCodeEditText;
    private Button mSortByClosestButton;
    private Button mSortByDealsButton;
    
    private final int backgroundResourceSelected = R.drawable.ar_button_orange; 
    private final int backgroundResourceNotSelected = R.drawable.ar_button;

    
    /**
     * Kept so a running animation can be ended before a new one starts, leaving a single animator
     * writing the height.
     */
    private ValueAnimator mCurrentAnimator;

    private boolean mIsExpanded;
    /**
     * Guards setupView so it runs only on the first onLayout call.
     */
    private boolean mIsLaidOut;
    
    private SortSetting mCurrentSortSetting;
    
    private SharedPrefsManager prefsManager;
    
    private OnLocalOfferSettingsChangedListener mListener;

    public LocalOfferSettingsView(Context context)
    {
        super(context);
        mContext = context;
        
        Resources r = getResources();
        mExpandedHeightPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mExpandedHeightDp, r.getDisplayMetrics());
    }

    public LocalOfferSettingsView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        mContext = context;
        
        Resources r = getResources();
        mExpandedHeightPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mExpandedHeightDp, r.getDisplayMetrics());
    }

    public LocalOfferSettingsView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        mContext = context;
        
        Resources r = getResources();
        mExpandedHeightPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mExpandedHeightDp, r.getDisplayMetrics());
    }

    /**
     * Setup waits for the first layout because this class does not inflate its own children, so
     * they are looked up only once they are in place.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        super.onLayout(changed, l, t, r, b);
        
        if (!mIsLaidOut)
        {
            mIsLaidOut = true;
            setupView();
        }
    }

    private void setupView()
    {
        // Layout editor previews skip setup, since setup reads preferences and wires listeners.
        if (isInEditMode())
            return;
        
        mFindMeButton = (ViewGroup)findViewById(R.id.local_offer_settings_find_me_parent);
        mZipCodeEditText = (EditText)findViewById(R.id.local_offer_settings_zip_edittext);
        mSortByClosestButton = (Button)findViewById(R.id.local_offer_settings_closest_button);
        mSortByDealsButton = (Button)findViewById(R.id.local_offer_settings_most_deals_button);
        
        // The same handler serves the panel itself and the three buttons, so a tap on the panel
        // area still clears the ZIP field's focus.
        setOnClickListener(onClickListener);
        mFindMeButton.setOnClickListener(onClickListener);
        mSortByClosestButton.setOnClickListener(onClickListener);
        mSortByDealsButton.setOnClickListener(onClickListener);
        
        mZipCodeEditText.setOnFocusChangeListener(new OnFocusChangeListener()
        {
            
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                // Losing focus hides the soft keyboard; the click handler and setViewExpanded rely
                // on this when they call clearFocus.
                if (!hasFocus)
                {
                    InputMethodManager manager = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    manager.hideSoftInputFromWindow(mZipCodeEditText.getWindowToken(), 0);
                }
            }
        });
        mZipCodeEditText.setOnEditorActionListener(editorActionListener);
        
        // Collapses to zero height without animation so the panel starts hidden; this needs layout
        // params, which exist once the view sits in a parent.
        setViewExpanded(false, false);
        
        // prefsManager must be set before setCurrentSortSetting, which writes the chosen value
        // back to preferences.
        prefsManager = SharedPrefsManager.get(getContext());
        // An unrecognised stored string becomes null here and then ByClosest inside
        // setCurrentSortSetting.
        setCurrentSortSetting(SortSetting.toSetting(prefsManager.getLocalOffersSortSetting()));
        
        String userZipCode = prefsManager.getUserZipCode();
        // With no saved ZIP code the field keeps whatever text it already had.
        if (userZipCode != null)
        {
            mZipCodeEditText.setText(userZipCode);
        }
    }
    
    private final OnClickListener onClickListener = new OnClickListener()
    {
        
        @Override
        public void onClick(View clickedView)
        {
            // Clearing focus first hides the keyboard on every click, including clicks that match
            // no button.
            mZipCodeEditText.clearFocus();
            int clickedViewId = clickedView.getId();
            
            if (clickedViewId == mSortByClosestButton.getId())
            {
                setCurrentSortSetting(SortSetting.ByClosest);
                if (mListener != null)
                {
                    mListener.onSortSettingChanged(SortSetting.ByClosest);
                }
                // Toggles relative to mIsExpanded rather than always collapsing.
                setViewExpanded(!isExpanded(), true);
            }
            
            if (clickedViewId == mSortByDealsButton.getId())
            {
                setCurrentSortSetting(SortSetting.ByDeals);
                if (mListener != null)
                {
                    mListener.onSortSettingChanged(SortSetting.ByDeals);
                }
                setViewExpanded(!isExpanded(), true);
            }
            
            // The field, the saved ZIP code and the toggle are touched only when a listener is
            // registered; without one this button only clears focus.
            if (clickedViewId == mFindMeButton.getId())
            {
                // clear the ZIP code and set it to null in the user sharedpref
                if (mListener != null)
                {
                    mZipCodeEditText.getText().clear();
                    prefsManager.setUserZipCode(null);
                    mListener.onFindMeButtonPressed();
                    setViewExpanded(!isExpanded(), true);
                }                
            }
        }
    };
    
    /**
     * Records the new state at once, even while an animation is still running, so isExpanded
     * reports the target rather than the current height.
     */
    public void setViewExpanded(boolean shouldExpand, boolean animate)
    {
        final int finalHeight = shouldExpand ? (int)mExpandedHeightPx : 0;
        
        // dismiss keyboard
        if (mZipCodeEditText != null)
        {
            mZipCodeEditText.clearFocus();
        }
       
        // end() jumps the old animation to its final value instead of leaving it running alongside
        // the new one.
        if (mCurrentAnimator != null && mCurrentAnimator.isRunning())
        {
            mCurrentAnimator.end();
        }
        
        if (animate)
        {
            // Starts from the currently measured height, so an expand from collapsed runs from 0
            // to mExpandedHeightPx, for example 0 to 580 px at density 2.0.
            mCurrentAnimator = ValueAnimator.ofInt(getMeasuredHeight(), finalHeight);

            mCurrentAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
            {
                @Override
                public void onAnimationUpdate(ValueAnimator animation)
                {
                    Integer value = (Integer)animation.getAnimatedValue();
                    if (LocalOfferSettingsView.this != null)
                    {
                        // Each frame writes the height into the layout params and reassigns them,
                        // which makes the parent lay the panel out again at that height.
                        ViewGroup.LayoutParams layoutParams = LocalOfferSettingsView.this.getLayoutParams();
                        layoutParams.height = value.intValue();
                        LocalOfferSettingsView.this.setLayoutParams(layoutParams);
                    }
                }
            });
            mCurrentAnimator.setDuration(mAnimationDuration);
            mCurrentAnimator.start();
        }
        else
        {
            ViewGroup.LayoutParams layoutParams = LocalOfferSettingsView.this.getLayoutParams();
            layoutParams.height = finalHeight;
            LocalOfferSettingsView.this.setLayoutParams(layoutParams);
        }
        
        mIsExpanded = shouldExpand;
    }
    
    public SortSetting getCurrentSortSetting()
    {
        return mCurrentSortSetting;
    }
    
    /**
     * Requires setupView to have run, because it uses the buttons and prefsManager. Null falls
     * back to ByClosest, the matching button is highlighted, the other is reset, and the string
     * value is persisted.
     */
    public void setCurrentSortSetting(SortSetting currentSetting)
    {
        if (currentSetting == null)
        {
            currentSetting = SortSetting.ByClosest;
        }
        
        mCurrentSortSetting = currentSetting;
        mSortByClosestButton.setBackgroundResource(mCurrentSortSetting == SortSetting.ByClosest ? backgroundResourceSelected : backgroundResourceNotSelected);
        mSortByDealsButton.setBackgroundResource(mCurrentSortSetting == SortSetting.ByDeals ? backgroundResourceSelected : backgroundResourceNotSelected);
        prefsManager.setLocalOffersSortSetting(mCurrentSortSetting.getStringValue());
    }
    
    /**
     * Passing null removes the listener, which also stops the find-me and empty-ZIP paths and the
     * collapse after a valid ZIP.
     */
    public void setSettingsChangedListener(OnLocalOfferSettingsChangedListener listener)
    {
        mListener = listener;
    }

    /**
     * Handles the keyboard's done key or a hardware enter (IME_NULL). It validates and saves a
     * typed ZIP code, or, when the field is empty, switches back to location-based lookup.
     */
    private final TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() 
    {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) 
        {
            if (actionId == EditorInfo.IME_ACTION_DONE ||
                actionId == EditorInfo.IME_NULL) 
            {
                // A hardware key sends down and up events; only the down event is processed, and
                // the up event is consumed so it cannot submit a second time.
                if (event != null && event.getAction() != KeyEvent.ACTION_DOWN)
                {
                    return true;
                }
                // on zip code submit
                mZipCodeEditText.clearFocus();
                if (mZipCodeEditText.getText().toString().length() != 0
                        && !TextUtils.isEmpty(mZipCodeEditText.getText().toString()))
                {
                    String zipCode = mZipCodeEditText.getText().toString();
                    
                    // A ZIP code must be all digits and at least five characters long. 12345 and
                    // 123456789 pass; 1234 or 12a45 show the toast and leave the stored value
                    // unchanged.
                    if (TextUtils.isDigitsOnly(zipCode) && zipCode.length() >= 5)
                    {
                        // Saved even without a listener; only the callback and the toggle depend
                        // on one.
                        prefsManager.setUserZipCode(zipCode);
                        if (mListener != null)
                        {
                            mListener.onZipCodeEntered(zipCode);
                            setViewExpanded(!isExpanded(), true);
                        }
                    }
                    else
                    {
                        // zip not valid, show toast
                        Toast.makeText(mContext, mContext.getString(R.string.local_offer_invalid_zip), Toast.LENGTH_SHORT).show();
                    }                    
                }
                else if (mZipCodeEditText.getText().toString().length() == 0)
                {
                    // if ZIP code is empty, clear the ZIP code and set it to null in the user sharedpref
                    if (mListener != null)
                    {
                        // An empty submission acts like the find-me button: the stored ZIP is
                        // cleared and onFindMeButtonPressed fires.
                        mZipCodeEditText.getText().clear();
                        prefsManager.setUserZipCode(null);
                        mListener.onFindMeButtonPressed();
                        setViewExpanded(!isExpanded(), true);
                    }   
                   
                }
                
                // Every done or enter action counts as handled, including invalid input.
                return true;
            }
            // Other actions fall through to the EditText's default handling.
            return false;
        }
    }; 
    
    public ViewGroup getmFindMeButton()
    {
        return mFindMeButton;
    }

    public EditText getZipCodeEditText()
    {
        return mZipCodeEditText;
    }

    public Button getSortByClosestButton()
    {
        return mSortByClosestButton;
    }

    public Button getSortByDealsButton()
    {
        return mSortByDealsButton;
    }

    public boolean isExpanded()
    {
        return mIsExpanded;
    }
}
