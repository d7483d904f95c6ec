package com.tencent.gamehelper.ui.moment.holder;

import android.view.View;

/** Marks the loading row at the end of a gallery list. */
public class LoadingFooterHolder {
    public final View view;

    public LoadingFooterHolder(View view) {
        this.view = view;
    }
}
