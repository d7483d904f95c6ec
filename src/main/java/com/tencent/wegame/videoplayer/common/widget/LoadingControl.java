/*
 * Builds a full-size frame holding a centered white text view, and makes a tap on it toggle
 * playback through the video controller, choosing pause or play from the current state.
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
 * Covers the whole player; a tap on it pauses or resumes playback.
 */
public class LoadingControl extends VideoComponent {
    protected FrameLayout view;
    protected TextView text;

    public LoadingControl(Context context, PlayerConfig config, IVideoController controller) {
        super(context, config, controller);
    }

    @Override
    public void init(PlayerConfig config) {
        super.init(config);
        buildView();
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoController != null) {
                    // Passes false when the state is PLAY_START and true in every other state.
                    videoController.setPlaying(videoController.getVideoState() != IVideoController.VideoState.PLAY_START);
                }
            }
        });
    }

    /**
     * Creates the frame and text only while view is null, so init and getView can each call it in
     * either order and the widgets are built once.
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
}
