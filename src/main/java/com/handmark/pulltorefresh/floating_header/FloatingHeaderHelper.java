/*
 * Builds the header view that a pull-to-refresh widget adds to its content, and keeps a
 * FloatingHeader informed of how far that view has scrolled away. The constructor reads two
 * resource ids from XML attributes, which createHeaderView later uses. setup must run before
 * anything else: it stores the header and loading layout, hides the loading layout's own children,
 * and creates the header view. After that, onScrolled computes a clamped offset and pushes it to
 * the header and any listeners. The state callbacks onPulling, onReleaseToRefresh, onRefreshing
 * and onReset switch the header's visibility, label text and frame animation as the widget moves
 * through its refresh states.
 */
package com.handmark.pulltorefresh.floating_header;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.internal.LoadingLayout;
import com.tencent.wegame.pulltorefresh.R;

import java.util.List;

public class FloatingHeaderHelper {
    private View placeholderView;
    private ImageView spinnerImage;
    private TextView pullLabel;
    private ImageView arrowImage;

    /**
     * Id from ptrDrawableStart. A value of 0 means no start drawable is set on the arrow image.
     */
    private int drawableStartRes;
    /**
     * Id from ptrHeaderLayout. A value of 0 selects the built-in placeholder layout in
     * createHeaderView.
     */
    private int headerLayoutRes;

    private FloatingHeader floatingHeader;
    /**
     * When false, offsets are still computed, but notifyOffset drops them.
     */
    private boolean enabled = true;

    private LoadingLayout loadingLayout;
    private View headerView;
    /**
     * The ancestor of headerView that sits directly in the refreshable view. findHeaderChild
     * caches it here.
     */
    private View scrollChild;
    private PullToRefreshBase pullToRefresh;

    private List<FloatingHeaderView.OffsetListener> listeners;

    public FloatingHeaderHelper(PullToRefreshBase pullToRefresh, AttributeSet attrs) {
        this.pullToRefresh = pullToRefresh;

        // Without attributes both ids stay 0, so the defaults apply.
        if (null != attrs) {
            TypedArray a = pullToRefresh.getContext().obtainStyledAttributes(attrs, R.styleable.PullToRefresh);

            drawableStartRes = a.getResourceId(R.styleable.PullToRefresh_ptrDrawableStart, 0);
            headerLayoutRes = a.getResourceId(R.styleable.PullToRefresh_ptrHeaderLayout, 0);

            // Recycled only after both ids are read, because the TypedArray cannot be used after
            // recycle.
            a.recycle();
        }
    }

    /**
     * Returns the view that the caller adds to its content. onScrolled does nothing until this has
     * run.
     */
    public View setup(@NonNull final FloatingHeader floatingHeader, @NonNull LoadingLayout loading) {
        // Assigned before createHeaderView runs, so that updateHeaderHeight inside it can read the
        // header height.
        this.floatingHeader = floatingHeader;

        loadingLayout = loading;

        //hide origin views
        int count = loading.getChildCount();
        // INVISIBLE rather than GONE, so each hidden child still takes up space and the loading
        // layout keeps its size.
        for (int i = 0; i < count; i++) {
            loading.getChildAt(i).setVisibility(View.INVISIBLE);
        }

        // Kept so that onPulling can later move this image's drawable into the floating header's
        // arrow image.
        spinnerImage = (ImageView) loading.findViewById(R.id.pull_to_refresh_image);
        headerView = createHeaderView();

        // Gives the header the same background as the loading layout it visually replaces.
        headerView.setBackgroundDrawable(loading.getBackground());
        return headerView;
    }

    public void onScrolled() {
        // Skips updates while the widget itself is displaced to a negative scroll, and before
        // setup has stored a header.
        if (pullToRefresh.getScrollY() < 0 || floatingHeader == null) {
            return;
        }

        int offset = computeOffset();

        notifyOffset(offset);
    }

    /**
     * Offset is how far the header has scrolled out of view, clamped to 0..headerHeight. For
     * example, with a height of 120, a header child top of -50 gives 50, a top of 30 gives -30 and
     * then 0, and a top of -200 gives 200 and then 120.
     */
    private int computeOffset() {
        int headerHeight = floatingHeader.getHeaderHeight();

        View headerChild = findHeaderChild();
        // A header child with no parent means the list has detached it after scrolling it away.
        boolean childInPullTo = headerChild.getParent() != null;

        View target = pullToRefresh.getRefreshableView();

        int offset;

        if (childInPullTo) {
            if (target instanceof ScrollView) {
                // Inside a ScrollView the header moves with the scroll, so the view's scrollY is
                // the offset.
                offset = target.getScrollY();
            } else {
                offset = -headerChild.getTop();
            }
        } else {
            //默认layout固定高度，不随内容变化
            //default layout use fixed height
            boolean canScroll = target instanceof ViewGroup && ((ViewGroup) target).getChildCount() > 0;

            // Once the header is detached, the offset counts as fully scrolled out if the target
            // has any children.
            offset = canScroll ? headerHeight : 0;
        }

        if (offset < 0) {
            offset = 0;
        } else {
            if (offset > headerHeight) {
                offset = headerHeight;
            }
        }
        return offset;
    }

    private void notifyOffset(int offset) {
        if (this.enabled) {
            // The header receives the offset first, then each listener receives the same value.
            floatingHeader.setScrollOffset(offset);

            if (listeners != null) {
                for (FloatingHeaderView.OffsetListener listener : listeners) {
                    listener.onOffsetChanged(floatingHeader, offset);
                }
            }
        }
    }

    /**
     * Walks up from headerView until it reaches the view whose parent is the refreshable view, or
     * a view with no parent. If called before attachment, the walk stops at the topmost detached
     * ancestor. Whatever it reaches is cached, and nothing here clears the cache.
     */
    private View findHeaderChild() {
        if (scrollChild == null) {
            View container = pullToRefresh.getRefreshableView();
            View child = headerView;

            while (child.getParent() != null && child.getParent() != container) {
                child = (View) child.getParent();
            }

            scrollChild = child;
        }
        return scrollChild;
    }

    /**
     * Sizes the placeholder to the header's height, so the header view reserves exactly that much
     * space in the content.
     */
    private void updateHeaderHeight() {
        if (floatingHeader != null) {
            ViewGroup.LayoutParams lp = placeholderView.getLayoutParams();
            lp.height = floatingHeader.getHeaderHeight();
            placeholderView.requestLayout();
        }
    }

    public void onReset() {
        if (headerView != null) {
            headerView.setVisibility(View.INVISIBLE);

            // Stops any frame animation that onRefreshing started.
            Drawable image = arrowImage.getDrawable();
            if (image != null && image instanceof AnimationDrawable) {
                AnimationDrawable frameAnimation = (AnimationDrawable) image;
                frameAnimation.stop();
            }

            pullLabel.setText(R.string.pull_to_refresh_pull_label);
        }
    }

    public void onPulling() {
        if (headerView != null) {
            headerView.setVisibility(View.VISIBLE);
            if (getPullMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
                // Runs only when the arrow has no drawable yet, that is, when no start drawable
                // was configured and nothing has been moved. The spinner's drawable is mutated so
                // that its state is not shared, moved into the arrow, and removed from the loading
                // layout.
                if (arrowImage.getDrawable() == null) {
                    Drawable image = spinnerImage.getDrawable();
                    arrowImage.setImageDrawable(image != null ? image.mutate() : null);
                    spinnerImage.setImageDrawable(null);
                }
                pullLabel.setText(R.string.pull_to_refresh_pull_label);
            }
        }
    }

    public void onReleaseToRefresh() {
        if (headerView != null) {
            headerView.setVisibility(View.VISIBLE);
            if (getPullMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
                pullLabel.setText(R.string.pull_to_refresh_release_label);
            }
        }
    }

    public void onRefreshing() {
        if (headerView != null) {
            headerView.setVisibility(View.VISIBLE);

            // The refreshing text is set only when the mode shows the header loading layout.
            if (getHeaderMode().showHeaderLoadingLayout()) {
                pullLabel.setText(R.string.pull_to_refresh_refreshing_label);
            }

            Drawable image = arrowImage.getDrawable();
            // Starts the arrow's frame animation. onReset stops it.
            if (image != null && image instanceof AnimationDrawable) {
                AnimationDrawable frameAnimation = (AnimationDrawable) image;
                frameAnimation.start();
            }
        }
    }

    private PullToRefreshBase.Mode getPullMode() {
        return pullToRefresh.getCurrentMode();
    }

    private PullToRefreshBase.Mode getHeaderMode() {
        return pullToRefresh.getMode();
    }

    public void setEnabled(boolean b) {
        this.enabled = b;
    }

    public void saveState(Bundle outState) {

    }

    public void restoreState(Bundle savedInstanceState) {

    }

    /**
     * Two branches. With no custom layout, the bundled placeholder layout is inflated. Otherwise a
     * FrameLayout holds a bare placeholder at index 0 and the custom layout at index 1.
     */
    private View createHeaderView() {
        Context context = pullToRefresh.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View result;
        if (headerLayoutRes == 0) {
            result = inflater.inflate(R.layout.float_header_pull_refresh_placeholder, null, false);
            placeholderView = result.findViewById(R.id.placeholder);
        } else {
            placeholderView = new View(context);
            FrameLayout frameLayout = new FrameLayout(context);
            result = frameLayout;
            frameLayout.addView(placeholderView);
            // Inflating with frameLayout as root attaches the layout, which gives it the
            // FrameLayout.LayoutParams cast below.
            inflater.inflate(headerLayoutRes, frameLayout);

            // Index 1 is the custom layout's root, because the placeholder was added first. BOTTOM
            // gravity pins it to the bottom of the frame, whose height comes from the placeholder.
            View header = frameLayout.getChildAt(1);
            ((FrameLayout.LayoutParams) header.getLayoutParams()).gravity = Gravity.BOTTOM;
            header.requestLayout();

        }

        // Both layouts must contain these ids. The state callbacks use arrowImage and pullLabel
        // without null checks.
        arrowImage = (ImageView) result.findViewById(R.id.pull_to_refresh_image);
        if (drawableStartRes != 0) {
            arrowImage.setImageDrawable(context.getResources().getDrawable(drawableStartRes));
        }
        pullLabel = (TextView) result.findViewById(R.id.pull_to_refresh_text);
        updateHeaderHeight();

        // Starts hidden; onPulling, onReleaseToRefresh and onRefreshing make it visible.
        result.setVisibility(View.INVISIBLE);
        return result;
    }
}
