/*
 * Stores one relationship between a role (f_roleId) and the role or group it belongs to
 * (f_belongToRoleId) as a database row, with rows located by those two ids. getGroupShip builds
 * such a row from a Contact and turns the contact's group type into an f_type code through
 * getGroupShipType. The static predicates then classify f_type codes, and the overloads that take
 * a row treat null as not matching.
 */
package com.tencent.gamehelper.model;

import java.io.Serializable;

public class RoleFriendShip extends DBItem implements Serializable {
    /** 请保证serialVersionUID 唯一*/
    private static final long serialVersionUID = -2128252704920223592L;

    /** dbInfo 无论什么情况都不要删除 */
    public static DBInfo dbInfo = initAutoDBInfo(RoleFriendShip.class);

    /** 建表语句 无论什么情况都不要删除 */
    public static String CREATE_TABLE = getCreateSql(dbInfo);

    /** f_id 【数据库自增主键】*/
    @DBFieldAnnotation(primaryKey = 1, defValue = "")
    public long f_id;
    public long f_roleId;
    public long f_belongToRoleId;
    public int f_type;
    public int f_relationType;
    public int f_order;
    public int f_notDel;//ios用，非正常关系，用于待办
    public int f_belongToType;

    public RoleFriendShip() {

    }

    @Override
    public DBInfo getDBInfo() {
        return dbInfo;
    }

    @Override
    public void setRowId(long id) {
        f_id = id;
    }

    @Override
    public long getRowId() {
        return f_id;
    }

    /**
     * 获取where字句的关键字段   "=?"
     * @return  String[]
     */
    public String[] getWhereArgs() {
        // Rows are matched on the role pair alone; f_type and the other columns take no part in
        // the match.
        return new String[] {
                "f_roleId",
                "f_belongToRoleId"
        };
    }

    /**
     * contact must be non-null. Only the two ids and f_type are filled; f_relationType, f_order
     * and the rest stay 0.
     */
    public static RoleFriendShip getGroupShip(Contact contact, long g_roleId, boolean isSelf) {
        RoleFriendShip rs = new RoleFriendShip();
        rs.f_roleId = contact.f_roleId;
        rs.f_belongToRoleId = g_roleId;
        rs.f_type = getGroupShipType(contact.f_groupType, isSelf);
        return rs;
    }

    /**
     * Maps a contact group type to an f_type code. Range bounds are exclusive, so 10000, 20000 and
     * 30000 themselves fall through to the default 1. Examples: 15000 gives 2, 25000 gives 3,
     * 20102 gives 14, 30002 gives 15, and 1000 gives 7 when isSelf and 8 otherwise.
     */
    public static int getGroupShipType(int type, boolean isSelf) {
        int f_type = 1;
        if (type > 10000 && type < 20000) {
            f_type = 2;
        } else if (type > 20000 && type < 30000) {
            f_type = 3;
            // The specific codes below override the generic 3 chosen for the 20000 band; any other
            // code in that band stays 3.
            if (type == 21000) {
                //聊天模板
                f_type = 9;
            } else if (type == 20100) {
                //战斗群聊天面板
                f_type = 11;
            } else if (type == 20101) {
                //小黑屋
                f_type = 13;
            } else if (type == 20103) {
                //周边战斗群
                f_type = 17;
            } else if (type == 20102) {
                //赛事战斗群
                f_type = 14;
            } else if (type == 22000) {
                //子频道面板会话
                f_type = 16;
            }
        } else if (type == 1000) {
            if (isSelf) {
                //自己的私聊
                f_type = 7;
            } else {
                //不是自己的私聊
                f_type = 8;
            }
        } else if (type == 30001) {
            //推广的用户
            f_type = 6;
        } else if (type == 30002) {
            //素人推广
            f_type = 15;
        }
        return f_type;
    }

    public static boolean isSelfGroup(RoleFriendShip roleRelationShip) {
        return roleRelationShip == null ? false : isSelfGroup(roleRelationShip.f_type);
    }

    /**
     * True for both private-chat codes produced from group type 1000, whether or not the chat is
     * the user's own.
     */
    public static boolean isSelfGroup(int type) {
        return type == 7 || type == 8;
    }

    public static boolean isSmallGroup(int type) {
        return type == 1;
    }

    public static boolean isSubHall(RoleFriendShip roleRelationShip) {
        return (roleRelationShip != null && roleRelationShip.f_type == 12);
    }

    public static boolean isOpenBlackGroup(RoleFriendShip roleRelationShip) {
        return (roleRelationShip != null && roleRelationShip.f_type == 13);
    }

    public static boolean isNearByBattleGroup(int type) {
        return type == 17;
    }

    /**
     * Separate from isSelfGroup: the codes 7 and 8 do not count here.
     */
    public static boolean isPrivateChat(int type) {
        return type == 0 || type == 4 || type == 5;
    }

    public static boolean isChatGroup(RoleFriendShip roleRelationShip) {
        return roleRelationShip != null ? isChatGroup(roleRelationShip.f_type) : false;
    }

    /**
     * Ten codes count as chat groups, among them 13, which isOpenBlackGroup also matches, and 17,
     * which isNearByBattleGroup also matches; 1, 2, 7 and 8 do not.
     */
    public static boolean isChatGroup(int type) {
        return type == 3 || type == 6 || type == 9 || type == 10 || type == 11 || type == 12 || type == 13 || type == 14 || type == 15 || type == 17;
    }
}
