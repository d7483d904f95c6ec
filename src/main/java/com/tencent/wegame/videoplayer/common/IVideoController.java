/*
 * Declares the operations a video player controller offers: state and source queries, duration and
 * position, seeking, play or pause, reset, reopen and scaling. The default methods are aliases
 * that route convenience calls onto these. For example, play calls togglePlayback(true), and play,
 * playFrom and playRecommend call reopen. setFullScreen and zoom do nothing unless overridden.
 */
package com.tencent.wegame.videoplayer.common;

import com.tencent.qqlive.mediaplayer.api.TVK_NetVideoInfo;
import com.tencent.wegame.videoplayer.common.data.VideoSource;

public interface IVideoController
{
    enum VideoState {
        PLAY_START, PLAY_PAUSE, PLAY_IDLE, PLAY_END;
    }

    /**
     * Pairs the state before and after a transition in public, mutable fields.
     */
    class StateChange {
        public VideoState from;
        public VideoState to;

        public StateChange(VideoState from, VideoState to) {
            this.from = from;
            this.to = to;
        }
    }

    VideoState getVideoState();
    VideoSource getVideoSource();

    /**
     * videoId and cid are not used; playback restarts at 0 with no definition.
     */
    default void playRecommend(int videoId, String vid, String cid, TVK_NetVideoInfo.RecommadInfo recommadInfo) {
        reopen(0, vid, null, recommadInfo);
    }

    default void play() {
        togglePlayback(true);
    }

    default void setFullScreen(boolean fullscreen) {
    }

    long getDuration();

    long getCurrentPosition();

    /**
     * left and top are passed on as the width and height arguments of setVideoScale.
     */
    default void setSize(int left, int top, float ratio) {
        setVideoScale(left, top, ratio);
    }

    void seekTo(int i);

    /** Plays (true) or pauses (false). */
    void togglePlayback(boolean play);

    void reset();

    /** Reopens at msec, with another video id or definition when one is given. */
    void reopen(int msec, String vid, String definition, TVK_NetVideoInfo.RecommadInfo detail);

    void setVideoScale(int width, int height, float ratio);

    default VideoSource getVideoInfo() {
        return getVideoSource();
    }

    default void setPlaying(boolean playing) {
        togglePlayback(playing);
    }

    default void play(int msec, String vid, String definition, TVK_NetVideoInfo.RecommadInfo detail) {
        reopen(msec, vid, definition, detail);
    }

    default void playFrom(int msec, String vid, String definition, TVK_NetVideoInfo.RecommadInfo detail) {
        reopen(msec, vid, definition, detail);
    }

    /** Zooming the picture is not offered; the call does nothing. */
    default void zoom(int x, int y, float scale) {
    }
}
