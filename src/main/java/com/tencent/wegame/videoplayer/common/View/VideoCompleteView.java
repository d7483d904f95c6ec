/*
 * Fills the frame with a white, centred, fixed caption and follows the ControlView contract:
 * onShow makes it visible, and onHide makes it GONE.
 */
package com.tencent.wegame.videoplayer.common.View;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tencent.wegame.videoplayer.common.view.ControlView;

/**
 * Shown when an on-demand video has played to its end.
 */
public class VideoCompleteView extends FrameLayout implements ControlView {
    private final TextView text;

    public VideoCompleteView(Context context) {
        super(context);
        text = new TextView(context);
        text.setTextColor(0xFFFFFFFF);
        text.setGravity(Gravity.CENTER);
        text.setText("\u64ad\u653e\u5b8c\u6bd5");
        addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Built hidden; the caption never changes afterward, so showing it is only a visibility
        // switch.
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
