package com.tencent.gamehelper.manager;

import android.text.TextUtils;

import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.RoleFriendShip;
import com.tencent.gamehelper.storage.ContactStorage;
import com.tencent.gamehelper.storage.RoleFriendShipStorage;

import java.util.ArrayList;
import java.util.List;

/**
 * Friends a role has through its social network account (QQ or WeChat friends who play the same
 * game), stored as RoleFriendShip rows of type {@link #TYPE_SNS}.
 */
public class SnsFriendShipManager {

    /** The RoleFriendShip type of an SNS friendship; group relation types never take this value. */
    public static final int TYPE_SNS = 4;

    private static volatile SnsFriendShipManager sInstance;

    private SnsFriendShipManager() {
    }

    public static SnsFriendShipManager getInstance() {
        if (sInstance == null) {
            synchronized (SnsFriendShipManager.class) {
                if (sInstance == null) {
                    sInstance = new SnsFriendShipManager();
                }
            }
        }
        return sInstance;
    }

    public List<Contact> getSnsFriend(Role role) {
        return getSnsFriendWithPlatformAccount(role, null, false);
    }

    /** The role's SNS friends that have an app account, whose name contains the keyword. */
    public List<Contact> getSnsFriendWithPlatformAccount(Role role, String keyword) {
        return getSnsFriendWithPlatformAccount(role, keyword, true);
    }

    private List<Contact> getSnsFriendWithPlatformAccount(Role role, String keyword, boolean withAccount) {
        if (role == null) {
            return new ArrayList<>();
        }
        List<String> args = new ArrayList<>();
        args.add(String.valueOf(role.f_roleId));
        args.add(String.valueOf(TYPE_SNS));
        StringBuilder sql = new StringBuilder("SELECT C.* FROM Contact C INNER JOIN RoleFriendShip S ON C.f_roleId = S.f_roleId"
                + " WHERE S.f_belongToRoleId = ? AND S.f_type = ?");
        if (withAccount) {
            sql.append(" AND C.f_userId > 0");
        }
        if (!TextUtils.isEmpty(keyword)) {
            sql.append(" AND C.f_roleName LIKE ?");
            args.add("%" + keyword + "%");
        }
        sql.append(" ORDER BY S.f_order ASC");
        return ContactStorage.getInstance().rawQueryItemList(sql.toString(), args.toArray(new String[0]));
    }

    /** The SNS friendship between the role with this open id and the contact, or null. */
    public RoleFriendShip getSnsFriendShip(String openId, long contactRoleId) {
        if (TextUtils.isEmpty(openId)) {
            return null;
        }
        String sql = "SELECT S.* FROM RoleFriendShip S INNER JOIN Role R ON S.f_belongToRoleId = R.f_roleId"
                + " WHERE R.f_openId = ? AND S.f_roleId = ? AND S.f_type = ? LIMIT 1";
        List<RoleFriendShip> list = RoleFriendShipStorage.getInstance().rawQueryItemList(sql,
                new String[]{openId, String.valueOf(contactRoleId), String.valueOf(TYPE_SNS)});
        return list.isEmpty() ? null : list.get(0);
    }
}
