package com.tencent.gamehelper.manager;

import com.tencent.gamehelper.model.HotFeedItem;
import com.tencent.gamehelper.storage.HotFeedStorage;

import java.util.List;

/**
 * The hot feeds already shown to the user, with the time each was stored, so the server can leave
 * them out of the next page.
 */
public class HotFeedManager {

    private static volatile HotFeedManager sInstance;

    private HotFeedManager() {
    }

    public static HotFeedManager getInstance() {
        if (sInstance == null) {
            synchronized (HotFeedManager.class) {
                if (sInstance == null) {
                    sInstance = new HotFeedManager();
                }
            }
        }
        return sInstance;
    }

    /** The ids of the feeds stored after the time (milliseconds), oldest first, joined by commas. */
    public String getAfterFeedId(long time) {
        List<HotFeedItem> items = HotFeedStorage.getInstance().getSelectItemList("f_storeTime > ?",
                new String[]{String.valueOf(time)}, "f_storeTime ASC", null);
        StringBuilder sb = new StringBuilder();
        for (HotFeedItem item : items) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(item.f_feedId);
        }
        return sb.toString();
    }

    /** Forgets the feeds stored before the time; returns how many were forgotten. */
    public int deleteBeforeTime(long time) {
        return HotFeedStorage.getInstance().delete("f_storeTime < ?", new String[]{String.valueOf(time)});
    }

    public int deleteAll() {
        return HotFeedStorage.getInstance().delete(null, null);
    }
}
