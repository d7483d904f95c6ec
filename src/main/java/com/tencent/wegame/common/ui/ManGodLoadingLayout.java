package com.tencent.wegame.common.ui;

import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.internal.LoadingLayout;
import com.tencent.wegame.common.res.ResourceIds;

/**
 * Pull-to-refresh loading layout whose image animation is the drawable returned by e(); most
 * callbacks do nothing.
 */
public class ManGodLoadingLayout extends LoadingLayout {

    @Override
    protected void a(Drawable drawable) {
        if (drawable instanceof AnimationDrawable) {
            animation = (AnimationDrawable) drawable;
        }
    }

    @Override
    protected int a(PullToRefreshBase.Mode mode, TypedArray attrs) {
        return ResourceIds.LayoutIds.wg_pull_to_refresh_header_vertical;
    }

    @Override
    protected int e() {
        return ResourceIds.NavDrawableIds.pull_to_refresh_load_anim;

    }

    @Override
    protected void a(float scaleOfLayout) {
    }

    @Override
    protected void a() {
    }

    private AnimationDrawable animation;

    @Override
    protected void b() {
        // animation is assigned when an AnimationDrawable is set through a(Drawable).
        if (animation != null) {
            animation.start();
        }
    }

    @Override
    protected void c() {
    }

    @Override
    protected void d() {
        // Makes c visible again and removes any view animation still attached to it.
        c.setVisibility(View.VISIBLE);
        c.clearAnimation();
    }

    protected ManGodLoadingLayout() {
        // Passes only nulls to the superclass.
        super(null, null, null, null);
    }
}
