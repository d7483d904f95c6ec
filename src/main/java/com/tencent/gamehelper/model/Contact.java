/*
 * Holds one friend or one group as a database row, filled from server JSON and keyed by f_roleId,
 * which carries a role id for friends and a group id for groups. parseContact, parseGroupContact
 * and parseChatGroupContactV2 first ask ContactManager for a Contact with the same id and
 * overwrite that object in place, so fields a parser leaves alone keep their earlier values.
 * convertFrom and parseFromRecommendUser instead always start from a new object.
 * parseCircleContact runs parseContact and then adds the circle identity. equals compares the two
 * objects' ContentValues, and toString emits Gson JSON.
 */
package com.tencent.gamehelper.model;

import android.content.ContentValues;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.tencent.gamehelper.global.GlobalPrefs;
import com.tencent.gamehelper.manager.ContactManager;
import com.tencent.gamehelper.ui.region.model.PlayerItem;
import com.tencent.gamehelper.utils.JsonUtils;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 好友item，群item
 */
public class Contact extends DBItem implements Serializable {

    public Contact() {
        // -1 marks that no online-notify setting is known. parseContact overwrites it only when
        // the JSON has a "notify" key, so a new contact without that key keeps -1 rather than the
        // int default 0.
        f_noitfyOnlie = -1;
    }

    /**
     * Static fields initialize in declaration order, so dbInfo must stay above CREATE_TABLE, which
     * builds the table SQL from it. getDBInfo hands this one shared instance to every Contact.
     */
    public static DBInfo dbInfo = initAutoDBInfo(Contact.class);
    public static String CREATE_TABLE = getCreateSql(dbInfo);

    @Override
    public DBInfo getDBInfo() {
        return dbInfo;
    }

    private static final long serialVersionUID = -718389775357953737L;

    /**
     * Local row id, read and written only by setRowId and getRowId. It is separate from f_roleId,
     * which getWhereArgs names as the column identifying the record.
     */
    @DBFieldAnnotation(defValue = "", primaryKey = 1)
    public long f_id;
    public long f_roleId; // uint64  角色id
    public String f_openId;
    public int f_gameId; // uint32  游戏id
    public int f_serverId; // uint32  服务器id
    public int f_hostType; // uint32  大区id
    public int f_userSex;// uint32  用户性别
    public String f_userName; // string  用户名称
    public long f_userId; // uint64  用户id
    public String f_userIcon; // string  用户头像
    public String f_userLevel; // string  用户等级
    public String f_roleName; // string  角色名称
    public String f_roleIcon; // string  角色头像
    public int f_onlineStatus; // uint32  在线状态 ( 0：不在线，1：手机应用在线，3：游戏在线)
    public String f_roleJob; // string  角色职业
    public String f_roleDesc; // string  角色描述
    public String f_fromRoleIcon;
    public String f_fromRoleName;
    public String f_fromRoleDesc;
    public int f_fromRoleRank;
    public String f_fromRoleLevel;
    public int f_vest;
    public String f_newOriginalRoleId;
    public String f_title;
    public String f_vid;
    public int f_watch; //  是否关注 （0：未关注 1：已关注）
    public int f_battle;
    public String f_stringLevel; // 等级信息
    public String f_offlineTimeStr; // 上次上线时间
    public String f_vipTips;
    public int f_jumpType; // 跳转类型
    public String f_subs;
    public String f_teamPosData;
    public String f_roleText;
    public String f_uin;
    public int f_accountType;// 账号类型
    public int f_rank;// 角色rank等级
    public String f_border;// 个人主页边框
    public int f_noitfyOnlie;// 上线提醒
    public String f_nickNameColor;// 昵称颜色
    public String corner;// 昵称角标
    public int f_canChat;// 能否聊天
    public String f_imageAddr;
    public String f_nickNameClickDesc;
    public int f_status;

    // 群信息
    public long f_groupId2; //uint64  群id
    public long f_parentGroupId;
    public int f_groupType; // uint32  群类型
    public int f_roleChat; // 是否允许角色发信，0：不允许，1：允许
    public long f_owner; // 群主id
    public int f_photoDuration;
    public int f_memberCount;// 群组成员数量
    public String f_memberDesc;// 群组成员描述
    public String f_lastMessage;// 最后一条消息

    // 时间类
    public int f_duration;
    public long f_offlineTime;// 上次上线时间

    public String f_friendGroupCountStr;//在线人数字符串
    public int f_friendGroupCount = 0;//群在线人数

    public int f_belongToAdmin;//标记圈子中的权限

    public String f_fromRoleJob;

    public String f_memberIcon;

    //判断两个对象属性值是否完全相同
    @Override
    public boolean equals(Object o) {
        // Walks only the keys of o's ContentValues and looks each one up in this object's values,
        // so a key missing here reads as null. A non-null value must match by equals(), and a null
        // in o matches only a null here. For example, f_roleName "A" against "A" passes, while
        // null against "A" returns false at once. Anything that is not a Contact, null included,
        // is unequal.
        if (o instanceof Contact) {
            ContentValues cv1 = ((Contact) o).getContentValues();
            ContentValues cv2 = this.getContentValues();
            Iterator<Map.Entry<String, Object>> iterator = cv1.valueSet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Object> entry = iterator.next();
                String key = entry.getKey();
                Object value1 = entry.getValue();
                Object value2 = cv2.get(key);
                if (value1 != null && !value1.equals(value2)) {
                    return false;
                }
                if (value1 == null && value2 != null) {
                    return false;
                }
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * 将json解析成好友item
     * @param jsonObject
     * @return
     */
    public static Contact parseContact(JSONObject jsonObject) {
        // Returns null only for null input. The roleId read through JsonUtils.getLong selects the
        // existing Contact from ContactManager, or a new one is made if none is found. Fields read
        // with optString or optInt without a has() check are reset to "" or 0 when their key is
        // missing. Fields guarded by has() keep the earlier contact's values.
        if (jsonObject == null)
            return null;

        Contact contact;
        long roleId = JsonUtils.getLong(jsonObject, "roleId");
        contact = ContactManager.getInstance().getContact(roleId);
        if (contact == null) {
            contact = new Contact();
        }
        contact.f_roleId = roleId;
        contact.f_roleName = jsonObject.optString("roleName");
        // "avatar" goes into f_roleIcon unconditionally here, and further down into f_userIcon
        // only when the key exists.
        contact.f_roleIcon = jsonObject.optString("avatar");

        // An explicit "online" value wins. Without it, gameOnline==1 gives 3 and is checked before
        // appOnline==1, which gives 1, so both flags at 1 yield 3. If neither flag is 1, the
        // status keeps its earlier value, or 0 on a new contact.
        if (jsonObject.has("online")) {
            contact.f_onlineStatus = jsonObject.optInt("online");
        } else {
            if (jsonObject.optInt("gameOnline") == 1) {
                contact.f_onlineStatus = 3;
            } else if (jsonObject.optInt("appOnline") == 1) {
                contact.f_onlineStatus = 1;
            }
        }
        if (jsonObject.has("offlineTime")) {
            contact.f_offlineTimeStr = jsonObject.optString("offlineTime");
        }

        contact.f_stringLevel = jsonObject.optString("level");
        contact.f_roleJob = jsonObject.optString("roleJob", "");
        contact.f_roleDesc = jsonObject.optString("roleDesc", "");
        contact.f_uin = jsonObject.optString("uin");
        contact.f_accountType = jsonObject.optInt("uinType");
        contact.f_openId = jsonObject.optString("openid");
        contact.f_hostType = jsonObject.optInt("hostType", 0);
        contact.f_rank = jsonObject.optInt("rank");
        contact.f_border = jsonObject.optString("border");
        contact.f_userLevel = jsonObject.optString("userLevel");

        if (jsonObject.has("nickname")) {
            contact.f_userName = jsonObject.optString("nickname");
        }
        if (jsonObject.has("avatar")) {
            contact.f_userIcon = jsonObject.optString("avatar");
        }
        if (jsonObject.has("userId")) {
            contact.f_userId = JsonUtils.getLong(jsonObject, "userId");
        }
        if (jsonObject.has("sex")) {
            contact.f_userSex = jsonObject.optInt("sex");
        }
        if (jsonObject.has("vest")) {
            contact.f_vest = jsonObject.optInt("vest");
        }
        if (jsonObject.has("serverId")) {
            contact.f_serverId = jsonObject.optInt("serverId");
        }

        // optBoolean is false for a missing or non-boolean value, so these flags become 0 unless
        // the JSON says true.
        contact.f_watch = jsonObject.optBoolean("watch") ? 1 : 0;
        contact.f_battle = jsonObject.optBoolean("battle") ? 1 : 0;

        if (jsonObject.has("originalRoleId")) {
            contact.f_newOriginalRoleId = jsonObject.optString("originalRoleId");
        }

        if (jsonObject.has("gameId")) {
            contact.f_gameId = jsonObject.optInt("gameId");
        }
        contact.f_vipTips = jsonObject.optString("v");
        contact.f_jumpType = jsonObject.optInt("jumpType");
        if(jsonObject.has("roleText")) {
            contact.f_roleText = jsonObject.optString("roleText");
        }
        if(jsonObject.has("notify")) {
            // The -1 fallback covers a "notify" value that is present but not a number.
            contact.f_noitfyOnlie = jsonObject.optInt("notify", -1);
        }
        contact.f_nickNameColor = jsonObject.optString("color");
        contact.corner = jsonObject.optString("corner");
        contact.f_canChat = jsonObject.optInt("canChat");

        return contact;
    }

    /**
     * 将json解析成群Item
     * @param jsonObject
     * @return
     */
    public static Contact parseGroupContact(JSONObject jsonObject) {
        // Input without a "groupId" key returns null. The group id is stored in f_roleId and
        // looked up through the same ContactManager call, so groups use the same id column and
        // lookup as friends.
        if (jsonObject == null || !jsonObject.has("groupId"))
            return null;
        Contact contact;
        long roleId = JsonUtils.getLong(jsonObject, "groupId");
        contact = ContactManager.getInstance().getContact(roleId);
        if (contact == null) {
            contact = new Contact();
        }
        contact.f_roleId = roleId;
        contact.f_roleName = jsonObject.optString("groupName");
        // "count" sets the number first. "onlineNum", when present, overrides the number and also
        // builds the text, and "onlineNumStr" then replaces only the text. For example, count 10
        // with onlineNum 3 gives 3 and "3人在线", and adding onlineNumStr "3/10" keeps 3 but shows
        // "3/10". With neither key the text keeps its earlier value.
        contact.f_friendGroupCount = jsonObject.optInt("count");
        if(jsonObject.has("onlineNum")){
            contact.f_friendGroupCount = jsonObject.optInt("onlineNum");
            contact.f_friendGroupCountStr = contact.f_friendGroupCount +"人在线";
        }
        if(jsonObject.has("onlineNumStr")){
            contact.f_friendGroupCountStr = jsonObject.optString("onlineNumStr");
        }
        contact.f_groupType = jsonObject.optInt("groupType");
        contact.f_roleIcon = jsonObject.optString("groupIcon");
        if(jsonObject.has("roleIcons")){
            try {
                // The array is parsed only to check that "roleIcons" holds a non-empty JSON array.
                // The raw array text, not a single icon, then replaces groupIcon in f_roleIcon.
                // Text that is not an array throws JSONException, which is printed, and groupIcon
                // stays.
                JSONArray roleIcons = new JSONArray(jsonObject.optString("roleIcons"));
                if(roleIcons != null && roleIcons.length() > 0){
                    contact.f_roleIcon = jsonObject.optString("roleIcons");
                }
            } catch (JSONException e) {
               e.printStackTrace();
            }
        }
        contact.f_roleChat = jsonObject.optBoolean("roleChat") ? 1 : 0;
        contact.f_belongToAdmin = jsonObject.optInt("isAdmin");//圈子成员中标记管理员
        contact.f_duration = jsonObject.optInt("duration");

        if (jsonObject.has("owner")) {
            contact.f_owner = JsonUtils.getLong(jsonObject, "owner");
        }
        contact.f_photoDuration = jsonObject.optInt("photoDuration");
        contact.f_hostType = jsonObject.optInt("hostType",0);
        if (jsonObject.has("gameId")) {
            contact.f_gameId = jsonObject.optInt("gameId");
        }

        if(jsonObject.has("memberIcon")) {
            // optJSONArray yields null when the value is not an array, which leaves f_memberIcon
            // as it was. Otherwise the array is stored as its JSON text.
            JSONArray memberIcon = jsonObject.optJSONArray("memberIcon");
            if(memberIcon != null) {
                contact.f_memberIcon = memberIcon.toString();
            }
        }
        contact.f_memberCount = jsonObject.optInt("memberCount",0);
        if(jsonObject.has("memberDesc")) {
            contact.f_memberDesc = jsonObject.optString("memberDesc");
        }
        if(jsonObject.has("lastMessage")) {
            contact.f_lastMessage = jsonObject.optString("lastMessage");
        }
        contact.f_vipTips = jsonObject.optString("v");
        contact.f_jumpType = jsonObject.optInt("jumpType");
        //圈子申请信息
        contact.f_fromRoleRank = jsonObject.optInt("fromRoleRank");
        // These are applicant fields. The sender's sex lands in f_userSex, and "vest" and
        // "nickname" are reset to 0 or "" when missing, unlike parseContact, which guards both
        // with has().
        contact.f_fromRoleName = jsonObject.optString("fromRoleName");
        contact.f_fromRoleDesc = jsonObject.optString("fromRoleDesc");
        contact.f_vest = jsonObject.optInt("vest");
        contact.f_userSex = jsonObject.optInt("fromRoleSex");
        contact.f_vipTips = jsonObject.optString("v");
        contact.f_nickNameColor = jsonObject.optString("color");
        contact.f_border = jsonObject.optString("border");
        contact.f_userLevel = jsonObject.optString("userLevel");
        // "avatar" is preferred, and "fromRoleIcon" is read only when avatar is empty or missing.
        contact.f_fromRoleIcon = jsonObject.optString("avatar");
        if(TextUtils.isEmpty(contact.f_fromRoleIcon)){
            contact.f_fromRoleIcon = jsonObject.optString("fromRoleIcon");
        }
        contact.f_userName = jsonObject.optString("nickname");

        return contact;
    }

    /**
     * 解析聊天群数据
     * @param jsonObject
     * @param groupId
     * @return
     */
    public static Contact parseChatGroupContactV2(JSONObject jsonObject, long groupId) {
        // Like parseGroupContact, this needs "groupId" and reuses the cached contact, but it sets
        // only the name, icon and type.
        if (jsonObject == null || !jsonObject.has("groupId"))
            return null;

        Contact contact;
        long roleId = JsonUtils.getLong(jsonObject, "groupId");
        contact = ContactManager.getInstance().getContact(roleId);
        if (contact == null) {
            contact = new Contact();
        }
        contact.f_roleId = roleId;
        contact.f_roleName = jsonObject.optString("groupName");
        contact.f_roleIcon = jsonObject.optString("groupIcon");
        contact.f_groupType = jsonObject.optInt("groupType");

        // "subs" is not parsed here. Its JSON text is stored in GlobalPrefs under a key built from
        // this group's id and the groupId argument, so ids 123 and 456 give
        // "CHAT_ROOM_SUB_CONTACT_123_456". Without "subs" nothing is stored, and the contact is
        // still returned.
        JSONObject subJsonObject = jsonObject.optJSONObject("subs");
        if (subJsonObject != null) {
            // 保存子项数据
            GlobalPrefs prefs = GlobalPrefs.getInstance();
            prefs.putString2("CHAT_ROOM_SUB_CONTACT_" + contact.f_roleId + "_" + groupId, subJsonObject.toString());
        }
        return contact;
    }

    public static Contact convertFrom(PlayerItem playerItem) {
        // Always a new Contact rather than the ContactManager one, so only these eight fields are
        // set and f_noitfyOnlie is -1 from the constructor.
        Contact contact = new Contact();
        contact.f_roleId = playerItem.roleId;
        contact.f_userId = playerItem.userId;
        contact.f_onlineStatus = playerItem.onlineStatus;
        contact.f_openId = playerItem.openId;
        contact.f_userName = playerItem.userName;
        contact.f_roleName = playerItem.roleName;
        contact.f_userSex = playerItem.sex;
        contact.f_userIcon = playerItem.avatar;
        return contact;
    }

    public static Contact parseFromRecommendUser(JSONObject jsonObject) {
        // Also always builds a new Contact. jsonObject must not be null, since optInt and
        // optString are called on it directly.
        Contact user = new Contact();
        user.f_roleId = JsonUtils.getLong(jsonObject, "roleId");
        user.f_userId = JsonUtils.getLong(jsonObject, "userId");
        user.f_onlineStatus = jsonObject.optInt("online");
        user.f_openId = jsonObject.optString("openId");
        user.f_userName = jsonObject.optString("nickname");
        user.f_roleName = jsonObject.optString("roleName");
        user.f_roleDesc = jsonObject.optString("roleDesc");
        user.f_userSex = jsonObject.optInt("sex");
        user.f_userIcon = jsonObject.optString("avatar");
        user.f_border = jsonObject.optString("border");
        return user;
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
        // Returns a column name rather than a value. f_roleId is the field every parser fills with
        // the role or group id.
        return new String[]{"f_roleId"};
    }

    public static Contact parseCircleContact(JSONObject jsonObject) {
        // Null in gives null out. Otherwise parseContact, which never returns null for non-null
        // input, fills the contact, and "identity" then sets f_belongToAdmin, the field
        // parseGroupContact fills from "isAdmin".
        if (jsonObject == null)
            return null;

        Contact contact = Contact.parseContact(jsonObject);
        contact.f_belongToAdmin = jsonObject.optInt("identity");

        return contact;
    }

    /**
     * 将contact转为json字符串
     * @return
     */
    @Override
    public String toString() {
        // Gson's default exclusions leave out static fields such as dbInfo and CREATE_TABLE, so
        // only instance fields appear in the JSON.
        return "" + new Gson().toJson(this);
    }
}
