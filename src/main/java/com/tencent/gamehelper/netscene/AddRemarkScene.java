/*
 * Builds a request that sets or clears the remark on a friend, named by user ID or else by role
 * ID. On success it stores the server's remark timestamp. When the sent remark was empty, it also
 * hands the matching local remark item, with its remark blanked, to the storage's delList. The
 * params map is filled once in the constructor and read back in onResult, so the keys chosen there
 * decide which local store onResult touches.
 */
package com.tencent.gamehelper.netscene;

import android.text.TextUtils;

import com.tencent.gamehelper.global.GlobalPrefs;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.RemarkManager;
import com.tencent.gamehelper.model.RoleRemarkItem;
import com.tencent.gamehelper.model.UserRemarkItem;
import com.tencent.gamehelper.storage.RoleRemarkStorage;
import com.tencent.gamehelper.storage.UserRemarkStorage;
import com.tencent.gamehelper.utils.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AddRemarkScene extends BaseNetScene {
    private Map<String, Object> params = new HashMap();

    public AddRemarkScene(long userId, long roleId, String remark) {
        AccountMgr.PlatformAccountInfo platformAccountInfo = AccountMgr.getInstance().getPlatformAccountInfo();
        if (platformAccountInfo != null) {
            this.params.put("userId", platformAccountInfo.userId);
        }
        // friendUserId wins over friendRoleId, and at most one of them is sent; for example userId
        // 0 and roleId 42 send only friendRoleId=42, and if both are 0 or less neither key is
        // sent.
        if (userId > 0) {
            this.params.put("friendUserId", Long.valueOf(userId));
        } else if (roleId > 0) {
            this.params.put("friendRoleId", Long.valueOf(roleId));
        }
        this.params.put("remark", remark);
    }

    @Override
    protected String getCommandPath() {
        return "/user/addremarks";
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return this.params;
    }

    @Override
    protected int onResult(int code, int statusCode, String msg, JSONObject jsonData) {
        // Nothing is recorded unless code and statusCode are both 0 and the response carries a
        // "data" object.
        if (code == 0 && statusCode == 0 && !(jsonData == null || jsonData.optJSONObject("data") == null)) {
            long lastAddRemarkTime = JsonUtils.getLong(jsonData.optJSONObject("data"), "lastGetRemarkTime");
            GlobalPrefs.getInstance().putLong2("KEY_LAST_REMARK_TIME", lastAddRemarkTime);
            // TextUtils.isEmpty is true for both null and "", so a null remark is treated as a
            // removal just like an empty one.
            if (TextUtils.isEmpty((String) this.params.get("remark"))) {
                Long userId = (Long) this.params.get("friendUserId");
                Long roleId = (Long) this.params.get("friendRoleId");
                UserRemarkItem userRemarkItem;
                List<UserRemarkItem> userRemarkItemList;
                RoleRemarkItem roleRemarkItem;
                List<RoleRemarkItem> roleRemarkItemList;
                // The constructor put at most one of the two keys, so at most one branch can run;
                // the null checks cover the key that was never put.
                if (userId != null && userId > 0) {
                    userRemarkItem = RemarkManager.getInstance().getUserItemByUserId(userId);
                    if (userRemarkItem != null) {
                        userRemarkItemList = new ArrayList();
                        userRemarkItem.f_remark = "";
                        userRemarkItemList.add(userRemarkItem);
                        UserRemarkStorage.getInstance().delList(userRemarkItemList);//del
                    }
                } else if (roleId != null && roleId > 0) {
                    roleRemarkItem = RemarkManager.getInstance().getRoleItemByRoleId(roleId);
                    if (roleRemarkItem != null) {
                        roleRemarkItemList = new ArrayList();
                        roleRemarkItem.f_remark = "";
                        roleRemarkItemList.add(roleRemarkItem);
                        RoleRemarkStorage.getInstance().delList(roleRemarkItemList);//del
                    }
                }
            }
        }
        // Returns 0 in every case, whether or not the request succeeded.
        return 0;
    }
}
