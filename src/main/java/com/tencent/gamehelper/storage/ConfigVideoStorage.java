package com.tencent.gamehelper.storage;

import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.model.DBItem;
import com.tencent.gamehelper.video.ConfigVideo;

/**
 * Table of ConfigVideo rows in the current user's database. It fires no add, modify or delete events.
 */
public class ConfigVideoStorage extends Storage<ConfigVideo> {

    private static volatile ConfigVideoStorage sInstance;

    private ConfigVideoStorage() {
    }

    public static ConfigVideoStorage getInstance() {
        if (sInstance == null) {
            synchronized (ConfigVideoStorage.class) {
                if (sInstance == null) {
                    sInstance = new ConfigVideoStorage();
                }
            }
        }
        return sInstance;
    }

    @Override
    public DBItem.DBInfo getDBInfo() {
        return ConfigVideo.dbInfo;
    }

    @Override
    public ConfigVideo getNewItem() {
        return new ConfigVideo();
    }

    @Override
    public EventId getAddEventId() {
        return null;
    }

    @Override
    public EventId getMODEventId() {
        return null;
    }

    @Override
    public EventId getDELEventId() {
        return null;
    }

    /** The stored playback state of this video: its source, its type, vid and url. */
    public ConfigVideo getItem(int type, int head, String vid, String url) {
        return getSelectItem("f_source = ? AND f_videoType = ? AND f_videoId = ? AND f_playUrl = ?",
                new String[]{String.valueOf(type), String.valueOf(head), vid, url});
    }
}
