package com.tencent.gamehelper.manager;

import com.tencent.gamehelper.model.CircleHotFeedItem;
import com.tencent.gamehelper.storage.CircleHotFeedStorage;

import java.util.List;

/**
 * The hot feeds already shown to the user, with the time each was stored, so the server can leave
 * them out of the next page.
 */
public class CircleHotFeedManager {

    private static volatile CircleHotFeedManager sInstance;

    private CircleHotFeedManager() {
    }

    public static CircleHotFeedManager getInstance() {
        if (sInstance == null) {
            synchronized (CircleHotFeedManager.class) {
                if (sInstance == null) {
                    sInstance = new CircleHotFeedManager();
                }
            }
        }
        return sInstance;
    }

    /** The ids of the feeds stored after the time (milliseconds), oldest first, joined by commas. */
    public String getAfterFeedId(long time) {
        List<CircleHotFeedItem> items = CircleHotFeedStorage.getInstance().getSelectItemList("f_storeTime > ?",
                new String[]{String.valueOf(time)}, "f_storeTime ASC", null);
        StringBuilder sb = new StringBuilder();
        for (CircleHotFeedItem item : items) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(item.f_feedId);
        }
        return sb.toString();
    }

    /** Forgets the feeds stored before the time; returns how many were forgotten. */
    public int deleteBeforeTime(long time) {
        return CircleHotFeedStorage.getInstance().delete("f_storeTime < ?", new String[]{String.valueOf(time)});
    }

    public int deleteAll() {
        return CircleHotFeedStorage.getInstance().delete(null, null);
    }
}
