/*
 * Fills its frame with one white, centred caption set once in the constructor, and toggles between
 * visible and gone through ControlView's onShow and onHide.
 */
package com.tencent.wegame.videoplayer.common.View;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tencent.wegame.videoplayer.common.view.ControlView;

/**
 * The battery level shown in full screen.
 */
public class VideoBatteryView extends FrameLayout implements ControlView {
    private final TextView text;

    public VideoBatteryView(Context context) {
        super(context);
        text = new TextView(context);
        text.setTextColor(0xFFFFFFFF);
        text.setGravity(Gravity.CENTER);
        text.setText("\u7535\u91cf");
        addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Hidden by default, so it appears only after onShow; onHide uses GONE again rather than
        // INVISIBLE, which frees its layout space.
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
