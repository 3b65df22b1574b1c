/*
 * Card that inflates its own suggestion layout, holds an arbitrary suggestion object and hands it
 * to a MayWeSuggestListener when the open button is tapped. Every constructor runs setupView, so
 * the child views and the click wiring exist as soon as the view is created. The listener receives
 * whatever setDisplayingSuggestion last stored, or null if it was never called.
 */
package com.norvivia.spinner.free.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvivia.spinner.free.R;

public class MayWeSuggestView extends LinearLayout
{

    public static interface MayWeSuggestListener
    {
        void onOpenSuggestionClicked(Object suggestion);
    }
    
    private TextView mProductTitleTV;
    private TextView mProductDescriptionTV;
    private ImageView mProductImageView;
    private Button    mOpenSuggestionButton;
    
    private final int mChildViewId = R.layout.layout_may_we_suggest;
    
    private MayWeSuggestListener mListener;
    
    /**
     * Opaque payload that the view stores only to pass back through the listener.
     */
    private Object mDisplayingSuggestion;
    
    public MayWeSuggestView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        setupView(context);
    }

    public MayWeSuggestView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setupView(context);
    }

    public MayWeSuggestView(Context context)
    {
        super(context);
        setupView(context);
    }
    
    private void setupView(Context ctx)
    {
        // Inflated with attachToRoot false so the root's layout attributes are resolved against
        // this LinearLayout, then attached by the addView call below.
        View childView = LayoutInflater.from(ctx).inflate(mChildViewId, this, false);
        mProductImageView = (ImageView)childView.findViewById(R.id.may_we_suggest_image_view);
        mProductTitleTV = (TextView)childView.findViewById(R.id.may_we_suggest_product_title);
        mProductDescriptionTV = (TextView)childView.findViewById(R.id.may_we_suggest_product_description);
        
        mOpenSuggestionButton = (Button)childView.findViewById(R.id.may_we_suggest_open_button);
        mOpenSuggestionButton.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View clickedView)
            {
                // Taps are ignored while no listener is set.
                if (mListener != null)
                {
                    mListener.onOpenSuggestionClicked(mDisplayingSuggestion);
                }
            }
        });
        
        MayWeSuggestView.this.addView(childView); 
    }
    
    public void setMayWeSuggestListener(MayWeSuggestListener listener)
    {
        mListener = listener;
    }
    
    public void setDisplayingSuggestion(Object suggestion)
    {
        mDisplayingSuggestion = suggestion;
    }
}
