package com.tencent.gamehelper.video;

import com.tencent.gamehelper.model.DBFieldAnnotation;
import com.tencent.gamehelper.model.DBItem;

import java.util.ArrayList;
import java.util.List;

/**
 * What a player plays: a video by id through the video SDK (f_source 0) or by url (f_source 1),
 * its type (0 on demand, 1 live, 2 short video, 3 stream), and how it plays. Stored per video so
 * that playback resumes at f_seekTo.
 */
public class ConfigVideo extends DBItem {
    public static DBInfo dbInfo = initAutoDBInfo(ConfigVideo.class);

    @DBFieldAnnotation(defValue = "", primaryKey = 1)
    public long f_id;
    public int f_source;
    public int f_videoType;
    public String f_videoId;
    /** A url, or a JSON object of urls by quality name. */
    public String f_playUrl;
    public String f_title;
    public long f_seekTo;

    public transient String quality = "";
    public transient List<String> qualityList = new ArrayList<>();
    public transient int rotation;
    public transient boolean mute;
    public transient boolean unScrollView;

    @Override
    public DBInfo getDBInfo() {
        return dbInfo;
    }

    @Override
    public long getRowId() {
        return f_id;
    }

    @Override
    public void setRowId(long rowId) {
        f_id = rowId;
    }
}
