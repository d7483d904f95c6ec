/*
 * Represents one user contact that is stored as a database row through DBItem and filled in from
 * server JSON. The table description and CREATE statement are built once from the class's own
 * fields. f_id serves as the row id, and getWhereArgs names the f_userId column. The two-argument
 * initFromJson starts from the contact that AppContactManager already holds for the user, or a new
 * one, and overwrites its profile fields. The one-argument overload reads userId from the JSON,
 * delegates to it, and then adds main-role and online-state fields.
 */
package com.tencent.gamehelper.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.utils.JsonUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class AppContact extends DBItem implements Serializable {
    /**
     * CREATE_TABLE on the next line reads dbInfo during static initialisation. Java runs static
     * initialisers in textual order, so this field must stay declared above it or CREATE_TABLE
     * would be built from null.
     */
    public static DBInfo dbInfo = DBItem.initAutoDBInfo(AppContact.class);
    public static String CREATE_TABLE = DBItem.getCreateSql(dbInfo);
    public String f_nickname;//昵称
    /**
     * Marked as the primary key. setRowId and getRowId read and write this field, so the database
     * row id and f_id are the same value.
     */
    @DBFieldAnnotation(primaryKey = 1, defValue = "")
    public long f_id;
    public long f_userId;//用户ID
    public String f_avatar;//头像
    public String f_mainRoleName;
    public String f_mainRoleLevel;
    public String f_mainRoleJob;
    public int f_gameOnline;
    public int f_appOnline;
    public long f_mainRoleId;
    public int f_onlineStatus;//在线状态
    public String f_offlineTimeStr;//离线时间(格式化)
    public String f_nobilityLevel;//等级
    public String f_userLevel;//用户等级
    public String f_serverName;//服务器名称
    public String f_areaName;//大区名称
    public int f_sex;//性别
    public int f_location;
    public long f_totalNum;
    public long f_todayNum;
    public int f_sexTimes;
    //是否是vip
    public String f_vipTips;
    //昵称颜色
    public String f_nickNameColor;
    //头像框
    public String f_border;
    //跳转类型
    public int f_jumpType;
    // 是否被关注
    public long f_followed;
    // 是否互相关注
    public int f_isInteract;
    // 个人标签
    public String f_tabs;
    // 个人简介
    public String f_introduction;
    // 等级升级
    public String f_levelUpInfo;
    //管理员标识 0-不是 1-是
    public int f_isAdmin;
    //人物描述
    public String f_mainRoleDesc;
    //人物图标
    public String f_mainRoleIcon;
    // 访问时间
    public String f_visitTime;

    public String f_personalMark;

    public int f_canWatch;

    public int f_canBattle;

    public String f_dist;

    public String f_roleText;
    //成绩详情页
    public String f_scoreUrl;

    //是否被拉黑
    public int f_isBlack;
    //要跳转的tab
    public String f_toTab;

    public String f_avatars;

    /***************************************
     *              实现类方法区
     **************************************/
    @Override
    public DBInfo getDBInfo() {
        return dbInfo;
    }

    @Override
    public void setRowId(long rowId) {
        f_id = rowId;
    }

    @Override
    public long getRowId() {
        return f_id;
    }

    @Override
    public String[] getWhereArgs() {
        // Returns a column name, not a value: the where column used for this row is f_userId, not
        // the primary key f_id.
        return new String[]{"f_userId"};
    }

    public boolean isV() {
        // optString returns "" for a missing "v" key, so a contact parsed without "v" is not V.
        return !TextUtils.isEmpty(f_vipTips);
    }

    public static AppContact initFromJson(long userId, JSONObject uo) {

        if (null == uo) {
            return null;
        }

        // Starting from the existing contact matters for the has()-guarded fields below: when
        // their key is absent they keep their earlier values. Fields read with an unguarded
        // optString or optInt are reset to "" or 0 instead.
        AppContact appContact = AppContactManager.getInstance().getAppContact(userId);
        if (appContact == null) {
            appContact = new AppContact();
        }

        appContact.f_avatar = uo.optString("avatar");
        appContact.f_nickname = uo.optString("nickname");
        appContact.f_sex = uo.optInt("sex");
        appContact.f_userId = userId;
        appContact.f_userLevel = uo.optString("userLevel");
        appContact.f_sexTimes = uo.optInt("sexTimes");
        appContact.f_location = uo.optInt("location");
        // Without the guard, a response lacking "totalNum" would overwrite the stored count. With
        // it, a contact that had totalNum 120 keeps 120.
        if (uo.has("totalNum")) {
        	appContact.f_totalNum = JsonUtils.getLong(uo,"totalNum");
        }
        if (uo.has("todayNum")) {
        	appContact.f_todayNum = JsonUtils.getLong(uo,"todayNum");
        }
        if (uo.has("followed")) {
            appContact.f_followed = JsonUtils.getLong(uo, "followed");
        }

        appContact.f_vipTips = uo.optString("v");
        appContact.f_nickNameColor = uo.optString("color");
        appContact.f_border = uo.optString("border");
        appContact.f_jumpType = uo.optInt("jumpType");
        if (uo.has("isInteract")) {
            appContact.f_isInteract = uo.optInt("isInteract");
        }
        if (uo.has("isAdmin")) {
            appContact.f_isAdmin = uo.optInt("isAdmin");
        }
        if (uo.has("scoreUrl")) {
            appContact.f_scoreUrl = uo.optString("scoreUrl");
        }
        if (uo.has("userTag")) {
            appContact.f_tabs = uo.optString("userTag");
        }
        if (uo.has("introduction")) {
            appContact.f_introduction = uo.optString("introduction");
        }
        if (uo.has("levelUpInfo")) {
            appContact.f_levelUpInfo = uo.optString("levelUpInfo");
        }
        if (uo.has("isBlack")) {
            appContact.f_isBlack = uo.optInt("isBlack");
        }
        if (uo.has("toTab")) {
            appContact.f_toTab = uo.optString("toTab");
        }
        return appContact;
    }

    public static AppContact initFromJson(JSONObject appContactJson) {
        if (null != appContactJson) {

            // A userId of 0 or below, for example 0, makes the method return null before any
            // contact is looked up or created.
            final long userId = JsonUtils.getLong(appContactJson, "userId");
            if (userId <= 0) {
                return null;
            }
            // The delegate fills the avatar, nickname and relation fields. The lines below add
            // role, online and location fields that only this overload reads.
            AppContact appContact = AppContact.initFromJson(userId, appContactJson);
            if (appContact == null) {
                return null;
            }
            appContact.f_mainRoleJob = appContactJson.optString("roleJob");
            appContact.f_mainRoleLevel = appContactJson.optString("level");
            appContact.f_mainRoleDesc = appContactJson.optString("roleDesc");
            appContact.f_mainRoleName = appContactJson.optString("roleName");
            appContact.f_gameOnline = appContactJson.optInt("gameOnline");
            appContact.f_appOnline = appContactJson.optInt("appOnline");
            // The JSON key "online" feeds f_onlineStatus, and "time" feeds f_visitTime further
            // down. The JSON keys and the field names differ here.
            appContact.f_onlineStatus = appContactJson.optInt("online");
            appContact.f_offlineTimeStr = appContactJson.optString("offlineTime");
            appContact.f_mainRoleId = JsonUtils.getLong(appContactJson, "roleId");
            appContact.f_areaName = appContactJson.optString("areaName");
            appContact.f_serverName = appContactJson.optString("serverName");
            appContact.f_visitTime = appContactJson.optString("time");
            appContact.f_nobilityLevel = appContactJson.optString("nobilityLevel");
            if (appContactJson.has("isInteract")) {
                appContact.f_isInteract = appContactJson.optInt("isInteract");
            }
            if (appContactJson.has("isAdmin")) {
                appContact.f_isAdmin = appContactJson.optInt("isAdmin");
            }
            return appContact;
        }
        return null;
    }

    @Override
    public String toString() {
        final Gson gson = new Gson();
        // Gson serialises every non-transient field, including the static-free DB fields, into one
        // JSON string for logging.
        return "" + gson.toJson(this);
    }
}
