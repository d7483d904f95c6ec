/*
 * Creates the control layer by reflection from the class in config.controllerView, falling back to
 * a bare FrameLayout, then forwards the player's show, hide, start, layout and release events to
 * it when it exists. A progress listener handed to setRenderer reaches the controller view whether
 * it arrives before or after init. The full-screen flag written by updateLayout is what
 * canHandleBack reports, and handleBack clears it and tells the video controller.
 */
package com.tencent.wegame.videoplayer.common.widget;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.tencent.wegame.videoplayer.common.IVideoController;
import com.tencent.wegame.videoplayer.common.PlayerConfig;
import com.tencent.wegame.videoplayer.common.VideoComponent;
import com.tencent.wegame.videoplayer.common.view.ControllerView;

import java.lang.reflect.Constructor;

/**
 * The player's main control layer: the controller view of config.controllerView, built by its
 * Context constructor. When that cannot be built the layer is an empty frame.
 */
public class MainControl extends VideoComponent {
    /**
     * Holds the same object as view when the reflective build succeeds; while it is null, every
     * forwarding call below does nothing.
     */
    private ControllerView controllerView;
    private View view;
    private Context hostContext;
    private ControllerView.ProgressListener renderer;
    private boolean fullScreen;

    public MainControl(Context context, PlayerConfig config, IVideoController controller) {
        super(context, config, controller);
    }

    @Override
    public void init(PlayerConfig config) {
        super.init(config);
        // A second init keeps the layer built first, so the reflective build runs at most once per
        // instance.
        if (view != null) {
            return;
        }
        if (config != null && config.controllerEnabled && config.controllerView != null) {
            try {
                // The class must have a constructor taking exactly one Context; setAccessible lets
                // a non-public one be used.
                Constructor constructor = config.controllerView.getDeclaredConstructor(Context.class);
                constructor.setAccessible(true);
                controllerView = (ControllerView) constructor.newInstance(context);
                view = (View) controllerView;
            } catch (Exception e) {
                // Also reached when the cast to View fails after controllerView was already
                // assigned, so clearing it keeps the field in step with view.
                controllerView = null;
            }
        }
        if (view == null) {
            view = new FrameLayout(context);
        }
        // A renderer given before init is applied here, once the controller view exists.
        if (renderer != null && controllerView != null) {
            controllerView.setProgressListener(renderer);
        }
    }

    public View getView() {
        return view;
    }

    public void setRenderer(ControllerView.ProgressListener renderer) {
        this.renderer = renderer;
        if (controllerView != null) {
            controllerView.setProgressListener(renderer);
        }
    }

    public void setHostContext(Context hostContext) {
        this.hostContext = hostContext;
    }

    public void show() {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
        if (controllerView != null) {
            controllerView.startProgressTimer();
        }
    }

    public void hide() {
        if (controllerView != null) {
            controllerView.resetControls();
        }
    }

    public void onStart() {
        if (controllerView != null) {
            controllerView.onPlayStart(context);
        }
    }

    public void updateLayout(boolean fullScreen) {
        this.fullScreen = fullScreen;
        if (controllerView != null) {
            controllerView.setFullScreen(fullScreen);
        }
    }

    public boolean isDanmakuEnabled() {
        return controllerView != null && controllerView.isDanmuOn();
    }

    /** In full screen, back leaves full screen first. */
    public boolean canHandleBack() {
        return fullScreen;
    }

    /**
     * Clearing the local flag first makes canHandleBack return false right after, so the next back
     * press is not taken here.
     */
    public void handleBack() {
        updateLayout(false);
        if (videoController != null) {
            videoController.setFullScreen(false);
        }
    }

    @Override
    public void release() {
        super.release();
        if (controllerView != null) {
            controllerView.release();
        }
    }
}
