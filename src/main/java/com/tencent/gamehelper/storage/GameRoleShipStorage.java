/*
 * Adapts the Storage base to GameRoleShip rows, with the usual table description, item factory and
 * GAMEROLEFRIENDSHIP event ids. It adds two list queries, one by game and one by role. A single
 * shared instance is built lazily.
 */
package com.tencent.gamehelper.storage;

import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.model.DBItem;
import java.util.List;
import com.tencent.gamehelper.model.GameRoleShip;

/**
 * Table of GameRoleShip rows in the current user's database.
 */
public class GameRoleShipStorage extends Storage<GameRoleShip> {

    private static volatile GameRoleShipStorage sInstance;

    private GameRoleShipStorage() {
    }

    public static GameRoleShipStorage getInstance() {
        if (sInstance == null) {
            synchronized (GameRoleShipStorage.class) {
                if (sInstance == null) {
                    sInstance = new GameRoleShipStorage();
                }
            }
        }
        return sInstance;
    }

    @Override
    public DBItem.DBInfo getDBInfo() {
        return GameRoleShip.dbInfo;
    }

    @Override
    public GameRoleShip getNewItem() {
        return new GameRoleShip();
    }

    @Override
    public EventId getAddEventId() {
        return EventId.ON_STG_GAMEROLEFRIENDSHIP_ADD;
    }

    @Override
    public EventId getMODEventId() {
        return EventId.ON_STG_GAMEROLEFRIENDSHIP_MOD;
    }

    @Override
    public EventId getDELEventId() {
        return EventId.ON_STG_GAMEROLEFRIENDSHIP_DEL;
    }

    /**
     * Returns every row whose f_gameId equals the game id; the call asks for no sort order.
     */
    public List<GameRoleShip> getShipByGameId(int gameId) {
        return getSelectItemList("f_gameId = ?", new String[]{String.valueOf(gameId)});
    }

    /**
     * The long role id is bound as its decimal text, for example 10023 gives "10023", so the whole
     * 64-bit value is matched.
     */
    public List<GameRoleShip> getShipByRoleId(long roleId) {
        return getSelectItemList("f_roleId = ?", new String[]{String.valueOf(roleId)});
    }
}
