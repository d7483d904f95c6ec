package com.tencent.wegame.videoplayer.common.player;

import com.tencent.wegame.videoplayer.common.data.VideoSource;

/**
 *
 * 视频播放状态监听器
 */
public interface PlayerStateListener {

    /**
     * 播放器初始化完成即可播放
     */
    void onReady(VideoSource source);

    /**
     * 播放进度回调
     * @param current
     * @param duration
     */
    void onProgress(VideoSource source, long current, long duration);

    /**
     * 播放缓冲开始
     */
    void onBuffering(boolean start);

    /**
     * 播放开始
     */
    void onStart(VideoSource source);

    /**
     * 视频播放完成
     */
    void onComplete(VideoSource source);

    /**
     * 播放失败
     */
    void onError(VideoSource source);
}
