package com.tencent.gamehelper.video;

/**
 * A video attached to a live room or a moment: its id, or its url (isUrl or playType 1), how it
 * is turned (rotation), its type and format, and whether the stream is still being updated.
 */
public class VideoConfig {
    public String vid;
    public String playUrl;
    /** 0: by video id, 1: by url (live rooms). */
    public int playType;
    /** 1 when the video plays by url (moments). */
    public int isUrl;
    public boolean isUpdate;
    public int rotation;
    public int videoType;
    public String format;
}
