/*
 * A horizontal scroll view that puts every view from a ListAdapter into one horizontal
 * LinearLayout, and rebuilds that row whenever the adapter reports a data change. Each scroll
 * change goes to an optional listener and restarts a 100 ms poll. When a poll finds scrollX
 * unchanged and no finger down, the stopped listener fires and the scrolling flag clears.
 * onTouchEvent, the poll and the gesture detector share the touch and scrolling flags. The
 * detector reports a single tap as a click only while no scroll is in progress.
 */
package com.tencent.dslist;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.tencent.res.R;

public class HorzScrollView extends HorizontalScrollView {

    public interface OnScrollStoppedListener {
        void onScrollStopped();
    }

    public interface OnScrollListener {
        void onScrolled(int scrollX, int scrollY, int oldScrollX, int oldScrollY);
    }

    private ListAdapter adapter;
    private int itemGap;
    private GestureDetector gestureDetector;

    private boolean touching;
    /**
     * Set on every scroll change and cleared only by scrollStopChecker, so a tap while the content
     * is still moving is not reported as a click.
     */
    private boolean scrolling;
    private View.OnClickListener clickListener;
    private OnScrollStoppedListener scrollStoppedListener;
    private OnScrollListener scrollListener;

    /**
     * The scrollX captured when the stop check was last scheduled; the check compares the current
     * position against it 100 ms later.
     */
    private int lastScrollX;
    private DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            rebuildItems();
        }
    };
    /**
     * Re-arms itself while the position keeps changing or a finger is down. The stopped callback
     * therefore fires once the position has held for one full 100 ms interval with no touch.
     */
    private Runnable scrollStopChecker = new Runnable() {

        @Override
        public void run() {
            int newScrollX = getScrollX();
            if (lastScrollX == newScrollX && !touching) {
                if (scrollStoppedListener != null) {
                    scrollStoppedListener.onScrollStopped();
                }
                scrolling = false;
                Log.v("HorzScrollView", "[onScrollStopped]");
            } else {
                scheduleScrollStopCheck();
            }
        }
    };

    public HorzScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public HorzScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Without attributes, itemGap stays 0; the gesture detector is created either way.
     */
    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SimpleList);
            itemGap = typedArray.getDimensionPixelSize(R.styleable.SimpleList_itemGap, 0);
            typedArray.recycle();
        }

        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Taps that land while a scroll is still settling are swallowed rather than
                // reported as clicks.
                if (!scrolling && clickListener != null) {
                    clickListener.onClick(HorzScrollView.this);
                }
                return super.onSingleTapUp(e);
            }
        });
    }

    /**
     * The observer moves from the old adapter to the new one, so only the current adapter triggers
     * rebuilds. Passing null leaves an empty row.
     */
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataSetObserver);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataSetObserver);
        }
        rebuildItems();
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        clickListener = l;
    }

    public void setOnScrollStoppedListener(OnScrollStoppedListener l) {
        scrollStoppedListener = l;
    }

    public void setOnScrollListener(OnScrollListener l) {
        scrollListener = l;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onScrolled(l, t, oldl, oldt);
        }
        // Each scroll step re-arms the stop check, which pushes the stop notification back until
        // movement ceases.
        scheduleScrollStopCheck();
        scrolling = true;
    }

    /**
     * Builds every item view from scratch with no convertView reuse, so each data change costs a
     * full rebuild. The first item gets no left margin and later ones get itemGap; for example, a
     * gap of 8 and three items gives margins 0, 8, 8.
     */
    private void rebuildItems() {
        LinearLayout global = new LinearLayout(getContext());
        global.setOrientation(LinearLayout.HORIZONTAL);
        if (adapter != null) {
            int n = adapter.getCount();
            for (int i = 0; i < n; i++) {
                View itemView = adapter.getView(i, null, global);
                // Each adapter view must already carry LinearLayout.LayoutParams, because both the
                // cast and the margin write depend on it.
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) itemView.getLayoutParams();
                lp.leftMargin = (i == 0) ? 0 : itemGap;
                global.addView(itemView);
            }
        }
        // The new row is built completely before the old one is removed, then becomes the single
        // child that a HorizontalScrollView allows.
        removeAllViews();
        addView(global);
    }

    private void scheduleScrollStopCheck() {
        Log.v("HorzScrollView", "[startScrollStoppedDetectorTask]");
        // Removing the pending check first keeps at most one poll queued at a time.
        removeCallbacks(scrollStopChecker);
        lastScrollX = this.getScrollX();
        postDelayed(scrollStopChecker, 100);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Touch tracking and the gesture detector only see events that the scroll view itself
        // consumed.
        boolean consumed = super.onTouchEvent(ev);
        if (consumed) {
            gestureDetector.onTouchEvent(ev);
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    touching = true;
                    break;
                case MotionEvent.ACTION_UP:
                    touching = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    touching = true;
                    break;
                case MotionEvent.ACTION_CANCEL:
                    touching = false;
                    break;
            }
        }
        return consumed;
    }
}
