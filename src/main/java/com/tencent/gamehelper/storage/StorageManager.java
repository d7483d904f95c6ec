package com.tencent.gamehelper.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.tencent.gamehelper.global.GameInitializer;
import com.tencent.gamehelper.model.DBItem;

/**
 * Opens the SQLite database of the signed-in user: one file per user id, holding a table for each
 * stored model. Before a user is set, the database of user "0" is used.
 */
public class StorageManager {

    private static final int DB_VERSION = 1;

    private static volatile StorageManager sInstance;

    private SQLiteOpenHelper mHelper;
    private String mUserId;

    private StorageManager() {
    }

    public static StorageManager getInstance() {
        if (sInstance == null) {
            synchronized (StorageManager.class) {
                if (sInstance == null) {
                    sInstance = new StorageManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * The stored models, in the model package unless a package is given. They are found by name
     * so that a model whose screens are not part of this build leaves its table out rather than
     * the whole database.
     */
    private static final String[] MODELS = {
            "AppContact", "AppFriendShip", "Circle", "CircleHotFeedItem", "CircleShip", "ColumnInfo",
            "Comment", "Contact", "ContactProperties", "FeedItem", "GameItem", "GameRoleShip",
            "GroupMemberShip", "HotFeedItem", "InformationBean", "MomentPersonalData", "MsgInfo",
            "OfficialAccountsItem", "Orders", "RemindMsg", "Role", "RoleCard", "RoleFriendShip",
            "RoleRemarkItem", "SceneCache", "SearchKey", "Session", "SuggestItem", "UserRemarkItem",
            "video.ConfigVideo"
    };

    static void createTables(SQLiteDatabase db) {
        for (String model : MODELS) {
            DBItem.DBInfo info;
            try {
                Class<?> clazz = Class.forName("com.tencent.gamehelper." + (model.contains(".") ? model : "model." + model));
                info = (DBItem.DBInfo) clazz.getField("dbInfo").get(null);
            } catch (ReflectiveOperationException e) {
                continue;
            }
            db.execSQL(DBItem.getCreateSql(info));
        }
    }

    private static class Helper extends SQLiteOpenHelper {
        Helper(Context context, String name) {
            super(context, name, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            createTables(db);
        }

        @Override
        public void onOpen(SQLiteDatabase db) {
            createTables(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            onCreate(db);
        }
    }

    /** Opens the database of this user, closing the one that was open for another user. */
    public synchronized void initManual(String userId) {
        if (TextUtils.isEmpty(userId)) {
            userId = "0";
        }
        if (mHelper != null && userId.equals(mUserId)) {
            return;
        }
        if (mHelper != null) {
            mHelper.close();
        }
        mUserId = userId;
        mHelper = new Helper(GameInitializer.getInstance().getContext(), "gamehelper_" + userId + ".db");
    }

    public synchronized String getCurUserId() {
        return mUserId;
    }

    public synchronized SQLiteDatabase getCurDb() {
        if (mHelper == null) {
            initManual("0");
        }
        return mHelper.getWritableDatabase();
    }

    /** Closes the open database; the next getCurDb opens user "0"'s. */
    public synchronized void close() {
        if (mHelper != null) {
            mHelper.close();
            mHelper = null;
            mUserId = null;
        }
    }
}
