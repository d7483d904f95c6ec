package com.tencent.gamehelper.manager;

import android.text.TextUtils;

import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.storage.GameStorage;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The games stored from the server's game list, in the order the server gave them.
 */
public class GameManager {

    private static volatile GameManager sInstance;

    private GameManager() {
    }

    public static GameManager getInstance() {
        if (sInstance == null) {
            synchronized (GameManager.class) {
                if (sInstance == null) {
                    sInstance = new GameManager();
                }
            }
        }
        return sInstance;
    }

    public GameItem getGameItemById(int gameId) {
        return GameStorage.getInstance().getItemByGameId(gameId);
    }

    public String getGameNameById(int gameId) {
        GameItem item = getGameItemById(gameId);
        return item != null ? item.f_gameName : "";
    }

    public List<GameItem> getAllGameByOrder() {
        return GameStorage.getInstance().getSelectItemList(null, null, "f_order ASC", null);
    }

    public List<GameItem> getSelectedGameList() {
        return GameStorage.getInstance().querySelectGames();
    }

    public List<GameItem> getSelectedGameListByOrder() {
        return GameStorage.getInstance().getSelectItemList("f_isSelected = ?", new String[]{"1"}, "f_order ASC", null);
    }

    public List<Integer> getSelectedGameIdList() {
        List<Integer> ids = new ArrayList<>();
        for (GameItem item : getSelectedGameListByOrder()) {
            ids.add(item.f_gameId);
        }
        return ids;
    }

    /** Tells listeners of ON_STG_GAME_MOD that the stored games changed, with the whole list. */
    public void updateGames() {
        GameStorage.getInstance().updateList(getAllGameByOrder());
    }

    /** The role level a game asks for before its chat opens, from "levelLimit" in its param; 0 for none. */
    public int getGameLevelLimit(GameItem item) {
        return paramInt(item, "levelLimit");
    }

    /** Whether the game has moments, from "moment" = 1 in its param. */
    public boolean hasMomentFunction(GameItem item) {
        return paramInt(item, "moment") == 1;
    }

    private static int paramInt(GameItem item, String key) {
        if (item == null || TextUtils.isEmpty(item.f_param)) {
            return 0;
        }
        try {
            return new JSONObject(item.f_param).optInt(key, 0);
        } catch (Exception e) {
            return 0;
        }
    }
}
