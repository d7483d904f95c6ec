package com.tencent.wegame.common.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.internal.LoadingLayout;
import com.tencent.wegame.common.res.ResourceIds;

/**
 * Pull-to-refresh loading layout whose image animation is the drawable returned by
 * getDefaultDrawableResId(); most callbacks do nothing.
 */
public class ManGodLoadingLayout extends LoadingLayout {

    @Override
    protected void onLoadingDrawableSet(Drawable drawable) {
        if (drawable instanceof AnimationDrawable) {
            animation = (AnimationDrawable) drawable;
        }
    }

    @Override
    protected int getLayoutResId(PullToRefreshBase.Mode mode, TypedArray attrs) {
        return ResourceIds.LayoutIds.wg_pull_to_refresh_header_vertical;
    }

    @Override
    protected int getDefaultDrawableResId() {
        return ResourceIds.NavDrawableIds.pull_to_refresh_load_anim;

    }

    @Override
    protected void onPullImpl(float scaleOfLayout) {
    }

    @Override
    protected void pullToRefreshImpl() {
    }

    private AnimationDrawable animation;

    @Override
    protected void refreshingImpl() {
        // animation is assigned when an AnimationDrawable is set through
        // onLoadingDrawableSet(Drawable).
        if (animation != null) {
            animation.start();
        }
    }

    @Override
    protected void releaseToRefreshImpl() {
    }

    @Override
    protected void resetImpl() {
        // Makes headerImage visible again and removes any view animation still attached to it.
        headerImage.setVisibility(View.VISIBLE);
        headerImage.clearAnimation();
    }

    protected ManGodLoadingLayout(Context context, PullToRefreshBase.Mode mode,
                                  PullToRefreshBase.Orientation scrollDirection, TypedArray attrs) {
        super(context, mode, scrollDirection, attrs);
    }
}
