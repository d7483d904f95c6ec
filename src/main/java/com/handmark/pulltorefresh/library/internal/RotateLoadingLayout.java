/*
 * Turns the header image in step with the pull, flips it fully at release and hides it while
 * refreshing. The base LoadingLayout calls these hooks from its pull, release, refreshing and
 * reset steps, and its reset makes the image visible again.
 */
package com.handmark.pulltorefresh.library.internal;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.tencent.wegame.pulltorefresh.R;

/**
 * The default loading layout: the image turns as the layout is pulled, and gives way to the
 * progress view while refreshing.
 */
public class RotateLoadingLayout extends LoadingLayout {

    public RotateLoadingLayout(Context context, PullToRefreshBase.Mode mode,
                               PullToRefreshBase.Orientation scrollDirection, TypedArray attrs) {
        super(context, mode, scrollDirection, attrs);
    }

    @Override
    protected void onLoadingDrawableSet(Drawable drawable) {
    }

    @Override
    protected int getLayoutResId(PullToRefreshBase.Mode mode, TypedArray attrs) {
        // Mode and attributes are ignored, so both ends inflate the same vertical layout.
        return R.layout.pull_to_refresh_header_vertical;
    }

    @Override
    protected int getDefaultDrawableResId() {
        return R.drawable.default_ptr_rotate;
    }

    @Override
    protected void onPullImpl(float scaleOfLayout) {
        // The scale is clamped at 1, so 0.5 turns the image 90 degrees, and 1 or more caps it at
        // 180.
        headerImage.setRotation(Math.min(scaleOfLayout, 1f) * 180f);
    }

    @Override
    protected void pullToRefreshImpl() {
    }

    /**
     * INVISIBLE rather than GONE keeps the image's space, so the label does not shift while the
     * progress view shows.
     */
    @Override
    protected void refreshingImpl() {
        headerImage.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void releaseToRefreshImpl() {
        // Sets the full flip even if the last pull scale was below 1.
        headerImage.setRotation(180f);
    }

    @Override
    protected void resetImpl() {
        // Undoes the pull and release rotation so the next pull starts from 0.
        headerImage.setRotation(0f);
    }
}
