/*
 * Fills its frame with a single centred white caption and switches between VISIBLE and GONE
 * through ControlView's onShow and onHide.
 */
package com.tencent.wegame.videoplayer.common.View;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tencent.wegame.videoplayer.common.view.ControlView;

/**
 * Offers to open the video in an outside player.
 */
public class VideoOpenPlayerView extends FrameLayout implements ControlView {
    private final TextView text;

    /**
     * The caption, its colour and its gravity are set once here, and the view starts GONE, so it
     * stays out of sight until onShow is called.
     */
    public VideoOpenPlayerView(Context context) {
        super(context);
        text = new TextView(context);
        text.setTextColor(0xFFFFFFFF);
        text.setGravity(Gravity.CENTER);
        text.setText("\u4f7f\u7528\u5176\u4ed6\u64ad\u653e\u5668\u6253\u5f00");
        addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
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
