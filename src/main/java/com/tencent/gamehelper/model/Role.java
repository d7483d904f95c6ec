/*
 * Holds one game role bound to an account as a database row, with helpers that fill it from server
 * JSON and turn it into other models. getRowId and setRowId expose the auto-increment key, and
 * getWhereArgs names the columns that identify a role when rows are matched. parseRole updates the
 * instance RoleManager already holds for the same role id rather than always creating one, so
 * parsing changes an object other code may share. toContact copies display fields into a new
 * Contact, and toString dumps the fields as JSON with Gson.
 */
package com.tencent.gamehelper.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.utils.JsonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class Role extends DBItem implements Serializable {
    private static final long serialVersionUID = 1L;

    /** dbInfo 无论什么情况都不要删除 */
    public static DBInfo dbInfo = initAutoDBInfo(Role.class);

    /** 建表语句 无论什么情况都不要删除 */
    public static String CREATE_TABLE = getCreateSql(dbInfo);

    public static final int MAX_MATCH_LIST_NUM = 10;
    public boolean f_isMainRole;
    /** f_Id 【数据库自增主键】*/
    @DBFieldAnnotation(primaryKey = 1, defValue = "")
    public long f_Id = -1;
    public int f_accountType;
    public long f_roleId; //角色id
    public String f_newOriginalRoleId;
    public String f_roleName; // 角色名
    public String f_roleIcon; // 角色头像地址
    public long f_battleGroupId; // 战斗群id

    public String f_gameName; // 游戏名。来自游戏列表
    public String f_areaName; // 大区名
    public String f_serverName; // 服务器名
    public int f_gameId; // 游戏编号
    public int f_order; // 显示顺序
    public String f_uin; // 角色绑定的个人账号
    public int f_areaId; //角色绑定的大区id
    public int f_serverId; //角色绑定的服务器
    public boolean f_main; // 是否是主账号
    public int f_common; // 是否常用，1：不常用，0：常用。 freedom表示自由参战，如果参战失败，后台不进行合发消息，由前台自己弹参战提示。
    public int f_vest; // 是否马甲号，1：不是，0：是。
    public int f_display; // 是否显示
    public int f_friendCount; // 好友数
    public String f_disLimit; // 屏蔽的群聊id
    public int f_jumpType; // 跳转类型: 0 跳转到小助手主页，1 跳转到小助手战绩，2 跳转到游戏主页
    public int f_receive;//是否接收通知
    public String f_stringLevel; // 角色等级
    public String f_chatgGroupIds;//群聊id列表
    public int f_chatStatus; //区分角色账号是否可以使用聊天功能, 0、正常   1、解绑   2、封号

    public String f_roleText; //角色"信息"tab相关描述（具体作用）
    public String f_chatGroupList;

    public String f_roleJob; // 角色职位  （国服是崇拜，星球是职位）
    public String f_roleDesc; //角色描述  （国服是签名，星球是隶属）

    public String f_contactOrder; // 排序

    /**
     * 最近对战-对方openid
     */
    public String f_matchlist;
    /**
     * 用来判断是否是本游戏的角色
     */
    public String f_openId;

    public Role() {

    }

    @Override
    public DBInfo getDBInfo() {
        return dbInfo;
    }

    @Override
    public void setRowId(long id) {
        f_Id = id;
    }

    @Override
    public long getRowId() {
        return f_Id;
    }

    /**
     * 获取where字句的关键字段   "=?"
     * @return  String[]
     */
    public String[] getWhereArgs() {
        // Columns compared with "=?" when this row is located: the same role id under another uin
        // or game id matches a different row.
        return new String[] {
                "f_roleId", "f_uin", "f_gameId"
        };
    }

    /**
     * Pulls every run of digits wrapped in double quotes out of f_chatgGroupIds, in order and
     * keeping duplicates; the text ["12","345"] yields [12, 345]. Unquoted numbers such as
     * [12,345] are not matched, and null or empty text gives an empty list. A quoted digit run
     * beyond the long range makes Long.parseLong throw NumberFormatException.
     */
    public List<Long> getChatGroupIdList() {
        List<Long> groupList = new ArrayList<>();

        if (!TextUtils.isEmpty(f_chatgGroupIds)) {
            Pattern pattern = Pattern.compile("\"(\\d+)\"");
            Matcher matcher = pattern.matcher(f_chatgGroupIds);
            while (matcher.find()) {
                long groupId = Long.parseLong(matcher.group(1));
                groupList.add(groupId);
            }
        }

        return groupList;
    }

    /**
     * Returns null when the JSON is null or its roleId is not positive. Otherwise it returns the
     * role cached for that id, updated in place, or a new Role. Unguarded fields are overwritten
     * even when their key is absent: optString gives "", optInt 0 and optBoolean false, so a
     * partial payload clears those values. f_gameId is never set here.
     */
    public static Role parseRole(JSONObject object) {
        Role role = null;
        if (object != null) {
            long roleId = JsonUtils.getLong(object, "roleId");
            if (roleId > 0) {
                role = RoleManager.getInstance().getRoleByRoleId(roleId);
                if (role == null) {
                    role = new Role();
                }
                role.f_uin = object.optString("uin");
                role.f_accountType = object.optInt("uinType");
                role.f_roleId = JsonUtils.getLong(object, "roleId");
                role.f_roleName = object.optString("roleName", "");
                role.f_stringLevel = object.optString("level");
                role.f_areaId = object.optInt("areaId");
                role.f_areaName = object.optString("areaName", "");
                role.f_serverId = object.optInt("serverId");
                role.f_serverName = object.optString("serverName");
                role.f_main = object.optBoolean("isMainUin");
                role.f_roleIcon = object.optString("roleIcon");
                // Absent keys default to 1, which the field comments read as not common and not a
                // vest account, rather than 0.
                role.f_common = object.optInt("common", 1);
                role.f_vest = object.optInt("vest", 1);
                role.f_display = object.optInt("display");
                // Guarded by has(), so an absent key keeps the value the cached role already had;
                // the four guarded fields below follow the same rule.
                if (object.has("isMainRole"))
                    role.f_isMainRole = object.optBoolean("isMainRole");
                role.f_receive = object.optInt("receive");
                role.f_roleJob = object.optString("roleJob");
                role.f_roleDesc = object.optString("roleDesc");
                role.f_newOriginalRoleId = object.optString("originalRoleId");
                role.f_chatStatus = object.optInt("chatStatus", 0);
                role.f_openId = object.optString("openid");
                role.f_battleGroupId = JsonUtils.getLong(object, "battleGroupId");
                role.f_disLimit = object.optString("disLimit");

                if (object.has("friendCount"))
                    role.f_friendCount = object.optInt("friendCount");
                if (object.has("menu"))
                    role.f_contactOrder = object.optString("menu", "");
                if (object.has("groupIds"))
                    role.f_chatgGroupIds = object.optString("groupIds", "");
                if (object.has("roleText"))
                    role.f_roleText = object.optString("roleText");
            }
        }
        return role;
    }

    /**
     * Builds a new Contact from the role's identity and display fields. f_onlineStatus is always 1
     * whatever the role's state, and area, server and chat fields are not carried over.
     */
    public Contact toContact() {
        Contact c = new Contact();
        c.f_onlineStatus = 1;
        c.f_roleIcon = f_roleIcon;
        c.f_roleId = f_roleId;
        c.f_roleJob = f_roleJob;
        c.f_roleDesc = f_roleDesc;
        c.f_roleName = f_roleName;
        c.f_stringLevel = f_stringLevel;
        c.f_uin = f_uin;
        c.f_accountType = f_accountType;
        c.f_openId = f_openId;
        c.f_gameId = f_gameId;
        return c;
    }

    @Override
    public String toString() {
        return "" + new Gson().toJson(this);
    }
}
