/*
 * Wraps a ControlView whose class comes from config.loadingView and creates it by reflection
 * through its Context constructor. init registers the component on the default EventBus and builds
 * the view, and release unregisters it. Pause or end state changes hide the view, while UIManager
 * calls onShow when it attaches the view and onHide when it removes it.
 */
package com.tencent.wegame.videoplayer.common.widget;

import android.content.Context;
import android.view.View;

import com.tencent.wegame.videoplayer.common.IVideoController;
import com.tencent.wegame.videoplayer.common.PlayerConfig;
import com.tencent.wegame.videoplayer.common.VideoComponent;
import com.tencent.wegame.videoplayer.common.view.ControlView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.lang.reflect.Constructor;

public class ReflectiveViewControl extends VideoComponent {
    ControlView view;

    public ReflectiveViewControl(Context context, PlayerConfig config, IVideoController controller) {
        super(context, config, controller);
    }

    public View getView() {
        return (View) view;
    }

    @Override
    public void init(PlayerConfig config) {
        super.init(config);
        // Registration happens before createView, so state changes still arrive if construction
        // fails; onShow and onHide then do nothing because view stays null.
        EventBus.getDefault().register(this);
        createView(config);
    }

    @Override
    public void release() {
        super.release();
        EventBus.getDefault().unregister(this);
    }

    /** The player shows no loading view while paused or after the end. */
    @Subscribe
    public void onStateChange(IVideoController.StateChange change) {
        if (change.to == IVideoController.VideoState.PLAY_PAUSE || change.to == IVideoController.VideoState.PLAY_END) {
            onHide();
        }
    }

    public void onShow() {
        if (view != null) {
            view.onShow();
        }
    }

    public void onHide() {
        if (view != null) {
            view.onHide();
        }
    }

    /**
     * Builds the view at most once; a missing Context constructor or a throwing one prints the
     * stack trace and leaves view null.
     */
    private void createView(PlayerConfig config) {
        if (view == null) {
            try {
                // 通过反射调用以Context为参数的构造函数创建视图
                Constructor constructor = config.loadingView.getDeclaredConstructor(Context.class);
                constructor.setAccessible(true);
                view = (ControlView) constructor.newInstance(context);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
