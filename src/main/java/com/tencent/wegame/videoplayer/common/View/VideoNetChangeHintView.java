/*
 * Shows one fixed, centred white caption over the full frame and answers ControlView's onShow and
 * onHide by switching between VISIBLE and GONE; it starts GONE.
 */
package com.tencent.wegame.videoplayer.common.View;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tencent.wegame.videoplayer.common.view.ControlView;

/**
 * Tells that the network changed to mobile data.
 */
public class VideoNetChangeHintView extends FrameLayout implements ControlView {
    private final TextView text;

    public VideoNetChangeHintView(Context context) {
        super(context);
        text = new TextView(context);
        text.setTextColor(0xFFFFFFFF);
        text.setGravity(Gravity.CENTER);
        text.setText("\u5f53\u524d\u4e3a\u79fb\u52a8\u7f51\u7edc");
        addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // GONE rather than INVISIBLE keeps the hint out of layout until onShow; calling onShow
        // twice only sets VISIBLE again.
        setVisibility(GONE);
    }

    @Override
    public void onShow() {
        setVisibility(VISIBLE);
    }

    @Override
    public void onHide() {
        setVisibility(GONE);
    }
}
