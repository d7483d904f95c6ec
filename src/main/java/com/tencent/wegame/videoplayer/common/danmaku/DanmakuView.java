package com.tencent.wegame.videoplayer.common.danmaku;

import android.content.Context;
import android.widget.FrameLayout;

/** The layer that comments (danmaku) fly across, under the player's controls. */
public class DanmakuView extends FrameLayout {
    public DanmakuView(Context context) {
        super(context);
    }

    public void init() {
        setClickable(false);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
}
