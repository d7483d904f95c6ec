package com.tencent.wegame.videoplayer.common.player;

import android.content.Context;
import android.view.KeyEvent;
import android.view.ViewGroup;

import java.util.HashMap;

/**
 * 视频播放器API
 */
public interface VideoPlayerContract {

    /**
     * 视频大小变化时触发
     */
    public interface OnSizeChangedListener {
        /**
         * The size is reported together with the player it came from, so one listener can serve
         * several players.
         */
        public void onSizeChanged(VideoPlayerContract player, int width, int height);
    }

    /**
     * 打开视频链接
     *
     * @param context
     * @param videoId
     * @param vUrl
     * @param videoType
     * @param dataSource
     */
    void open(Context context, String videoId, String vUrl,
              VideoPlayerType.VideoType videoType, HashMap<String, Object> dataSource);

    /**
     * 开始
     */
    void start();

    /**
     * 停止视频
     */
    void stop();

    /**
     * 设置状态监听器
     * 视频播放器有状态后会通过该监听器回调
     *
     * @param listener
     */
    void setListener(PlayerStateListener listener);

    /**
     * 将视频对象添加到容器中
     *
     * @param container
     */
    void attachTo(ViewGroup container);

    /**
     * 设置静音
     *
     * @param mute
     */
    void setMuted(boolean mute);

    /**
     * Returns true when the player consumed the key event.
     */
    public boolean onKeyEvent(int keyCode, KeyEvent event);
}
