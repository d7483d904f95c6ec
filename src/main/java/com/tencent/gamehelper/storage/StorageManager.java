package com.tencent.gamehelper.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.tencent.gamehelper.global.GameInitializer;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.AppFriendShip;
import com.tencent.gamehelper.model.Circle;
import com.tencent.gamehelper.model.CircleHotFeedItem;
import com.tencent.gamehelper.model.CircleShip;
import com.tencent.gamehelper.model.ColumnInfo;
import com.tencent.gamehelper.model.Comment;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.ContactProperties;
import com.tencent.gamehelper.model.DBItem;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.GameRoleShip;
import com.tencent.gamehelper.model.HotFeedItem;
import com.tencent.gamehelper.model.InformationBean;
import com.tencent.gamehelper.model.MomentPersonalData;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.model.OfficialAccountsItem;
import com.tencent.gamehelper.model.Orders;
import com.tencent.gamehelper.model.RemindMsg;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.RoleCard;
import com.tencent.gamehelper.model.RoleFriendShip;
import com.tencent.gamehelper.model.RoleRemarkItem;
import com.tencent.gamehelper.model.SceneCache;
import com.tencent.gamehelper.model.SearchKey;
import com.tencent.gamehelper.model.Session;
import com.tencent.gamehelper.model.SuggestItem;
import com.tencent.gamehelper.model.UserRemarkItem;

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

    static DBItem.DBInfo[] tables() {
        return new DBItem.DBInfo[]{
                AppContact.dbInfo, AppFriendShip.dbInfo, Circle.dbInfo, CircleHotFeedItem.dbInfo,
                CircleShip.dbInfo, ColumnInfo.dbInfo, Comment.dbInfo, Contact.dbInfo,
                ContactProperties.dbInfo, FeedItem.dbInfo, GameItem.dbInfo, GameRoleShip.dbInfo,
                HotFeedItem.dbInfo, InformationBean.dbInfo, MomentPersonalData.dbInfo, MsgInfo.dbInfo,
                OfficialAccountsItem.dbInfo, Orders.dbInfo, RemindMsg.dbInfo, Role.dbInfo, RoleCard.dbInfo,
                RoleFriendShip.dbInfo, RoleRemarkItem.dbInfo, SceneCache.dbInfo, SearchKey.dbInfo,
                Session.dbInfo, SuggestItem.dbInfo, UserRemarkItem.dbInfo
        };
    }

    private static class Helper extends SQLiteOpenHelper {
        Helper(Context context, String name) {
            super(context, name, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            for (DBItem.DBInfo info : tables()) {
                db.execSQL(DBItem.getCreateSql(info));
            }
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
