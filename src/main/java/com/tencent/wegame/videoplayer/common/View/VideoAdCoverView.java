/*
 * A full-size FrameLayout that holds one centred white TextView with a fixed caption. It starts
 * hidden, and the ControlView callbacks onShow and onHide switch it between VISIBLE and GONE.
 */
package com.tencent.wegame.videoplayer.common.View;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tencent.wegame.videoplayer.common.view.ControlView;

/**
 * The cover shown over the video while an advert plays.
 */
public class VideoAdCoverView extends FrameLayout implements ControlView {
    private final TextView text;

    public VideoAdCoverView(Context context) {
        super(context);
        text = new TextView(context);
        text.setTextColor(0xFFFFFFFF);
        text.setGravity(Gravity.CENTER);
        text.setText("\u5e7f\u544a");
        addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Because it starts GONE, it takes no layout space until onShow is called.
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
