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
    protected void a(Drawable drawable) {
    }

    @Override
    protected int a(PullToRefreshBase.Mode mode, TypedArray attrs) {
        return R.layout.pull_to_refresh_header_vertical;
    }

    @Override
    protected int e() {
        return R.drawable.default_ptr_rotate;
    }

    @Override
    protected void a(float scaleOfLayout) {
        c.setRotation(Math.min(scaleOfLayout, 1f) * 180f);
    }

    @Override
    protected void a() {
    }

    @Override
    protected void b() {
        c.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void c() {
        c.setRotation(180f);
    }

    @Override
    protected void d() {
        c.setRotation(0f);
    }
}
