// Stand-in for HListView (it.sephiroth.android.library.horizontallistview:hlistview, not available here): a
// horizontal list that lays out only the adapter's visible views from left to right, reusing views that scroll
// out; it scrolls by drag and fling, smooth-scrolls to a position, reports item clicks and scroll states.
package it.sephiroth.android.library.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.ListAdapter;
import android.widget.OverScroller;

import java.util.ArrayList;
import java.util.List;

public abstract class AbsHListView extends AdapterView<ListAdapter> {
	private static final int DEFAULT_SCROLL_DURATION = 200;

	private ListAdapter adapter;
	private boolean dataChanged;
	/** Adapter position of the first child and its left edge, relative to the left padding. */
	private int firstPosition;
	private int firstLeft;
	/** Adapter position of the first child as laid out now (firstPosition may already point elsewhere). */
	private int childrenFirstPosition;
	private final ArrayList<View> scrap = new ArrayList<>();

	private OnScrollListener onScrollListener;
	private int scrollState = OnScrollListener.SCROLL_STATE_IDLE;
	private final OverScroller scroller;
	private int scrollerLastX;
	private int targetPosition = INVALID_POSITION;
	private int targetLeft;

	private final int touchSlop;
	private final int minFlingVelocity;
	private final int maxFlingVelocity;
	private VelocityTracker velocityTracker;
	private float lastMotionX;
	private boolean dragging;

	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			dataChanged = true;
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			onChanged();
		}
	};

	private final OnClickListener childClick = v -> {
		int position = getPositionForView(v);
		if (position != INVALID_POSITION) {
			performItemClick(v, position, adapter.getItemId(position));
		}
	};

	private final Runnable scrollStep = new Runnable() {
		@Override
		public void run() {
			if (scroller.computeScrollOffset()) {
				int x = scroller.getCurrX();
				scrollByPx(x - scrollerLastX);
				scrollerLastX = x;
				postOnAnimation(this);
				return;
			}
			int position = targetPosition;
			targetPosition = INVALID_POSITION;
			if (position != INVALID_POSITION) {
				setSelectionFromLeft(position, targetLeft);
			}
			reportScrollState(OnScrollListener.SCROLL_STATE_IDLE);
		}
	};

	public AbsHListView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		touchSlop = configuration.getScaledTouchSlop();
		minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
		maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
		scroller = new OverScroller(context);
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		removeAllViewsInLayout();
		scrap.clear();
		firstPosition = 0;
		firstLeft = 0;
		requestLayout();
	}

	public void setOnScrollListener(OnScrollListener listener) {
		onScrollListener = listener;
	}

	/** Puts the item at position with its left edge x pixels from the list's left padding. */
	public void setSelectionFromLeft(int position, int x) {
		firstPosition = position;
		firstLeft = x;
		if (isLaidOut()) {
			relayout();
		} else {
			requestLayout();
		}
	}

	public void smoothScrollToPositionFromLeft(int position, int offset) {
		smoothScrollToPositionFromLeft(position, offset, DEFAULT_SCROLL_DURATION);
	}

	/** Scrolls in duration ms until the item at position has its left edge offset pixels from the left padding. */
	public void smoothScrollToPositionFromLeft(int position, int offset, int duration) {
		if (getChildCount() == 0) {
			setSelectionFromLeft(position, offset);
			return;
		}
		View first = getChildAt(0);
		long dx = first.getLeft() - getPaddingLeft() + (long) (position - childrenFirstPosition) * first.getWidth() - offset;
		scroller.forceFinished(true);
		removeCallbacks(scrollStep);
		if (dx == 0 || Math.abs(dx) > Integer.MAX_VALUE / 2) {
			setSelectionFromLeft(position, offset);
			reportScrollState(OnScrollListener.SCROLL_STATE_IDLE);
			return;
		}
		targetPosition = position;
		targetLeft = offset;
		scrollerLastX = 0;
		scroller.startScroll(0, 0, (int) dx, 0, duration);
		reportScrollState(OnScrollListener.SCROLL_STATE_FLING);
		postOnAnimation(scrollStep);
	}

	public int getPositionForView(View view) {
		View child = view;
		while (child != null && child.getParent() != this) {
			ViewParent parent = child.getParent();
			child = parent instanceof View ? (View) parent : null;
		}
		int index = child == null ? -1 : indexOfChild(child);
		return index < 0 ? INVALID_POSITION : childrenFirstPosition + index;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		if (heightMode != MeasureSpec.EXACTLY && adapter != null && adapter.getCount() > 0) {
			View child = obtain(Math.min(firstPosition, adapter.getCount() - 1), new SparseArray<>(), false, 0);
			scrap.add(child);
			int wanted = child.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
			height = heightMode == MeasureSpec.AT_MOST ? Math.min(wanted, height) : wanted;
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		dataChanged |= changed;
		relayout();
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
	}

	/**
	 * Lays out the children from firstPosition/firstLeft. Views of positions still shown are kept (and bound again
	 * after a data change); the others go to the scrap heap for reuse.
	 */
	private void relayout() {
		int count = adapter == null ? 0 : adapter.getCount();
		int innerHeight = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
		List<View> attached = new ArrayList<>();
		SparseArray<View> old = new SparseArray<>();
		for (int i = 0; i < getChildCount(); i++) {
			attached.add(getChildAt(i));
			old.put(childrenFirstPosition + i, getChildAt(i));
		}
		detachAllViewsFromParent();
		boolean rebind = dataChanged;
		dataChanged = false;
		List<View> placed = new ArrayList<>();
		if (count > 0) {
			firstPosition = Math.max(0, Math.min(firstPosition, count - 1));
			while (firstLeft > 0 && firstPosition > 0) {
				firstPosition--;
				View view = obtain(firstPosition, old, rebind, innerHeight);
				old.put(firstPosition, view);
				firstLeft -= view.getMeasuredWidth();
			}
			firstLeft = Math.min(firstLeft, 0);
			int available = getWidth() - getPaddingLeft() - getPaddingRight();
			int left = firstLeft;
			for (int position = firstPosition; position < count && left < available; position++) {
				View view = obtain(position, old, rebind, innerHeight);
				int width = Math.max(view.getMeasuredWidth(), 1);
				if (left + width <= 0 && position + 1 < count) {
					if (!attached.contains(view)) {
						scrap.add(view);
					}
					firstPosition = position + 1;
					firstLeft = left + width;
				} else {
					int x = getPaddingLeft() + left;
					view.layout(x, getPaddingTop(), x + width, getPaddingTop() + view.getMeasuredHeight());
					placed.add(view);
				}
				left += width;
			}
		}
		for (int i = 0; i < placed.size(); i++) {
			View view = placed.get(i);
			if (attached.contains(view)) {
				attachViewToParent(view, i, view.getLayoutParams());
			} else {
				addViewInLayout(view, i, view.getLayoutParams(), true);
			}
			view.setOnClickListener(childClick);
		}
		for (View view : attached) {
			if (!placed.contains(view)) {
				removeDetachedView(view, false);
				scrap.add(view);
			}
		}
		childrenFirstPosition = firstPosition;
		invalidate();
		if (onScrollListener != null) {
			onScrollListener.onScroll(this, firstPosition, getChildCount(), count);
		}
	}

	private View obtain(int position, SparseArray<View> old, boolean rebind, int innerHeight) {
		View view = old.get(position);
		if (view != null) {
			old.remove(position);
			if (!rebind) {
				return view;
			}
		} else if (!scrap.isEmpty()) {
			view = scrap.remove(scrap.size() - 1);
		}
		view = adapter.getView(position, view, this);
		LayoutParams lp = view.getLayoutParams();
		if (lp == null) {
			lp = generateDefaultLayoutParams();
			view.setLayoutParams(lp);
		}
		int innerWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		view.measure(childSpec(lp.width, innerWidth), childSpec(lp.height, innerHeight));
		return view;
	}

	private static int childSpec(int size, int available) {
		if (size >= 0) {
			return MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
		}
		if (available <= 0) {
			return MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		return MeasureSpec.makeMeasureSpec(available, size == LayoutParams.MATCH_PARENT ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST);
	}

	/** Moves the content dx pixels to the left (towards higher positions). */
	private void scrollByPx(int dx) {
		if (dx != 0) {
			firstLeft -= dx;
			relayout();
		}
	}

	private void reportScrollState(int state) {
		if (state != scrollState) {
			scrollState = state;
			if (onScrollListener != null) {
				onScrollListener.onScrollStateChanged(this, state);
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		track(ev);
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				lastMotionX = ev.getX();
				dragging = !scroller.isFinished();
				if (dragging) {
					stopScroll();
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (!dragging && Math.abs(ev.getX() - lastMotionX) > touchSlop) {
					dragging = true;
					lastMotionX = ev.getX();
					reportScrollState(OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				endDrag(false);
				break;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		track(ev);
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				lastMotionX = ev.getX();
				if (!scroller.isFinished()) {
					stopScroll();
					dragging = true;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (!dragging && Math.abs(ev.getX() - lastMotionX) > touchSlop) {
					dragging = true;
					lastMotionX = ev.getX();
					reportScrollState(OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
				}
				if (dragging) {
					int dx = (int) (lastMotionX - ev.getX());
					lastMotionX -= dx;
					scrollByPx(dx);
				}
				break;
			case MotionEvent.ACTION_UP:
				endDrag(true);
				break;
			case MotionEvent.ACTION_CANCEL:
				endDrag(false);
				break;
		}
		return true;
	}

	private void track(MotionEvent ev) {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);
	}

	private void stopScroll() {
		scroller.forceFinished(true);
		removeCallbacks(scrollStep);
		targetPosition = INVALID_POSITION;
		reportScrollState(OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
	}

	private void endDrag(boolean mayFling) {
		int velocity = 0;
		if (velocityTracker != null) {
			velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
			velocity = (int) -velocityTracker.getXVelocity();
			velocityTracker.recycle();
			velocityTracker = null;
		}
		if (dragging && mayFling && Math.abs(velocity) > minFlingVelocity) {
			scrollerLastX = 0;
			scroller.fling(0, 0, velocity, 0, Integer.MIN_VALUE / 2, Integer.MAX_VALUE / 2, 0, 0);
			reportScrollState(OnScrollListener.SCROLL_STATE_FLING);
			postOnAnimation(scrollStep);
		} else if (dragging) {
			reportScrollState(OnScrollListener.SCROLL_STATE_IDLE);
		}
		dragging = false;
	}

	public interface OnScrollListener {
		int SCROLL_STATE_IDLE = 0;
		int SCROLL_STATE_TOUCH_SCROLL = 1;
		int SCROLL_STATE_FLING = 2;

		void onScrollStateChanged(AbsHListView view, int scrollState);

		void onScroll(AbsHListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
	}
}
