/*
 * Lays out the header loading layout, a FrameLayout holding the refreshable view and the footer
 * loading layout in a row or column, with negative padding hiding the loading layouts at rest.
 * onInterceptTouchEvent starts a drag once the view reports it is at the pulled end and the finger
 * passes the touch slop along the pull axis; onTouchEvent then hands each move to pullEvent, which
 * scrolls the whole layout by half the travel and switches between the pull and release states.
 * Releasing in the release state with a listener set starts a refresh, which scrolls the loading
 * layout in and calls the listener; onRefreshComplete scrolls it back out.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.internal.LoadingLayout;
import com.handmark.pulltorefresh.library.internal.RotateLoadingLayout;
import com.tencent.wegame.pulltorefresh.R;

/**
 * A layout that hosts one refreshable view and lets the user pull it from its start (or end) to
 * ask for a refresh (or more items). The loading layouts sit before and after the refreshable
 * view and are hidden by negative padding until pulled into sight.
 * <p>
 * Subclasses override and call: {@link #createRefreshableView(Context, AttributeSet)} creates the
 * refreshable view, {@link #isReadyForPullStart()} / {@link #isReadyForPullEnd()} tell whether it
 * can be pulled from its start / end, {@link #onPullToRefresh()}, {@link #onReleaseToRefresh()},
 * {@link #onRefreshing(boolean)} and {@link #onReset()} are the pull, release, refreshing and
 * reset states.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * Finger travel is divided by this: a 120 px drag scrolls the layout 60 px.
     */
    static final float FRICTION = 2.0f;
    /**
     * Length of each smoothScrollTo animation.
     */
    static final int SMOOTH_SCROLL_DURATION_MS = 200;

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH, MANUAL_REFRESH_ONLY;

        /**
         * DISABLED and MANUAL_REFRESH_ONLY turn off touch pulls and overscroll, though
         * MANUAL_REFRESH_ONLY still gets a footer loading layout.
         */
        public boolean permitsPullToRefresh() {
            return !(this == DISABLED || this == MANUAL_REFRESH_ONLY);
        }

        public boolean showHeaderLoadingLayout() {
            return this == PULL_FROM_START || this == BOTH;
        }

        public boolean showFooterLoadingLayout() {
            return this == PULL_FROM_END || this == BOTH || this == MANUAL_REFRESH_ONLY;
        }
    }

    public enum Orientation {
        VERTICAL, HORIZONTAL
    }

    /**
     * The four-argument constructor does not pass this on; the loading layouts come from
     * createLoadingLayout.
     */
    public enum AnimationStyle {
        ROTATE
    }

    /**
     * OverscrollHelper sets OVERSCROLLING; setState runs no hook for it.
     */
    public enum State {
        RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING, MANUAL_REFRESHING, OVERSCROLLING
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /**
     * The refreshable view.
     */
    protected T refreshableView;

    private FrameLayout refreshableViewWrapper;
    private LoadingLayout headerLayout;
    private LoadingLayout footerLayout;

    private Mode mode = Mode.PULL_FROM_START;
    /**
     * The end that the running pull or refresh belongs to; for BOTH it starts as PULL_FROM_START
     * and each drag picks its own end.
     */
    private Mode currentMode;
    private State state = State.RESET;

    private OnRefreshListener<T> onRefreshListener;
    private OnRefreshListener2<T> onRefreshListener2;

    /**
     * How far, in pixels, a finger must move before the movement counts as a drag.
     */
    private final int touchSlop;
    private float lastMotionX, lastMotionY;
    /**
     * Set on ACTION_DOWN; pullEvent measures the pull from here to the last point.
     */
    private float initialMotionX, initialMotionY;
    /**
     * True from the move that starts a pull until the finger lifts or the view resets.
     */
    private boolean isBeingDragged;
    /**
     * Kept so that a new smooth scroll can stop the one still running.
     */
    private SmoothScrollRunnable currentSmoothScroll;

    public PullToRefreshBase(Context context) {
        this(context, null, Mode.PULL_FROM_START);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        this(context, attrs, Mode.PULL_FROM_START);
    }

    public PullToRefreshBase(Context context, Mode mode) {
        this(context, null, mode);
    }

    public PullToRefreshBase(Context context, Mode mode, AnimationStyle animStyle) {
        this(context, null, mode);
    }

    private PullToRefreshBase(Context context, AttributeSet attrs, Mode mode) {
        // The order matters: getPullToRefreshScrollDirection, a subclass method, runs here before
        // any subclass field is set, so it must not read them; the loading layouts exist before
        // updateUIForMode adds them around the wrapper.
        super(context, attrs);
        this.mode = mode;
        currentMode = mode;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setOrientation(getPullToRefreshScrollDirection() == Orientation.HORIZONTAL ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);

        // Without attributes the loading layouts get a null TypedArray; the array is recycled once
        // both layouts are built.
        TypedArray a = attrs == null ? null : context.obtainStyledAttributes(attrs, R.styleable.PullToRefresh);
        headerLayout = createLoadingLayout(context, Mode.PULL_FROM_START, a);
        footerLayout = createLoadingLayout(context, Mode.PULL_FROM_END, a);
        if (a != null) {
            a.recycle();
        }

        refreshableView = createRefreshableView(context, attrs);
        refreshableViewWrapper = new FrameLayout(context);
        refreshableViewWrapper.addView(refreshableView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Uses super.addView, since this class's addView sends children into the refreshable view;
        // weight 1 gives the wrapper the space the loading layouts leave.
        super.addView(refreshableViewWrapper, -1, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));
        updateUIForMode();
    }

    /**
     * The loading layout placed before and after the refreshable view.
     */
    protected LoadingLayout createLoadingLayout(Context context, Mode mode, TypedArray attrs) {
        LoadingLayout layout = new RotateLoadingLayout(context, mode, getPullToRefreshScrollDirection(), attrs);
        // Hidden until pullEvent or onRefreshing shows it; a smooth scroll back to 0 hides it
        // again.
        layout.setVisibility(View.INVISIBLE);
        return layout;
    }

    // ---- what subclasses supply

    /**
     * The direction this view scrolls and is pulled in.
     */
    public abstract Orientation getPullToRefreshScrollDirection();

    /**
     * Creates the refreshable view.
     */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /**
     * Whether the refreshable view is scrolled to its end, so that pulling from the end may start.
     */
    protected abstract boolean isReadyForPullEnd();

    /**
     * Whether the refreshable view is scrolled to its start, so that pulling from the start may
     * start.
     */
    protected abstract boolean isReadyForPullStart();

    // ---- public surface

    public final T getRefreshableView() {
        return refreshableView;
    }

    protected final FrameLayout getRefreshableViewWrapper() {
        return refreshableViewWrapper;
    }

    /**
     * The mode set on this view.
     */
    public final Mode getMode() {
        return mode;
    }

    /**
     * The mode of the pull in progress (PULL_FROM_START or PULL_FROM_END while pulling or
     * refreshing).
     */
    public final Mode getCurrentMode() {
        return currentMode;
    }

    public final void setMode(Mode mode) {
        // Only a real change re-adds the loading layouts, which also resets currentMode.
        if (mode != this.mode) {
            this.mode = mode;
            updateUIForMode();
        }
    }

    public final State getState() {
        return state;
    }

    public final boolean isRefreshing() {
        return state == State.REFRESHING || state == State.MANUAL_REFRESHING;
    }

    public final LoadingLayout getHeaderLayout() {
        return headerLayout;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
        // Only one listener is kept: setting either kind clears the other.
        onRefreshListener2 = null;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        onRefreshListener2 = listener;
        onRefreshListener = null;
    }

    /**
     * Ends the refresh: the loading layout scrolls back out of sight.
     */
    public final void onRefreshComplete() {
        // Does nothing unless a refresh is running, so repeated calls have no further effect.
        if (isRefreshing()) {
            setState(State.RESET, false);
        }
    }

    /**
     * Whether the refreshable view may load more on its own, when scrolled to its end: the mode
     * allows pulling from the end and nothing is loading yet.
     */
    protected boolean canLoadMoreOnScroll() {
        // MANUAL_REFRESH_ONLY is not included here.
        return (mode == Mode.PULL_FROM_END || mode == Mode.BOTH) && !isRefreshing();
    }

    /**
     * Called as the refreshable view scrolls: once it is scrolled to its end (and so no longer
     * shows its start), more items are asked for, as a pull from the end would.
     */
    public void loadMoreIfAtEnd() {
        // When the start is also ready, as with a list whose two ends both show, nothing loads.
        // The refresh is entered without a drag: the footer layout scrolls in and the listener
        // hears a pull from the end.
        if (canLoadMoreOnScroll() && isReadyForPullEnd() && !isReadyForPullStart()) {
            currentMode = Mode.PULL_FROM_END;
            setState(State.REFRESHING, false);
        }
    }

    // ---- state hooks

    /**
     * Pulling, not yet far enough to refresh.
     */
    protected void onPullToRefresh() {
        loadingLayoutFor(currentMode).pullToRefresh();
    }

    /**
     * Pulled far enough: releasing refreshes.
     */
    protected void onReleaseToRefresh() {
        loadingLayoutFor(currentMode).releaseToRefresh();
    }

    /**
     * Refreshing; doScroll scrolls the loading layout into sight.
     */
    protected void onRefreshing(boolean doScroll) {
        // Scrolls to minus the content size for a start pull and plus it for an end pull, so the
        // whole loading layout shows.
        LoadingLayout layout = loadingLayoutFor(currentMode);
        layout.setVisibility(View.VISIBLE);
        layout.refreshing();
        if (doScroll) {
            int size = layout.getContentSize();
            smoothScrollTo(currentMode == Mode.PULL_FROM_START ? -size : size);
        }
    }

    /**
     * Back at rest.
     */
    protected void onReset() {
        // Clears the drag, returns both layouts to rest and scrolls back to 0, where
        // SmoothScrollRunnable hides them.
        isBeingDragged = false;
        headerLayout.reset();
        footerLayout.reset();
        smoothScrollTo(0);
    }

    /**
     * Restores what {@link #onPtrSaveInstanceState(Bundle)} saved.
     */
    protected void onPtrRestoreInstanceState(Bundle savedInstanceState) {
    }

    /**
     * Saves subclass state along with this view's.
     */
    protected void onPtrSaveInstanceState(Bundle saveState) {
    }

    final void setState(State newState, boolean fromUser) {
        // The state is stored before its hook runs, so hooks and listeners already see it.
        // REFRESHING and MANUAL_REFRESHING both scroll the layout in and call the listener;
        // OVERSCROLLING runs nothing.
        state = newState;
        switch (newState) {
            case RESET:
                onReset();
                break;
            case PULL_TO_REFRESH:
                onPullToRefresh();
                break;
            case RELEASE_TO_REFRESH:
                onReleaseToRefresh();
                break;
            case REFRESHING:
            case MANUAL_REFRESHING:
                onRefreshing(true);
                callRefreshListener();
                break;
            default:
                break;
        }
    }

    private void callRefreshListener() {
        // The single-method listener takes precedence; OnRefreshListener2 is told the end from
        // currentMode, with anything other than PULL_FROM_END counting as a pull down.
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        } else if (onRefreshListener2 != null) {
            if (currentMode == Mode.PULL_FROM_END) {
                onRefreshListener2.onPullUpToRefresh(this);
            } else {
                onRefreshListener2.onPullDownToRefresh(this);
            }
        }
    }

    private LoadingLayout loadingLayoutFor(Mode pullMode) {
        return pullMode == Mode.PULL_FROM_END ? footerLayout : headerLayout;
    }

    // ---- layout

    private void updateUIForMode() {
        // Each layout is removed and then added again only if the mode shows it, keeping the
        // header first and the footer last around the wrapper; the padding then hides exactly the
        // layouts present.
        if (this == headerLayout.getParent()) {
            removeView(headerLayout);
        }
        if (mode.showHeaderLoadingLayout()) {
            super.addView(headerLayout, 0, loadingLayoutParams());
        }
        if (this == footerLayout.getParent()) {
            removeView(footerLayout);
        }
        if (mode.showFooterLoadingLayout()) {
            super.addView(footerLayout, -1, loadingLayoutParams());
        }
        refreshLoadingViewsSize();
        // BOTH starts as a pull from the start until a drag chooses an end.
        currentMode = mode != Mode.BOTH ? mode : Mode.PULL_FROM_START;
    }

    private LinearLayout.LayoutParams loadingLayoutParams() {
        return getPullToRefreshScrollDirection() == Orientation.HORIZONTAL
                ? new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
                : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Hides the loading layouts behind negative padding, so only the refreshable view shows at
     * rest.
     */
    private void refreshLoadingViewsSize() {
        // For example, a 100 px header and an 80 px footer on a vertical view give top padding
        // -100 and bottom padding -80, pushing both out of the visible area; any padding set on
        // the pull axis is replaced.
        int header = mode.showHeaderLoadingLayout() ? headerLayout.getContentSize() : 0;
        int footer = mode.showFooterLoadingLayout() ? footerLayout.getContentSize() : 0;
        if (getPullToRefreshScrollDirection() == Orientation.HORIZONTAL) {
            setPadding(-header, getPaddingTop(), -footer, getPaddingBottom());
        } else {
            setPadding(getPaddingLeft(), -header, getPaddingRight(), -footer);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The padding is set again because content sizes may have changed; then the wrapper is
        // given exactly this view's height (or width), so the loading layouts stay beyond the
        // edges.
        refreshLoadingViewsSize();
        // the refreshable view fills this view; the loading layouts stay outside it
        ViewGroup.LayoutParams lp = refreshableViewWrapper.getLayoutParams();
        if (getPullToRefreshScrollDirection() == Orientation.HORIZONTAL) {
            if (lp.width != w) {
                lp.width = w;
                refreshableViewWrapper.requestLayout();
            }
        } else if (lp.height != h) {
            lp.height = h;
            refreshableViewWrapper.requestLayout();
        }
    }

    // ---- touch

    private boolean isReadyForPull() {
        switch (mode) {
            case PULL_FROM_START:
                return isReadyForPullStart();
            case PULL_FROM_END:
                return isReadyForPullEnd();
            case BOTH:
                // For BOTH either end is enough here; the move handler checks which end matches
                // the direction of travel.
                return isReadyForPullEnd() || isReadyForPullStart();
            default:
                return false;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Disabled views, and modes without touch pulls, leave every event to the child.
        if (!isEnabled() || !mode.permitsPullToRefresh()) {
            return false;
        }
        final int action = event.getAction();
        // Lifting or cancelling ends the drag and lets the child have the event.
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            isBeingDragged = false;
            return false;
        }
        // Once dragging, every later move is taken so that onTouchEvent sees it.
        if (action != MotionEvent.ACTION_DOWN && isBeingDragged) {
            return true;
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (isReadyForPull()) {
                    // The start point is recorded only if the view is at a pullable end;
                    // lastMotion stays there until a drag begins, so later moves are measured from
                    // the touch-down point.
                    lastMotionY = initialMotionY = event.getY();
                    lastMotionX = initialMotionX = event.getX();
                    isBeingDragged = false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // During a refresh every move is taken away from the refreshable view.
                if (isRefreshing()) {
                    return true;
                }
                if (isReadyForPull()) {
                    final float y = event.getY(), x = event.getX();
                    final float diff, oppositeDiff;
                    if (getPullToRefreshScrollDirection() == Orientation.HORIZONTAL) {
                        diff = x - lastMotionX;
                        oppositeDiff = y - lastMotionY;
                    } else {
                        diff = y - lastMotionY;
                        oppositeDiff = x - lastMotionX;
                    }
                    final float absDiff = Math.abs(diff);
                    // The move must pass the slop and run more along the pull axis than across it:
                    // 30 px down and 5 px sideways with a 16 px slop starts a pull from the start
                    // on a vertical view.
                    if (absDiff > touchSlop && absDiff > Math.abs(oppositeDiff)) {
                        // Positive travel (down or right) pulls from the start and negative travel
                        // from the end; for BOTH this also sets which loading layout the pull
                        // moves.
                        if (mode.showHeaderLoadingLayout() && diff >= 1f && isReadyForPullStart()) {
                            lastMotionY = y;
                            lastMotionX = x;
                            isBeingDragged = true;
                            if (mode == Mode.BOTH) {
                                currentMode = Mode.PULL_FROM_START;
                            }
                        } else if (mode.showFooterLoadingLayout() && diff <= -1f && isReadyForPullEnd()) {
                            lastMotionY = y;
                            lastMotionX = x;
                            isBeingDragged = true;
                            if (mode == Mode.BOTH) {
                                currentMode = Mode.PULL_FROM_END;
                            }
                        }
                    }
                }
                break;
            default:
                break;
        }
        return isBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || !mode.permitsPullToRefresh()) {
            return false;
        }
        // A touch-down on a screen edge is not taken.
        if (event.getAction() == MotionEvent.ACTION_DOWN && event.getEdgeFlags() != 0) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (isBeingDragged) {
                    lastMotionY = event.getY();
                    lastMotionX = event.getX();
                    pullEvent();
                    return true;
                }
                break;
            case MotionEvent.ACTION_DOWN:
                // Returns true so the rest of the gesture arrives here when the view can be
                // pulled.
                if (isReadyForPull()) {
                    lastMotionY = initialMotionY = event.getY();
                    lastMotionX = initialMotionX = event.getX();
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (isBeingDragged) {
                    isBeingDragged = false;
                    // Released past the loading layout's size with a listener set: the refresh
                    // starts and the layout scrolls in.
                    if (state == State.RELEASE_TO_REFRESH
                            && (onRefreshListener != null || onRefreshListener2 != null)) {
                        setState(State.REFRESHING, true);
                        return true;
                    }
                    // A refresh already under way is kept; the view only scrolls back to 0,
                    // without hiding the layouts.
                    if (isRefreshing()) {
                        smoothScrollTo(0);
                        return true;
                    }
                    // Released short of the threshold, or with no listener: back to rest.
                    setState(State.RESET, false);
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Moves the view with the finger, at a fraction of its travel, and switches between the pull
     * and release states as the loading layout comes fully into sight.
     */
    private void pullEvent() {
        final float initialMotionValue, lastMotionValue;
        if (getPullToRefreshScrollDirection() == Orientation.HORIZONTAL) {
            initialMotionValue = initialMotionX;
            lastMotionValue = lastMotionX;
        } else {
            initialMotionValue = initialMotionY;
            lastMotionValue = lastMotionY;
        }
        final int newScrollValue;
        final int itemDimension;
        if (currentMode == Mode.PULL_FROM_END) {
            // A start pull gives a negative scroll and an end pull a positive one, and travel the
            // other way is clamped to 0. For a start pull that went down at y=100 and is now at
            // y=260, min(-160, 0) / 2 gives -80.
            newScrollValue = Math.round(Math.max(initialMotionValue - lastMotionValue, 0) / FRICTION);
            itemDimension = footerLayout.getContentSize();
        } else {
            newScrollValue = Math.round(Math.min(initialMotionValue - lastMotionValue, 0) / FRICTION);
            itemDimension = headerLayout.getContentSize();
        }
        setHeaderScroll(newScrollValue);

        if (newScrollValue != 0 && !isRefreshing()) {
            LoadingLayout layout = loadingLayoutFor(currentMode);
            layout.setVisibility(View.VISIBLE);
            // With a 100 px header, -80 gives scale 0.8 and the pull state; at y=320 the scroll is
            // -110, past 100, so the state turns to release. A content size of zero gives scale 0.
            float scale = itemDimension == 0 ? 0 : Math.abs(newScrollValue) / (float) itemDimension;
            layout.onPull(scale);
            // This works both ways: moving back within the size returns to the pull state, and a
            // scroll equal to the size still counts as pull.
            if (state != State.PULL_TO_REFRESH && itemDimension >= Math.abs(newScrollValue)) {
                setState(State.PULL_TO_REFRESH, false);
            } else if (state == State.PULL_TO_REFRESH && itemDimension < Math.abs(newScrollValue)) {
                setState(State.RELEASE_TO_REFRESH, false);
            }
        }
    }

    protected final void setHeaderScroll(int value) {
        if (getPullToRefreshScrollDirection() == Orientation.HORIZONTAL) {
            // Scrolls this whole layout, not the refreshable view; negative values bring the start
            // loading layout into sight.
            scrollTo(value, 0);
        } else {
            scrollTo(0, value);
        }
    }

    protected final void smoothScrollTo(int scrollValue) {
        // Any running scroll stops first, so two never run together; if the view is already at the
        // target, nothing is posted.
        if (currentSmoothScroll != null) {
            currentSmoothScroll.stop();
        }
        final int oldScrollValue = getPullToRefreshScrollDirection() == Orientation.HORIZONTAL ? getScrollX() : getScrollY();
        if (oldScrollValue != scrollValue) {
            currentSmoothScroll = new SmoothScrollRunnable(oldScrollValue, scrollValue);
            post(currentSmoothScroll);
        }
    }

    final class SmoothScrollRunnable implements Runnable {
        private final int from, to;
        /**
         * Taken when the runnable is created, just before it is posted.
         */
        private final long startTime = System.currentTimeMillis();
        private boolean running = true;

        SmoothScrollRunnable(int from, int to) {
            this.from = from;
            this.to = to;
        }

        @Override
        public void run() {
            if (!running) {
                return;
            }
            // Quadratic ease-out over 200 ms: halfway through, eased is 0.75, so a scroll from
            // -100 to 0 stands at -25.
            float t = Math.min(1f, (System.currentTimeMillis() - startTime) / (float) SMOOTH_SCROLL_DURATION_MS);
            float eased = 1f - (1f - t) * (1f - t);
            setHeaderScroll(Math.round(from + (to - from) * eased));
            if (t < 1f) {
                // Runs again on the next animation frame until the time is up.
                postOnAnimation(this);
            } else if (to == 0 && !isRefreshing()) {
                headerLayout.setVisibility(View.INVISIBLE);
                footerLayout.setVisibility(View.INVISIBLE);
            }
        }

        void stop() {
            // The flag makes a run that is already dispatched return at once; removeCallbacks
            // drops the one still queued.
            running = false;
            removeCallbacks(this);
        }
    }

    // ---- state saving

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        // Subclass state goes into the same Bundle first, so any values a subclass stores under
        // ptr_mode or ptr_super are overwritten.
        onPtrSaveInstanceState(bundle);
        bundle.putInt("ptr_mode", mode.ordinal());
        bundle.putParcelable("ptr_super", super.onSaveInstanceState());
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            // A missing mode reads as ordinal 0, which is DISABLED; setMode lays out the loading
            // layouts again before the superclass state is restored, and the subclass hook runs
            // last.
            setMode(Mode.values()[bundle.getInt("ptr_mode", 0)]);
            super.onRestoreInstanceState(bundle.getParcelable("ptr_super"));
            onPtrRestoreInstanceState(bundle);
            return;
        }
        super.onRestoreInstanceState(state);
    }

    /**
     * Children added from a layout file go into the refreshable view.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Children from a layout file end up inside the refreshable view; the constructor uses
        // super.addView to get past this.
        if (refreshableView instanceof ViewGroup) {
            ((ViewGroup) refreshableView).addView(child, index, params);
        } else {
            throw new UnsupportedOperationException("Refreshable View is not a ViewGroup so can't addView");
        }
    }
}
