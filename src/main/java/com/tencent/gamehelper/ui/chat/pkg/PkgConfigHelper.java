/*
 * Keeps one red-packet settings object per game id, created on first request with PkgGameConfig's
 * defaults, and reads the currency name from it; the game name comes from the game list instead.
 */
package com.tencent.gamehelper.ui.chat.pkg;

import android.util.SparseArray;

import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.GameItem;

/**
 * The red-packet settings of each game: its limits, currency and the game name the licence names.
 */
public class PkgConfigHelper {
    private static final SparseArray<PkgGameConfig> configs = new SparseArray<>();

    /**
     * Synchronized so that two threads asking for a new game at once share one object instead of
     * each storing its own. Later calls return that same object, so values set on it hold for that
     * game.
     */
    public static synchronized PkgGameConfig getConfig(int gameId) {
        PkgGameConfig config = configs.get(gameId);
        if (config == null) {
            config = new PkgGameConfig();
            configs.put(gameId, config);
        }
        return config;
    }

    public static String getCurrencyName(int gameId) {
        return getConfig(gameId).currencyName;
    }

    public static String getGameName(int gameId) {
        GameItem game = GameManager.getInstance().getGameItemById(gameId);
        return game != null && game.f_gameName != null ? game.f_gameName : "";
    }
}
