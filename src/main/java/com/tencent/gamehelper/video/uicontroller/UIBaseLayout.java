package com.tencent.gamehelper.video.uicontroller;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * A control layout that a PlayerView shows over its video in place of its own controls: told to
 * show, hide, refresh and let go.
 */
public abstract class UIBaseLayout extends FrameLayout {

    public UIBaseLayout(Context context) {
        super(context);
    }

    public void show() {
        setVisibility(VISIBLE);
        showLayout();
    }

    public void hide() {
        hideLayout();
        setVisibility(GONE);
    }

    public abstract void refresh();

    public abstract void release();

    protected abstract void showLayout();

    protected abstract void hideLayout();
}
