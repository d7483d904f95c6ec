/*
 * Reads contact records from the local SQLite store, either directly by user id or by joining the
 * AppFriendShip table to AppContact for an owner id. Row lookups go through the AppContactStorage
 * singleton, while isBlack opens a cursor on StorageManager's current database. Each join query
 * keeps the AppFriendShip rows whose f_belongToUserId is the owner, optionally filtered by f_type,
 * and returns the AppContact rows whose f_userId matches.
 */
package com.tencent.gamehelper.manager;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.Nullable;

import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.storage.AppContactStorage;
import com.tencent.gamehelper.storage.StorageManager;
import com.tencent.gamehelper.utils.ViewUtils;
import com.tencent.gamehelper.utils.JsonUtils;

import java.util.List;

import org.json.JSONArray;

public class AppContactManager {

    private static volatile AppContactManager sInstance = null;

    /**
     * The field is volatile so the double-checked locking here publishes a fully built instance,
     * and the second null check inside the lock stops two racing threads from each creating one.
     */
    public static AppContactManager getInstance() {
        if (sInstance == null) {
            synchronized (AppContactManager.class) {
                if (sInstance == null) {
                    sInstance = new AppContactManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Returns the first row whose f_userId matches, or null when storage gives null or an empty
     * list; the id is bound as text, so 42 becomes "42".
     */
    @Nullable
    public AppContact getAppContact(long userId) {
        List<AppContact> list = AppContactStorage.getInstance().getSelectItemList("f_userId = ?", new String[]{userId + ""});
        if (list != null && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    /**
     * Never returns null: a missing contact, a null f_avatars or text that fails to parse as a
     * JSON array all give an empty JSONArray.
     */
    public JSONArray getAppContactAvatars(long userId) {
        JSONArray array = new JSONArray();
        AppContact appContact = getAppContact(userId);
        if (appContact != null && appContact.f_avatars != null) {
            try {
                array = new JSONArray(appContact.f_avatars);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return array;
    }

    /**
     * Keeps f_type 0 rows; because of the inner join, a friendship row with no matching AppContact
     * row is dropped.
     */
    public List<AppContact> getAppFriendsByUserId(long userId) {
        String sql = "SELECT " + "AC.* FROM (SELECT f_userId FROM AppFriendShip WHERE AppFriendShip.f_belongToUserId = ? AND f_type = 0 ORDER BY f_order ASC) AF " +
                "INNER JOIN AppContact AC ON AC.f_userId = AF.f_userId";
        return AppContactStorage.getInstance().rawQueryItemList(sql, new String[]{userId + ""});
    }

    /**
     * queryStr is wrapped as %queryStr% and compared without case, so "ab" matches "xAbY"; any %
     * or _ inside it acts as a wildcard, and a null queryStr becomes the text "null".
     */
    public List<AppContact> getAppFriendsByUserId(long userId, String queryStr) {
        String sql = "SELECT " + "AC.* FROM (SELECT f_userId FROM AppFriendShip WHERE AppFriendShip.f_belongToUserId = ? AND f_type = 0 ORDER BY f_order ASC) AF " +
                "INNER JOIN AppContact AC ON AC.f_userId = AF.f_userId " +
                " WHERE AC.f_nickname LIKE ? COLLATE NOCASE";
        return AppContactStorage.getInstance().rawQueryItemList(sql, new String[]{userId + "", "%" + queryStr + "%"});
    }
    /**
     * Same join, keeping f_type 1 rows.
     */
    public List<AppContact> getAppStrangerByUserId(long userId) {
        String sql = "SELECT " + "AC.* FROM (SELECT f_userId FROM AppFriendShip WHERE AppFriendShip.f_belongToUserId = ? AND f_type = 1 ORDER BY f_order ASC) AF " +
                "INNER JOIN AppContact AC ON AC.f_userId = AF.f_userId";
        return AppContactStorage.getInstance().rawQueryItemList(sql, new String[]{userId + ""});
    }
    /**
     * Same join, keeping f_type 2 rows.
     */
    public List<AppContact> getAppBlacklistByUserId(long userId) {
        String sql = "SELECT " + "AC.* FROM (SELECT f_userId FROM AppFriendShip WHERE AppFriendShip.f_belongToUserId = ? AND f_type = 2 ORDER BY f_order ASC) AF " +
                "INNER JOIN AppContact AC ON AC.f_userId = AF.f_userId";
        return AppContactStorage.getInstance().rawQueryItemList(sql, new String[]{userId + ""});
    }

    /**
     * No f_type filter, so every AppFriendShip row of the owner contributes whatever its type.
     */
    public List<AppContact> getAppContactByUserId(long userId) {
        String sql = "SELECT " + "AC.* FROM (SELECT f_userId FROM AppFriendShip WHERE AppFriendShip.f_belongToUserId = ? ORDER BY f_order ASC) AF " +
                "INNER JOIN AppContact AC ON AC.f_userId = AF.f_userId";
        return AppContactStorage.getInstance().rawQueryItemList(sql, new String[]{userId + ""});
    }

    /**
     * Limits f_type to 0, 1 and 2, the three values queried one by one above; rows of any other
     * type are left out.
     */
    public List<AppContact> getAppPersonContactByUserId(long userId) {
        String sql = "SELECT " + "AC.* FROM (SELECT f_userId FROM AppFriendShip WHERE AppFriendShip.f_belongToUserId = ? AND f_type IN (0,1,2) ORDER BY f_order ASC) AF " +
                "INNER JOIN AppContact AC ON AC.f_userId = AF.f_userId";
        return AppContactStorage.getInstance().rawQueryItemList(sql, new String[]{userId + ""});
    }

    /**
     * Uses the platform account's user id and falls back to ViewUtils.getCurrentUserId only when
     * that info is null; either way the result is null when no contact row exists.
     */
    public AppContact getMySelfContact() {
        AppContact mySelfContact = null;
        AccountMgr.PlatformAccountInfo accountInfo = AccountMgr.getInstance().getPlatformAccountInfo();
        if (accountInfo != null) {
            mySelfContact = AppContactManager.getInstance().getAppContact(JsonUtils.toLong(accountInfo.userId));
        } else {
            long userId = JsonUtils.toLong(ViewUtils.getCurrentUserId());
            mySelfContact = AppContactManager.getInstance().getAppContact(userId);
        }
        return mySelfContact;
    }

    /**
     * Requires f_mainRoleId above zero and matches queryStr in nickname or role name; the same
     * pattern is bound twice, once per LIKE placeholder.
     */
    public List<AppContact> getAppFriendsWithMainRoleByUserId(long userId,String queryStr) {
        String sql = "SELECT " + "AC.* FROM (SELECT f_userId FROM AppFriendShip WHERE AppFriendShip.f_belongToUserId = ? AND f_type = 0 ORDER BY f_order ASC) AF " +
                "INNER JOIN AppContact AC ON AC.f_userId = AF.f_userId " +
                " WHERE AC.f_mainRoleId > 0 AND (AC.f_nickname LIKE ? COLLATE NOCASE OR AC.f_mainRoleName LIKE ? COLLATE NOCASE)";
        return AppContactStorage.getInstance().rawQueryItemList(sql, new String[]{userId + "", "%" + queryStr + "%","%" + queryStr + "%"});
    }
    public List<AppContact> getAppFriendsWithMainRoleByUserIdAndInteractType(long userId,String queryStr,int type) {
        String sql = "SELECT " + "AC.* FROM (SELECT f_userId FROM AppFriendShip WHERE AppFriendShip.f_belongToUserId = ? AND f_type = 0 ORDER BY f_order ASC) AF " +
                "INNER JOIN AppContact AC ON AC.f_userId = AF.f_userId " +
                " WHERE AC.f_mainRoleId > 0 AND f_isInteract = ? AND (AC.f_nickname LIKE ? COLLATE NOCASE OR AC.f_mainRoleName LIKE ? COLLATE NOCASE)";
        // Arguments follow placeholder order: owner id, the f_isInteract value, then the pattern
        // for nickname and for role name.
        return AppContactStorage.getInstance().rawQueryItemList(sql, new String[]{userId + "",type+"","%" + queryStr + "%","%" + queryStr + "%"});

    }


    private static final String[] sIsBlackColumn = {"f_isBlack"};
    /**
     * Only a stored f_isBlack of exactly 1 gives true; a missing row or any other value gives
     * false. The cursor is closed in finally even if the query or read throws.
     */
    public boolean isBlack(long userId) {
        boolean isBlack = false;
        SQLiteDatabase database = StorageManager.getInstance().getCurDb();
        Cursor curs = null;
        try {
            curs = database.query(AppContact.dbInfo.tableName, sIsBlackColumn, "f_userId = " + userId, null, null, null, null, null);
            if (curs != null && curs.moveToFirst()) {
                int value = curs.getInt(0);
                isBlack = value == 1 ? true : false;
            }
        } finally {
            if (curs != null) {
                curs.close();
            }
        }
        return isBlack;
    }


}
