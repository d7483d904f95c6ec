package com.tencent.wegame.videoplayer.common;

import android.content.Context;

/**
 *
 *         视频组件抽象基类
 */
public abstract class VideoComponent
{

    protected Context context;
    protected IVideoController videoController;

    /**
     * The config argument is not kept; subclasses read it through applyConfig.
     */
    public VideoComponent(Context context, PlayerConfig config, IVideoController videoController)
    {
        this.context = context;
        this.videoController = videoController;
    }

    public void applyConfig(PlayerConfig config) {}

    /** Sets the component up from the config; subclasses build their views here. */
    public void init(PlayerConfig config)
    {
        applyConfig(config);
    }

    /** Lets go of what init took (listeners, registrations). */
    public void release()
    {
    }

    public void reset()
    {
    }

}
