/*
 * A two-state toggle view: it inflates a layout with on and off labels and a thumb image, and a
 * click anywhere on it flips the state with a sliding, colour-fading thumb and crossfading labels.
 * onMeasure records the view's size. onLayout then derives the thumb's resting margins from that
 * size and snaps the thumb to the current state through a non-animated setOn. setOn is the one
 * path for state changes from both clicks and callers, and it notifies the registered listener
 * only when the state actually changes.
 */
package com.norvivia.spinner.free.views;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.norvivia.spinner.free.R;

public class ARCustomSwitch extends FrameLayout {

    //region --- local private vars ---
    private boolean mIsOn;

    /**
     * Called at the end of setOn after mIsOn has been updated; while null, no notification is
     * made.
     */
    private OnCheckedChangeListener mChangeListener;

    private int mOnColor, mOffColor;

    /** sizing and positioning */
    protected int mParentWidth, mParentHeight;
    /**
     * Inset of the thumb from each quarter mark: 4 dp converted with the system display density,
     * so 8 px at density 2; the int cast drops any fraction.
     */
    protected final int mHorizonatlThumbPaddingInPx;
    protected int mThumbTopMargin;
    /**
     * Set in positionSubviews; they also serve as the target x positions of the sliding animation.
     */
    protected int mThumbOnStateLeftMargin, mThumbOffStateLeftMargin;

    /** sub views */
    protected ViewGroup mChildContainer;
    protected TextView mOnTextView, mOffTextView;
    /**
     * Its parent must use RelativeLayout.LayoutParams, because the positioning code casts to that
     * type to set margins.
     */
    protected ImageView mThumbImageView;

    /** constants */
    protected final int mThumbSlidingAnimationDuration = 300;

    /** animators */
    protected ValueAnimator mThumbColorAnimation;

    //endregion

    //region ---Constructors ---

    public ARCustomSwitch (Context context) {
        super(context);
        int horizontalPaddingInDp = 4;
        mHorizonatlThumbPaddingInPx = (int)(horizontalPaddingInDp * Resources.getSystem().getDisplayMetrics().density);
        createView(context);
    }

    public ARCustomSwitch (Context context, AttributeSet attrs) {
        super(context, attrs);
        int horizontalPaddingInDp = 4;
        mHorizonatlThumbPaddingInPx = (int)(horizontalPaddingInDp * Resources.getSystem().getDisplayMetrics().density);
        createView(context);
    }

    public ARCustomSwitch (Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int horizontalPaddingInDp = 4;
        mHorizonatlThumbPaddingInPx = (int)(horizontalPaddingInDp * Resources.getSystem().getDisplayMetrics().density);
        createView(context);
    }

    private void createView (Context context) {
        // Inflating with this as root attaches the layout's children to the switch and returns the
        // switch itself, so the lookups below search its own children.
        mChildContainer = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.custom_ar_switch, this);
        mOnTextView = mChildContainer.findViewById(R.id.ar_switch_on_textview);
        mOffTextView = mChildContainer.findViewById(R.id.ar_switch_off_textview);
        mThumbImageView = mChildContainer.findViewById(R.id.ar_switch_thumb_imageview);
        // label and thumb colours of the on and off states
        mOnColor = ContextCompat.getColor(context, R.color.ui_primary_dark);
        mOffColor = ContextCompat.getColor(context, R.color.dark_text_color);

        // set default on click values
        super.setOnClickListener(mOnSwitchClickedListener);
    }

    private void positionSubviews () {
        // this is all sloppy math for positioning
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mThumbImageView.getLayoutParams();

        // Centres the thumb vertically: with a height of 60 px and a thumb 40 px high, the top
        // margin is 30 - 20 = 10.
        mThumbTopMargin = (mParentHeight / 2) - (layoutParams.height / 2);

        // quarter width, not perfctly in middle, but not bad
        mThumbOffStateLeftMargin = (mParentWidth / 4) - (layoutParams.width / 2) + mHorizonatlThumbPaddingInPx;
        // The off position centres the thumb on the quarter mark, and the on position centres it
        // on the three-quarter mark, each pulled inward by the padding. With a width of 200, a
        // thumb width of 40 and padding 8, off is 50 - 20 + 8 = 38 and on is 150 - 20 - 8 = 122.
        mThumbOnStateLeftMargin = (mParentWidth - (mParentWidth / 4)) - (layoutParams.width / 2) - mHorizonatlThumbPaddingInPx;

        // Reapplies the margins for the stored state without animation; because the state is
        // unchanged, no callback fires.
        setOn(mIsOn, false);
    }

    //endregion

    //region --- overrides ---

    @Override
    protected void onMeasure (int widthMeasureSpec, int heightMeasureSpec) {
        // record the parent size so the thumb margins can be computed from it
        mParentWidth = MeasureSpec.getSize(widthMeasureSpec);
        mParentHeight = MeasureSpec.getSize(heightMeasureSpec);

        setMeasuredDimension(mParentWidth, mParentHeight);
        // The switch first takes exactly the sizes in the specs, then FrameLayout measures its
        // children and sets the final size, which replaces the recorded values.
        super.onMeasure(widthMeasureSpec,heightMeasureSpec);
        mParentWidth = getMeasuredWidth();
        mParentHeight = getMeasuredHeight();
        System.out.println("w: " + mParentWidth + " h: " + mParentHeight);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed,left,top,right,bottom);
        // Each layout pass recomputes the margins from the size found in onMeasure and snaps the
        // thumb to them.
        positionSubviews();
    }

    //endregion

    //region --- Custom Overrides ---

    public void setOn (boolean on, boolean animate) {
        boolean sendCallback = false;
        if (!animate) {
            // The listener fires only on an actual change, so setting the same state again is
            // silent.
            sendCallback = mIsOn != on;
            if (on) {
                mIsOn = true;
                setLayoutToOnPosition();
            } else {
                mIsOn = false;
                setLayoutToOffPosition();
            }
        } else {
            // If a toggle arrives while the colour animation is running, that animation is stopped
            // and the thumb and labels snap to the state already stored. The new slide and fade
            // then start from a resting position.
            if (mThumbColorAnimation != null && mThumbColorAnimation.isRunning()) {
                mThumbImageView.clearAnimation();
                mThumbColorAnimation.cancel();
                if (mIsOn) {
                    setLayoutToOnPosition();
                } else {
                    setLayoutToOffPosition();
                }
            }
            // Decided before mIsOn is overwritten; the listener therefore fires as the animation
            // starts, not when it ends.
            sendCallback = mIsOn != on;
            mIsOn = on;
            if (on) {
                // Animates the thumb's x within its parent to the on margin; the layout margin
                // itself changes only when setLayoutToOnPosition later zeroes the translation.
                mThumbImageView.animate().x(mThumbOnStateLeftMargin).setDuration(mThumbSlidingAnimationDuration);
                // Fades the thumb tint from the off colour to the on colour over the same 300 ms,
                // applying the blended colour on every frame.
                mThumbColorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), mOffColor, mOnColor);
                mThumbColorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        mThumbImageView.setColorFilter((int) valueAnimator.getAnimatedValue());
                    }
                });
                mThumbColorAnimation.setDuration(mThumbSlidingAnimationDuration);
                mThumbColorAnimation.start();
                // Labels crossfade with the animator's default duration, not the 300 ms used for
                // the thumb.
                mOffTextView.animate().alpha(0.0f);
                mOnTextView.animate().alpha(1.0f);
            } else {
                mThumbImageView.animate().x(mThumbOffStateLeftMargin).setDuration(mThumbSlidingAnimationDuration);
                mThumbColorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), mOnColor, mOffColor);
                mThumbColorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        mThumbImageView.setColorFilter((int) valueAnimator.getAnimatedValue());
                    }
                });
                mThumbColorAnimation.setDuration(mThumbSlidingAnimationDuration);
                mThumbColorAnimation.start();
                mOffTextView.animate().alpha(1.0f);
                mOnTextView.animate().alpha(0.0f);
            }
        }

        if (mChangeListener != null && sendCallback) {
            mChangeListener.onCheckedChanged(this, mIsOn);
        }
    }

    /**
     * Cancels any pending slide and clears the translation before setting the margin, so the
     * resting position comes from the margin alone.
     */
    private void setLayoutToOnPosition () {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mThumbImageView.getLayoutParams();
        layoutParams.leftMargin = mThumbOnStateLeftMargin;
        layoutParams.topMargin = mThumbTopMargin;
        mThumbImageView.animate().cancel();
        mThumbImageView.setTranslationX(0f);
        mThumbImageView.setLayoutParams(layoutParams);
        mThumbImageView.setColorFilter(mOnColor);

        mOnTextView.setAlpha(1.0f);
        mOffTextView.setAlpha(0.0f);
        mOnTextView.setTextColor(mOnColor);
        mOffTextView.setTextColor(mOffColor);
    }

    private void setLayoutToOffPosition () {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mThumbImageView.getLayoutParams();
        layoutParams.leftMargin = mThumbOffStateLeftMargin;
        layoutParams.topMargin = mThumbTopMargin;
        mThumbImageView.animate().cancel();
        mThumbImageView.setTranslationX(0f);
        mThumbImageView.setLayoutParams(layoutParams);
        mThumbImageView.setColorFilter(mOffColor);

        mOnTextView.setAlpha(0.0f);
        mOffTextView.setAlpha(1.0f);
        mOnTextView.setTextColor(mOnColor);
        mOffTextView.setTextColor(mOffColor);
    }

    public boolean isOn () {
        return mIsOn;
    }

    public void setOnCheckedChangedListener(OnCheckedChangeListener listener) {
        mChangeListener = listener;
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(ARCustomSwitch toggleView, boolean isChecked);
    }

    /**
     * Each click toggles with animation, so clicks go through the same listener notification as
     * setOn.
     */
    private final OnClickListener mOnSwitchClickedListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            setOn(!mIsOn, true);
        }
    };

    /**
     * Drops any outside listener so the toggle listener installed through super in createView
     * stays active; callers observe changes through setOnCheckedChangedListener instead.
     */
    @Override
    public void setOnClickListener(OnClickListener listener) {
        // we override this to make sure the toggle handler isn't blown out by the consuming code.
    }

    //endregion
}
