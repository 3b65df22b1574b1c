/*
 * Shows a list of stores either as a swipeable pager with a row of dot indicators or as a single
 * text label, and reports which store is selected. setStores installs a new adapter and rebuilds
 * the dots, one per store, but only when there is more than one store; setStoreSelectorText hides
 * the pager and dots and shows the label instead. When a page is selected, the filled dot moves to
 * it, each registered listener hears about the change, and the new index is recorded. Every
 * constructor runs setupView first, because the other methods depend on the child views it looks
 * up.
 */
package com.norvivia.spinner.free.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.norvivia.spinner.free.R;
import com.norvivia.spinner.free.adapters.StoreSelectorAdapter;
import com.norvivia.spinner.free.models.Store;

import java.util.ArrayList;
import java.util.List;

public class StoreSelectorView extends LinearLayout {
    /**
     * Listeners are called in the order they were added; adding the same listener twice makes it
     * fire twice, and null entries are skipped when events are sent.
     */
    private final ArrayList<StoreSelectionChangedListener> storeSelectionChangedListeners = new ArrayList<StoreSelectionChangedListener>();

    private ViewPager mViewPager;
    private LinearLayout mProgressViewGroup;
    private LinearLayout mStoreLayout;
    private TextView mStoreName;
    /**
     * Index of the page last reported as selected, used both as the old store in change events and
     * as the dot to empty; setStores resets it to 0.
     */
    private int mSelectedIndex;
    private Drawable mEmptyCircle;
    private Drawable mFullCircle;
    private Context mContext;
    private StoreSelectorAdapter mStoreSelectorAdapter;

    public StoreSelectorView(Context context) {
        super(context);
        setupView(context);
    }

    public StoreSelectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupView(context);
    }

    public StoreSelectorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupView(context);
    }

    public void setSelectionChangedListener(StoreSelectionChangedListener listener) {
        storeSelectionChangedListeners.add(listener);
    }

    public void removeSelectionChangedListener(StoreSelectionChangedListener listener) {
        storeSelectionChangedListeners.remove(listener);
    }

    /**
     * For a single store no dots are built, so onPageSelected finds no child views and only
     * notifies listeners.
     */
    public void setStores(List<Store> stores) {
        mViewPager.setVisibility(VISIBLE);
        mProgressViewGroup.setVisibility(VISIBLE);
        mStoreLayout.setVisibility(GONE);
        mStoreSelectorAdapter = new StoreSelectorAdapter(stores);
        mViewPager.setAdapter(mStoreSelectorAdapter);

        // Clearing first keeps stale dots from piling up, e.g. going from 3 stores to 2 leaves 2
        // dots rather than 5.
        mProgressViewGroup.removeAllViews();

        if (stores.size() > 1) {
            for (int i = 0; i < stores.size(); i++) {
                addPageIndicator(i == 0);
            }
        }

        // Matches the first dot, which was added filled.
        mSelectedIndex = 0;
    }

    public void setStoreSelectorText(String text) {
        mProgressViewGroup.setVisibility(GONE);
        mViewPager.setVisibility(GONE);
        mStoreLayout.setVisibility(VISIBLE);
        mStoreName.setText(text);
    }

    private void addPageIndicator(boolean focused) {
        ImageView pageIndicator = new ImageView(mContext);
        pageIndicator.setMinimumHeight(10);
        pageIndicator.setMinimumWidth(10);
        pageIndicator.setVisibility(VISIBLE);
        pageIndicator.setImageDrawable(focused ? mFullCircle : mEmptyCircle);
        // Size and margin scale with screen density: at density 2.0 each dot is 20 px square with
        // a 12 px right margin.
        int circleSize = (int) (getResources().getDisplayMetrics().density * 10);
        LayoutParams params = new LayoutParams(circleSize, circleSize);
        params.setMargins(0, 0, (int) (getResources().getDisplayMetrics().density * 6), 0);
        pageIndicator.setLayoutParams(params);
        mProgressViewGroup.addView(pageIndicator);
    }

    private void setupView(Context context) {
        mContext = context;
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Inflated without a parent, then attached to this layout by the addView call at the end
        // of this method.
        View view = layoutInflater.inflate(R.layout.layout_store_selector, null);

        mEmptyCircle = context.getResources().getDrawable(R.drawable.store_selector_empty_indicator);
        mFullCircle = context.getResources().getDrawable(R.drawable.store_selector_full_indicator);

        mProgressViewGroup = (LinearLayout) view.findViewById(R.id.store_selector_progress_view_group);
        mStoreLayout = (LinearLayout) view.findViewById(R.id.store_layout);
        mStoreName = (TextView) view.findViewById(R.id.store_name);

        mStoreLayout.setVisibility(GONE);

        // Set up the view pager to show the stores
        mViewPager = (ViewPager) view.findViewById(R.id.store_view_pager);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // unused - for the change listener
            }

            @Override
            public void onPageSelected(final int position) {
                // getChildAt returns null for an index with no child, which is the case whenever
                // no dots were built.
                ImageView previousSelectedIndicator = (ImageView) mProgressViewGroup.getChildAt(mSelectedIndex);
                if (previousSelectedIndicator != null) {
                    previousSelectedIndicator.setImageDrawable(mEmptyCircle);
                }

                ImageView selectedIndicator = (ImageView) mProgressViewGroup.getChildAt(position);
                if (selectedIndicator != null) {
                    selectedIndicator.setImageDrawable(mFullCircle);
                }

                // The old store is read from mSelectedIndex before it is overwritten below, so
                // moving that assignment up would report the same store as both old and new. For
                // example, a swipe from page 0 to page 2 empties dot 0, fills dot 2, sends (store
                // 0, store 2), then store 2, and sets the index to 2.
                OnStoreSelectionChanged(mStoreSelectorAdapter.getItem(mSelectedIndex), mStoreSelectorAdapter.getItem(position));
                OnStoreSelected(mStoreSelectorAdapter.getItem(position));
                mSelectedIndex = position;
            }

            private void OnStoreSelectionChanged(Store oldStore, Store newStore) {
                for (final StoreSelectionChangedListener listener: storeSelectionChangedListeners) {
                    if(listener != null) {
                        listener.onStoreSelectionChanged(oldStore, newStore);
                    }
                }
            }

            private void OnStoreSelected(Store store) {
                for (final StoreSelectionChangedListener listener: storeSelectionChangedListeners) {
                    if(listener != null) {
                        listener.onStoreSelected(store);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
                // unused - for the change listener
            }
        });

        addView(view);
    }

    /**
     * Each page selection triggers onStoreSelectionChanged before onStoreSelected.
     */
    public interface StoreSelectionChangedListener {
        void onStoreSelectionChanged(Store oldStore, Store newStore);
        void onStoreSelected(Store store);
    }
}
