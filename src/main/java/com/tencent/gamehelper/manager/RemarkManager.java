package com.tencent.gamehelper.manager;

import com.tencent.gamehelper.model.RoleRemarkItem;
import com.tencent.gamehelper.model.UserRemarkItem;
import com.tencent.gamehelper.storage.RoleRemarkStorage;
import com.tencent.gamehelper.storage.UserRemarkStorage;

import java.util.ArrayList;
import java.util.List;

/**
 * The remarks (private names) the user gave to app users and to roles.
 */
public class RemarkManager {

    private static volatile RemarkManager sInstance;

    private RemarkManager() {
    }

    public static RemarkManager getInstance() {
        if (sInstance == null) {
            synchronized (RemarkManager.class) {
                if (sInstance == null) {
                    sInstance = new RemarkManager();
                }
            }
        }
        return sInstance;
    }

    public List<UserRemarkItem> getAllUserRemarkItem() {
        return UserRemarkStorage.getInstance().getAllItem();
    }

    public List<RoleRemarkItem> getAllRoleRemarkItem() {
        return RoleRemarkStorage.getInstance().getAllItem();
    }

    public UserRemarkItem getUserItemByUserId(long userId) {
        return UserRemarkStorage.getInstance().getSelectItem("f_userId = ?", new String[]{String.valueOf(userId)});
    }

    public RoleRemarkItem getRoleItemByRoleId(long roleId) {
        return RoleRemarkStorage.getInstance().getSelectItem("f_roleId = ?", new String[]{String.valueOf(roleId)});
    }

    /** The remark of the user, or null when there is none. */
    public String getRemarkByUserId(long userId) {
        UserRemarkItem item = getUserItemByUserId(userId);
        return item != null ? item.f_remark : null;
    }

    /** The remark of the role, or defValue when there is none. */
    public String getRemarkByRoleId(long roleId, String defValue) {
        RoleRemarkItem item = getRoleItemByRoleId(roleId);
        return item != null ? item.f_remark : defValue;
    }

    public void delUserItemList(List<Long> userIds) {
        List<UserRemarkItem> items = new ArrayList<>();
        for (Long userId : userIds) {
            UserRemarkItem item = getUserItemByUserId(userId);
            if (item != null) {
                items.add(item);
            }
        }
        UserRemarkStorage.getInstance().delList(items);
    }

    public void delRoleItemList(List<Long> roleIds) {
        List<RoleRemarkItem> items = new ArrayList<>();
        for (Long roleId : roleIds) {
            RoleRemarkItem item = getRoleItemByRoleId(roleId);
            if (item != null) {
                items.add(item);
            }
        }
        RoleRemarkStorage.getInstance().delList(items);
    }
}
