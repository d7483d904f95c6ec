/*
 * Looks up one stored suggestion by its game id and suggestion id, through a single shared
 * instance that is created on first use.
 */
package com.tencent.gamehelper.manager;

import com.tencent.gamehelper.model.SuggestItem;
import com.tencent.gamehelper.storage.SuggestStorage;

/**
 * Suggestions shown in the moment lists, per game.
 */
public class SuggestManager {

    private static volatile SuggestManager sInstance;

    private SuggestManager() {
    }

    /**
     * The volatile field lets callers skip the lock once the instance exists, and the second null
     * check inside the lock stops two threads that both saw null from building two instances.
     */
    public static SuggestManager getInstance() {
        if (sInstance == null) {
            synchronized (SuggestManager.class) {
                if (sInstance == null) {
                    sInstance = new SuggestManager();
                }
            }
        }
        return sInstance;
    }

    public SuggestItem getSuggest(int gameId, long suggestId) {
        return SuggestStorage.getInstance().getSelectItem("f_gameId = ? AND f_suggestId = ?",
                new String[]{String.valueOf(gameId), String.valueOf(suggestId)});
    }
}
