package com.tencent.gamehelper.manager;

import com.tencent.gamehelper.model.SearchKey;
import com.tencent.gamehelper.storage.SearchKeyStorage;

import java.util.List;

/**
 * The words the user searched for, per game, newest first.
 */
public class SearchKeyManager {

    private static volatile SearchKeyManager sInstance;

    private SearchKeyManager() {
    }

    public static SearchKeyManager getInstance() {
        if (sInstance == null) {
            synchronized (SearchKeyManager.class) {
                if (sInstance == null) {
                    sInstance = new SearchKeyManager();
                }
            }
        }
        return sInstance;
    }

    public void deleteKey(String key, int gameId) {
        SearchKeyStorage.getInstance().delete("f_key = ? AND f_gameId = ?", new String[]{key, String.valueOf(gameId)});
    }

    /** Up to limit words of this game that contain the text, newest first. */
    public List<SearchKey> getSimilarKeys(String text, int limit, int gameId) {
        return SearchKeyStorage.getInstance().getSelectItemList("f_gameId = ? AND f_key LIKE ?",
                new String[]{String.valueOf(gameId), "%" + (text == null ? "" : text) + "%"},
                "f_searchTime DESC", String.valueOf(limit));
    }
}
