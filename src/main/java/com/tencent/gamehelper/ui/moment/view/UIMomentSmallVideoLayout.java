/*
 * Inflates a small video overlay in its constructor and binds its controller container through the
 * annotated field. A tap on that container is then forwarded to an optional Callback. The config
 * and controller from the constructor are only stored.
 */
package com.tencent.gamehelper.ui.moment.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.utils.Callback;
import com.tencent.gamehelper.utils.ViewInject;
import com.tencent.gamehelper.utils.ViewInjector;
import com.tencent.gamehelper.video.ConfigVideo;
import com.tencent.gamehelper.video.uicontroller.LayoutState;
import com.tencent.gamehelper.video.uicontroller.UIBaseLayout;
import com.tencent.gamehelper.video.vicontroller.VideoController;

public class UIMomentSmallVideoLayout extends UIBaseLayout implements View.OnClickListener {

    private LayoutState state = LayoutState.SMALL;
    /**
     * Filled by ViewInjector from the inflated layout using this id.
     */
    @ViewInject(viewId = R.id.live_simple_controller)
    private ViewGroup controllerContainer;
    private ConfigVideo config;
    private VideoController controller;


    private Callback callback;

    public UIMomentSmallVideoLayout(Context context, ConfigVideo config, VideoController controller) {
        super(context);
        this.config = config;
        this.controller = controller;
        LayoutInflater.from(context).inflate(R.layout.moment_small_video_layout, this, true);
        // Must follow the inflate call, because the injector looks up views inside this layout;
        // the listener set next needs the container.
        ViewInjector.of(this).injectViews();

        controllerContainer.setOnClickListener(this);
    }


    @Override
    public void refresh() {

    }

    @Override
    public void release() {

    }

    @Override
    protected void showLayout() {

    }

    @Override
    protected void hideLayout() {

    }

    @Override
    public void onClick(View v) {
        // Only the container registers this listener here; other ids fall to the default and are
        // ignored.
        switch (v.getId()) {
            case R.id.live_simple_controller:
                // With no callback set, the tap is ignored; the last callback passed to
                // setCallback is the one used.
                if (callback != null) {
                    callback.callback();
                }
                break;
            default:
                break;
        }
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }
}
