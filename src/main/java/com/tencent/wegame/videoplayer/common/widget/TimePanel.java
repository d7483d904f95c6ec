/*
 * Shows the controller's current position and duration as a time pair, refreshed whenever
 * applyConfig is called, using ProgressControl's formatter.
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
 * The played and total time shown in the top bar of the control layer.
 */
public class TimePanel extends VideoComponent {
    protected FrameLayout view;
    protected TextView text;

    public TimePanel(Context context, PlayerConfig config, IVideoController controller) {
        super(context, config, controller);
    }

    @Override
    public void init(PlayerConfig config) {
        super.init(config);
        buildView();
    }

    /**
     * Creates the widgets once; later calls find view already set and return.
     */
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
     * The config argument is not read; the text comes from the video controller at the moment of
     * the call, and stays unchanged when there is no controller. Building the view here lets this
     * run before init.
     */
    @Override
    public void applyConfig(PlayerConfig config) {
        buildView();
        if (videoController != null) {
            text.setText(ProgressControl.format(videoController.getCurrentPosition()) + " / "
                    + ProgressControl.format(videoController.getDuration()));
        }
    }
}
