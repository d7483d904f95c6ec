/*
 * Holds one message stored as a database row through the DBItem base, keyed by f_msgId, with the
 * sender's role and user details copied into its own columns. Static helpers fill those sender
 * columns from a Contact, a Role or the current user's AppContact. They either return
 * ContentValues keyed by these column names or write straight into a MsgInfo. getCVFromContact,
 * getCVFromRole and initRoleInfoByRole share one rule: when f_vest is 1, the role icon stands in
 * for the user icon and the user-level fields are left out. getLink12JSONObject pulls a JSON
 * object out of f_emojiLinks.
 */
package com.tencent.gamehelper.model;

import android.content.ContentValues;

import com.tencent.gamehelper.manager.AppContactManager;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 消息内容
 */
public class MsgInfo extends DBItem implements Serializable {

    public static DBItem.DBInfo dbInfo = initAutoDBInfo(MsgInfo.class);
    public static String CREATE_TABLE = getCreateSql(dbInfo);

    @DBFieldAnnotation(defValue = "", primaryKey = 1)
    public long f_msgId = -1;

    //群ID
    public long f_groupId;

    //消息的类型
    public int f_msgType;

    //消息的内容
    public String f_content = "";

    //此条消息的自定义类型
    @DBFieldAnnotation(defValue = "0")
    public int f_type = 0;

    //发送者用户名
    public String f_fromUserName;

    public long f_fromRoleId;

    //发送者角色名
    public String f_fromRoleName;

    //发送者roledesc
    public String f_fromRoleDesc;

    //发送者用户id
    public long f_fromUserId;

    //发送者用户头像
    public String f_fromUserIcon;

    public String f_fromRoleIcon;

    public long f_toUserId;
    public long f_toRoleId;
    public String f_toRoleIcon;

    public String f_extroInfo;

    public long f_receiveGroupId;

    public long f_btGroupId;

    public long f_svrId;

    public int f_vest;

    public int f_gameId;

    public String f_requestId;

    public String f_stringFromRoleLevel;

    public String f_typeName;
    public String f_data;

    public String f_fromRoleJob;
    public int f_fromRoleLevel;
    public int f_fromRoleRank;

    public String f_vipTips;
    public int f_sex;
    public String f_userLevel;
    public String f_nickNameColor;

    public int f_jumpType;
    public String f_nickNameClickDesc;

    public int f_from;
    public long f_createTime = 0;
    public int f_status;

    // 系统消息id
    public String f_sysMsgId;
    public boolean f_sysMsgRead;

    public boolean f_officially;
    public boolean f_officiallyRead;

    public int f_isIllegal;

    public int f_hostType;
    public String f_onlineNum;

    public String f_border;

    public String f_style = "";
    public String f_globalStyle = "";
    public String f_emojiLinks;
    public String f_originJson;
    /**
     * 消息发送来源，默认值为0
     */
    public int f_msgSendFrom = 0;

    public static ContentValues getCVFromContact(Contact contact) {
        // A null contact gives null, not empty ContentValues.
        if (contact == null) {
            return null;
        }

        ContentValues value = new ContentValues();
        // The two branches test exact complements, so f_fromUserIcon is put exactly once. vest 1,
        // or a userId of 0, uses the role icon and skips the user fields. vest 0 with userId 42
        // puts all user fields, including f_userIcon as the icon.
        if (contact.f_vest == 1 || contact.f_userId <= 0) {
            value.put("f_fromUserIcon", contact.f_roleIcon);
        }
        value.put("f_fromRoleName", contact.f_roleName);
        value.put("f_fromRoleDesc", contact.f_roleDesc);
        value.put("f_vest", contact.f_vest);
        value.put("f_gameId", contact.f_gameId);
        value.put("f_jumpType", contact.f_jumpType);
        if (contact.f_vest != 1 && contact.f_userId > 0) {
            value.put("f_sex", contact.f_userSex);
            value.put("f_vipTips", contact.f_vipTips);
            value.put("f_nickNameColor", contact.f_nickNameColor);
            value.put("f_border", contact.f_border);
            value.put("f_fromUserId", contact.f_userId);
            value.put("f_userLevel", contact.f_userLevel);
            value.put("f_fromUserName", contact.f_userName);
            value.put("f_fromUserIcon", contact.f_userIcon);
        }

        return value;
    }

    public static ContentValues getCVFromRole(Role role) {
        if (role == null) {
            return null;
        }

        ContentValues value = new ContentValues();
        // The role icon is used only for vest 1. Otherwise the user details come from
        // AppContactManager's getMySelfContact, not from the role itself.
        if (role.f_vest == 1) {
            value.put("f_fromUserIcon", role.f_roleIcon);
        }
        value.put("f_fromRoleName", role.f_roleName);
        value.put("f_fromRoleDesc", role.f_roleDesc);
        value.put("f_vest", role.f_vest);
        value.put("f_gameId", role.f_gameId);
        value.put("f_jumpType", role.f_jumpType);
        if (role.f_vest != 1) {
            AppContact contact = AppContactManager.getInstance().getMySelfContact();
            // If that contact is null, a non-vest role gets neither an icon nor any user field. A
            // database update with these values then leaves those columns as they were stored.
            if (contact != null) {
                value.put("f_sex", contact.f_sex);
                value.put("f_vipTips", contact.f_vipTips);
                value.put("f_nickNameColor", contact.f_nickNameColor);
                value.put("f_border", contact.f_border);
                value.put("f_fromUserId", contact.f_userId);
                value.put("f_userLevel", contact.f_userLevel);
                value.put("f_fromUserName", contact.f_nickname);
                value.put("f_fromUserIcon", contact.f_avatar);
            }
        }

        return value;
    }

    public static MsgInfo initAppInfoByAppContact(MsgInfo msgInfo, AppContact contact) {
        // Writes into and returns the same msgInfo; if either argument is null it returns msgInfo
        // untouched, possibly null. The AppContact names differ: f_nickname fills f_fromUserName
        // and f_avatar fills f_fromUserIcon.
        if (msgInfo == null || contact == null) {
            return msgInfo;
        }

        msgInfo.f_sex = contact.f_sex;
        msgInfo.f_vipTips = contact.f_vipTips;
        msgInfo.f_nickNameColor = contact.f_nickNameColor;
        msgInfo.f_border = contact.f_border;
        msgInfo.f_fromUserId = contact.f_userId;
        msgInfo.f_userLevel = contact.f_userLevel;
        msgInfo.f_fromUserName = contact.f_nickname;
        msgInfo.f_fromUserIcon = contact.f_avatar;
        return msgInfo;
    }

    public static MsgInfo initRoleInfoByGroup(MsgInfo msgInfo, Contact contact) {
        if (msgInfo == null || contact == null) {
            return msgInfo;
        }

        // Copies from the contact's f_fromRole* fields rather than its f_role* fields, with no
        // vest check and without f_fromUserId. initGroupInfoByGroup copies the same twelve fields
        // between two Contacts, so the two lists must be changed together.
        msgInfo.f_sex = contact.f_userSex;
        msgInfo.f_vipTips = contact.f_vipTips;
        msgInfo.f_nickNameColor = contact.f_nickNameColor;
        msgInfo.f_border = contact.f_border;
        msgInfo.f_userLevel = contact.f_userLevel;
        msgInfo.f_fromUserName = contact.f_userName;
        msgInfo.f_fromUserIcon = contact.f_fromRoleIcon;
        msgInfo.f_fromRoleName = contact.f_fromRoleName;
        msgInfo.f_fromRoleDesc = contact.f_fromRoleDesc;
        msgInfo.f_vest = contact.f_vest;
        msgInfo.f_gameId = contact.f_gameId;
        msgInfo.f_jumpType = contact.f_jumpType;
        return msgInfo;
    }

    public static void initGroupInfoByGroup(Contact source, Contact target) {
        if (source == null || target == null) {
            return;
        }
        target.f_userSex = source.f_userSex;
        target.f_vipTips = source.f_vipTips;
        target.f_nickNameColor = source.f_nickNameColor;
        target.f_border = source.f_border;
        target.f_userLevel = source.f_userLevel;
        target.f_userName = source.f_userName;
        target.f_fromRoleIcon = source.f_fromRoleIcon;
        target.f_fromRoleName = source.f_fromRoleName;
        target.f_fromRoleDesc = source.f_fromRoleDesc;
        target.f_vest = source.f_vest;
        target.f_gameId = source.f_gameId;
        target.f_jumpType = source.f_jumpType;
    }

    public static MsgInfo initRoleInfoByRole(MsgInfo msgInfo, Role role) {
        if (msgInfo == null || role == null) {
            return msgInfo;
        }

        // Only role-side fields are written. For a non-vest role, the user icon and every user
        // field keep whatever msgInfo already held, so initAppInfoByAppContact is needed to fill
        // them.
        if (role.f_vest == 1) {
            msgInfo.f_fromUserIcon = role.f_roleIcon;
        }

        msgInfo.f_fromRoleName = role.f_roleName;
        msgInfo.f_fromRoleDesc = role.f_roleDesc;
        msgInfo.f_vest = role.f_vest;
        msgInfo.f_gameId = role.f_gameId;
        msgInfo.f_jumpType = role.f_jumpType;

        return msgInfo;
    }

    public static JSONObject getLink12JSONObject(MsgInfo msgInfo) {
        String emojiLinks = msgInfo.f_emojiLinks;
        JSONObject out = null;
        try {
            // Reads f_emojiLinks as an array of arrays and parses the string at index 3 of the
            // first inner array as a JSON object. If that item is the string {"k":1}, the result
            // is that object.
            out = new JSONObject(new JSONArray(emojiLinks).optJSONArray(0).optString(3));
        } catch (Exception e) {
        }
        return out;
    }

    @Override
    public void setRowId(long rowId) {
        this.f_msgId = rowId;
    }

    @Override
    public long getRowId() {
        return f_msgId;
    }

    @Override
    public String toString() {
        // Lists only five fields, so log output leaves out sender ids and most other columns.
        return "MsgInfo{" +
                "f_msgId=" + f_msgId +
                ", f_groupId=" + f_groupId +
                ", f_fromRoleName='" + f_fromRoleName + '\'' +
                ", f_content='" + f_content + '\'' +
                ", f_emojiLinks='" + f_emojiLinks + '\'' +
                '}';
    }

    @Override
    public DBItem.DBInfo getDBInfo() {
        return dbInfo;
    }

    @Override
    public String[] getWhereArgs() {
        // Returns the field name f_svrId, not its value.
        return new String[]{"f_svrId"};
    }
}
