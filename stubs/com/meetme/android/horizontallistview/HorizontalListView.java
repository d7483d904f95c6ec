// Stand-in for the HorizontalListView library (com.meetme.android.horizontallistview), which is not
// served: a small working list that lays its adapter's views out left to right and scrolls them
// sideways by drag and fling; rebound() brings an overscrolled list back within its ends.
package com.meetme.android.horizontallistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * Lays out every item of the adapter side by side on each layout pass and shifts them left by the
 * scroll offset. Drags, flings and scrollTo move that offset through a Scroller, which keeps
 * asking for further layout passes until it finishes.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    protected ListAdapter mAdapter;
    protected Scroller mFlingTracker;
    protected int mCurrentX;
    protected int mNextX;
    private int mMaxX = Integer.MAX_VALUE;
    private final GestureDetector mGestureDetector;

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            reset();
            requestLayout();
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mFlingTracker = new Scroller(context);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return HorizontalListView.this.onDown(e);
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                mNextX += (int) distanceX;
                requestLayout();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return HorizontalListView.this.onFling(e1, e2, velocityX, velocityY);
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
                        int position = firstVisiblePosition() + i;
                        OnItemClickListener listener = getOnItemClickListener();
                        if (listener != null) {
                            listener.onItemClick(HorizontalListView.this, child, position, mAdapter.getItemId(position));
                        }
                        return true;
                    }
                }
                return false;
            }
        });
    }

    private int mFirstPosition;

    private int firstVisiblePosition() {
        return mFirstPosition;
    }

    private void reset() {
        mCurrentX = 0;
        mNextX = 0;
        mMaxX = Integer.MAX_VALUE;
        mFirstPosition = 0;
        removeAllViewsInLayout();
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        reset();
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
        scrollTo(0);
    }

    private int mDividerWidth;

    /** The gap between two items, in pixels. */
    public void setDividerWidth(int width) {
        mDividerWidth = width;
        requestLayout();
    }

    public int getDividerWidth() {
        return mDividerWidth;
    }

    /** Scrolls so that the content's x offset becomes x. */
    public void scrollTo(int x) {
        mFlingTracker.startScroll(mNextX, 0, x - mNextX, 0);
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mAdapter == null) {
            return;
        }
        if (mFlingTracker.computeScrollOffset()) {
            mNextX = mFlingTracker.getCurrX();
        }
        removeAllViewsInLayout();
        int height = bottom - top;
        int width = right - left;
        int x = 0;
        int count = mAdapter.getCount();
        int[] widths = new int[count];
        View[] views = new View[count];
        for (int i = 0; i < count; i++) {
            // Each pass asks the adapter for a new view with no convertView and keeps every item
            // as a child, unlike the MeetMe library, which recycles views and adds only those on
            // screen.
            View child = mAdapter.getView(i, null, this);
            LayoutParams params = child.getLayoutParams();
            if (params == null) {
                params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            }
            addViewInLayout(child, -1, params, true);
            child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            widths[i] = child.getMeasuredWidth();
            views[i] = child;
            x += widths[i] + (i > 0 ? mDividerWidth : 0);
        }
        mMaxX = Math.max(0, x - width);
        mCurrentX = mNextX;
        int offset = -mCurrentX;
        mFirstPosition = -1;
        for (int i = 0; i < count; i++) {
            views[i].layout(offset, 0, offset + widths[i], views[i].getMeasuredHeight());
            if (mFirstPosition < 0 && offset + widths[i] > 0) {
                mFirstPosition = i;
            }
            offset += widths[i] + mDividerWidth;
        }
        // Children before the first visible one stay laid out; positions count from the first.
        for (int i = 0; i < mFirstPosition && getChildCount() > 0; i++) {
            removeViewInLayout(getChildAt(0));
        }
        if (mFirstPosition < 0) {
            mFirstPosition = 0;
        }
        if (!mFlingTracker.isFinished()) {
            post(new Runnable() {
                @Override
                public void run() {
                    requestLayout();
                }
            });
        }
    }

    /** Brings the list back within its ends after it was dragged or flung past them. */
    protected void rebound() {
        int target = Math.max(0, Math.min(mNextX, mMaxX));
        if (target != mNextX) {
            mFlingTracker.forceFinished(true);
            mFlingTracker.startScroll(mNextX, 0, target - mNextX, 0);
        }
    }

    protected boolean onDown(MotionEvent e) {
        mFlingTracker.forceFinished(true);
        return true;
    }

    protected boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        mFlingTracker.fling(mNextX, 0, (int) -velocityX, 0, 0, mMaxX == Integer.MAX_VALUE ? Integer.MAX_VALUE : mMaxX, 0, 0);
        requestLayout();
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mGestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }
}
