/*
 * Builds a translucent full-size frame with a centered prompt and, on a tap, hides the frame and
 * asks the video controller to play.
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
 * A layer over the video that asks before playing on a mobile network; a tap plays on.
 */
public class OverlayControl extends VideoComponent {
    protected FrameLayout view;
    protected TextView text;

    public OverlayControl(Context context, PlayerConfig config, IVideoController controller) {
        super(context, config, controller);
    }

    @Override
    public void init(PlayerConfig config) {
        super.init(config);
        buildView();
        // The prompt and background are set on each init, while buildView creates the widgets only
        // once.
        text.setText("\u6b63\u5728\u4f7f\u7528\u79fb\u52a8\u7f51\u7edc\uff0c\u70b9\u51fb\u7ee7\u7eed\u64ad\u653e");
        // ARGB black with alpha 0x99, that is 153 of 255 or about 60 percent opaque, so the video
        // stays faintly visible beneath.
        view.setBackgroundColor(0x99000000);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The frame is hidden before play is requested, and nothing in this class makes it
                // visible again.
                view.setVisibility(View.GONE);
                if (videoController != null) {
                    videoController.play();
                }
            }
        });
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
}
