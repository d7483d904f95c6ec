/*
 * Lazily builds a centered white text view and writes a position and a duration into it as two
 * minute-and-second readings.
 */
package com.tencent.wegame.videoplayer.common.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tencent.wegame.videoplayer.common.IVideoController;
import com.tencent.wegame.videoplayer.common.PlayerConfig;
import com.tencent.wegame.videoplayer.common.VideoComponent;

/**
 * Shows where playback stopped (an error or an interruption) as "position / duration".
 */
public class ProgressControl extends VideoComponent {
    protected FrameLayout view;
    protected TextView text;

    public ProgressControl(Context context, PlayerConfig config, IVideoController controller) {
        super(context, config, controller);
    }

    @Override
    public void init(PlayerConfig config) {
        super.init(config);
        buildView();
    }

    private void buildView() {
        if (view == null) {
            view = new FrameLayout(context);
            text = new TextView(context);
            text.setTextColor(0xFFFFFFFF);
            text.setGravity(Gravity.CENTER);
            view.addView(text, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
    }

    public View getView() {
        buildView();
        return view;
    }

    /**
     * Builds the widgets itself, so it works before init; for example 65000 and 180000 ms show as
     * 01:05 / 03:00.
     */
    public void setProgress(int positionMs, int durationMs) {
        buildView();
        text.setText(format(positionMs) + " / " + format(durationMs));
    }

    /**
     * Clamps negatives to zero and truncates to whole seconds; minutes are not wrapped into hours,
     * so 3725000 ms gives 3725 s and shows as 62:05. Locale.US keeps the digits ASCII.
     */
    static String format(long ms) {
        long s = Math.max(0, ms) / 1000;
        return String.format(java.util.Locale.US, "%02d:%02d", s / 60, s % 60);
    }
}
