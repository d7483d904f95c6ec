package com.tencent.gamehelper.model;

import android.text.TextUtils;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A game the helper serves, as the server lists it, with the user's selection and local menu config.
 */
public class GameItem extends DBItem implements Serializable {
    public static DBInfo dbInfo = initAutoDBInfo(GameItem.class);
    public static String CREATE_TABLE = getCreateSql(dbInfo);

    @DBFieldAnnotation(primaryKey = 1, defValue = "")
    public long f_Id = -1;
    public int f_gameId;
    public String f_gameName;
    public String f_gameLogo;
    public String f_bigGameLogo;
    public String f_shortDesc;
    public String f_background;
    public boolean f_chat;
    public boolean f_role;
    public boolean f_menu;
    public String f_menuConfig;
    public String f_gameConfig;
    public String f_slideConfig;
    public String f_friendMenuConfig;
    public String f_parentContactOrder;
    public String f_chatText;
    public String f_param;
    public int f_order;
    public boolean f_isSelected;
    public int f_gameType;

    @Override
    public DBInfo getDBInfo() {
        return dbInfo;
    }

    @Override
    public long getRowId() {
        return f_Id;
    }

    @Override
    public void setRowId(long rowId) {
        f_Id = rowId;
    }

    @Override
    public String[] getWhereArgs() {
        return new String[]{"f_gameId"};
    }

    /**
     * Reads the account type from the game's param: 0 for games signed in with a QQ number, 1 for
     * games signed in with an open id. Any other value gives -1, a game this helper does not serve.
     */
    public void initGameType() {
        int type = 0;
        if (!TextUtils.isEmpty(f_param)) {
            try {
                type = new JSONObject(f_param).optInt("gameType", 0);
            } catch (Exception e) {
                type = 0;
            }
        }
        f_gameType = (type == 0 || type == 1) ? type : -1;
    }
}
