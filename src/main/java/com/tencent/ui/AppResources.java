package com.tencent.ui;

import com.tencent.gamehelper.pubgm.R;

/**
 * Resource ids that the ui components use.
 */
public final class AppResources {
    public static final class DrawableResources {
        public static final int common_checkbox = R.drawable.common_checkbox;
    }
}
