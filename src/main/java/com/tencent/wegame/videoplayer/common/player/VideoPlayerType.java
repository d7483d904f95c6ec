package com.tencent.wegame.videoplayer.common.player;

/** The kinds of video a player opens. */
public class VideoPlayerType {
    public enum VideoType {
        /** On demand, by video id. */
        VIDEO_TYPE_VOD,
        /** A live stream. */
        VIDEO_TYPE_LIVE,
        /** On demand, by url. */
        VIDEO_TYPE_URL
    }
}
