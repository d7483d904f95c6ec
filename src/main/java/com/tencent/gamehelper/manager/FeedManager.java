package com.tencent.gamehelper.manager;

import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.storage.FeedStorage;

import java.util.ArrayList;
import java.util.List;

/**
 * Moments cached from the server. A larger feed id is a newer feed, and lists run newest first.
 * A game id or user id of 0 or less does not filter.
 */
public class FeedManager {

    private static volatile FeedManager sInstance;

    private FeedManager() {
    }

    public static FeedManager getInstance() {
        if (sInstance == null) {
            synchronized (FeedManager.class) {
                if (sInstance == null) {
                    sInstance = new FeedManager();
                }
            }
        }
        return sInstance;
    }

    public FeedItem getItemById(long feedId) {
        return FeedStorage.getInstance().getSelectItem("f_feedId = ?", new String[]{String.valueOf(feedId)});
    }

    public boolean existItem(long feedId) {
        return FeedStorage.getInstance().getCount("f_feedId = ?", new String[]{String.valueOf(feedId)}) > 0;
    }

    private List<FeedItem> query(String condition, List<String> args, int gameId, long userId, String limit) {
        StringBuilder where = new StringBuilder(condition == null ? "1 = 1" : condition);
        if (gameId > 0) {
            where.append(" AND f_gameId = ?");
            args.add(String.valueOf(gameId));
        }
        if (userId > 0) {
            where.append(" AND f_userId = ?");
            args.add(String.valueOf(userId));
        }
        return FeedStorage.getInstance().getSelectItemList(where.toString(), args.toArray(new String[0]),
                "f_feedId DESC", limit);
    }

    private static List<String> args(long... values) {
        List<String> list = new ArrayList<>();
        for (long v : values) {
            list.add(String.valueOf(v));
        }
        return list;
    }

    /** The newest limit feeds. */
    public List<FeedItem> getFirstLimitData(int limit, int gameId, long userId) {
        return query(null, args(), gameId, userId, String.valueOf(limit));
    }

    /** Up to limit feeds older than the feed. */
    public List<FeedItem> getAfterLimitData(long feedId, int limit, int gameId, long userId) {
        return query("f_feedId < ?", args(feedId), gameId, userId, String.valueOf(limit));
    }

    /** Every feed older than the feed. */
    public List<FeedItem> getAfterData(long feedId, int gameId, long userId) {
        return query("f_feedId < ?", args(feedId), gameId, userId, null);
    }

    /** Every feed newer than the feed. */
    public List<FeedItem> getBeforeData(long feedId, int gameId, long userId) {
        return getBeforeData(feedId, gameId, userId, false);
    }

    /** Every feed newer than the feed, and the feed itself when inclusive. */
    public List<FeedItem> getBeforeData(long feedId, int gameId, long userId, boolean inclusive) {
        return query(inclusive ? "f_feedId >= ?" : "f_feedId > ?", args(feedId), gameId, userId, null);
    }

    /** The feeds strictly between the two, whichever order they are given in. */
    public List<FeedItem> getBetweenData(long feedId1, long feedId2, int gameId, long userId) {
        return query("f_feedId > ? AND f_feedId < ?", args(Math.min(feedId1, feedId2), Math.max(feedId1, feedId2)),
                gameId, userId, null);
    }
}
