package com.tencent.gamehelper.video;

/**
 * The video of a live room: its id, or its url when playType is 1, and whether the stream is
 * still being updated (live).
 */
public class VideoConfig {
    public String vid;
    public String playUrl;
    /** 0: by video id, 1: by url. */
    public int playType;
    public boolean isUpdate;
}
