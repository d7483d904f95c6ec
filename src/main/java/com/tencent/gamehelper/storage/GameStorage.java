/*
 * Supplies GameItem.dbInfo, a new GameItem per call and the game event ids to the Storage base. It
 * adds a lookup by game id and the list of selected games. One lazily built instance is shared.
 */
package com.tencent.gamehelper.storage;

import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.model.DBItem;
import com.tencent.gamehelper.model.GameItem;

import java.util.List;

/**
 * Table of GameItem rows in the current user's database.
 */
public class GameStorage extends Storage<GameItem> {

    private static volatile GameStorage sInstance;

    private GameStorage() {
    }

    public static GameStorage getInstance() {
        if (sInstance == null) {
            synchronized (GameStorage.class) {
                if (sInstance == null) {
                    sInstance = new GameStorage();
                }
            }
        }
        return sInstance;
    }

    @Override
    public DBItem.DBInfo getDBInfo() {
        return GameItem.dbInfo;
    }

    @Override
    public GameItem getNewItem() {
        return new GameItem();
    }

    @Override
    public EventId getAddEventId() {
        return EventId.ON_STG_GAME_ADD;
    }

    @Override
    public EventId getMODEventId() {
        return EventId.ON_STG_GAME_MOD;
    }

    @Override
    public EventId getDELEventId() {
        return EventId.ON_STG_GAME_DEL;
    }

    public GameItem getItemByGameId(int gameId) {
        // Fetches one game by its id, which is bound as text in place of the ?.
        return getSelectItem("f_gameId = ?", new String[]{String.valueOf(gameId)});
    }

    /** The games the user selected, in the server's order. */
    public List<GameItem> querySelectGames() {
        // Binds the text "1" for f_isSelected, so only rows stored with 1 count as selected;
        // f_order ASC puts the smallest order value first.
        return getSelectItemList("f_isSelected = ?", new String[]{"1"}, "f_order ASC", null);
    }
}
