package com.norvivia.spinner.free.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that reports its scroll changes to a ScrollViewListener.
 */
public class ARCustomScrollView extends ScrollView {
    private ScrollViewListener mScrollViewListener;

    public ARCustomScrollView(Context context) {
        super(context);
    }

    public ARCustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ARCustomScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        mScrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldX, int oldY) {
        super.onScrollChanged(x, y, oldX, oldY);
        if (mScrollViewListener != null) {
            mScrollViewListener.onScrollChanged(this, x, y, oldX, oldY);
        }
    }
}
