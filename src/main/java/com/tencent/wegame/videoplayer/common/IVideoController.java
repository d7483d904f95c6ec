package com.tencent.wegame.videoplayer.common;

import com.tencent.qqlive.mediaplayer.api.TVK_NetVideoInfo;
import com.tencent.wegame.videoplayer.common.data.VideoSource;

public interface IVideoController
{
    enum VideoState {
        PLAY_START, PLAY_PAUSE, PLAY_IDLE, PLAY_END;
    }

    /**
     * A pair of states for reporting one transition.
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
     * Plays a recommended video given its ids and the SDK's recommendation info.
     */
    void playRecommend(int videoId, String vid, String cid, TVK_NetVideoInfo.RecommadInfo recommadInfo);

    void play();

    void setFullScreen(boolean fullscreen);

    long getDuration();

    long getCurrentPosition();

    void setSize(int left, int top, float ratio);

    /**
     * Position in the same unit as getDuration and getCurrentPosition.
     */
    void seekTo(int i);
}
