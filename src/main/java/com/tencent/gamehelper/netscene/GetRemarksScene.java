/*
 * Downloads the signed-in user's remarks and mirrors them into local storage. In the reply,
 * userRemarks and roleRemarks each map an id, given as a string key, to remark text. For each
 * object present, the scene saves every received entry and then deletes local entries whose ids
 * were not received, so local data ends up matching the server. A list missing from the reply
 * leaves its local data untouched, and an error reply shows the server message as a toast.
 */
package com.tencent.gamehelper.netscene;

import android.widget.Toast;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.RemarkManager;
import com.tencent.gamehelper.model.RoleRemarkItem;
import com.tencent.gamehelper.model.UserRemarkItem;
import com.tencent.gamehelper.storage.RoleRemarkStorage;
import com.tencent.gamehelper.storage.UserRemarkStorage;
import com.tencent.gamehelper.utils.JsonUtils;
import com.tencent.gamehelper.view.TGTToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * 获取备注
 */
public class GetRemarksScene extends BaseNetScene {
    private Map<String, Object> params = new HashMap<>();

    public GetRemarksScene() {
        AccountMgr.PlatformAccountInfo platformAccountInfo = AccountMgr.getInstance().getPlatformAccountInfo();
        // Without account info the request goes out with no userId key.
        if (platformAccountInfo != null) {
            params.put("userId", platformAccountInfo.userId);
        }
    }

    @Override
    protected String getCommandPath() {
        return "/user/getremarks";
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    protected int onResult(int cmd, int subCmd, String message, JSONObject data) {
        if (cmd == 0 && subCmd == 0) {
            if (data != null) {
                JSONObject jsonData = data.optJSONObject("data");
                if (jsonData != null) {
                    JSONObject map = jsonData.optJSONObject("userRemarks");
                    if (map != null) {
                        //先查询所有备注
                        List<UserRemarkItem> existsItems = RemarkManager.getInstance().getAllUserRemarkItem();
                        //用户放新接收到的userid
                        Set<Long> receivedUserIds = new HashSet<>();
                        List<UserRemarkItem> receivedItems = new ArrayList<>();
                        Iterator<String> it = map.keys();
                        while (it.hasNext()) {
                            String key = it.next();
                            String value = map.optString(key);
                            long userId = JsonUtils.parseLong(key);
                            // Reusing the stored item keeps its other fields and lets
                            // addOrUpdateList update that record; only the id and remark are
                            // overwritten.
                            UserRemarkItem item = RemarkManager.getInstance().getUserItemByUserId(userId);
                            if (item == null) {
                                item = new UserRemarkItem();
                            }
                            item.f_userId = userId;
                            item.f_remark = value;
                            receivedItems.add(item);
                            receivedUserIds.add(userId);
                        }
                        //新的入库
                        UserRemarkStorage.getInstance().addOrUpdateList(receivedItems);
                        //删除不在收到的userid数组中的
                        List<Long> deleteUserIds = new ArrayList<>();
                        //从备注信息中取出用户id集合
                        Set<Long> allExistsUserIds = new HashSet<>();
                        //把所有用户id存到集合中
                        if (existsItems != null && existsItems.size() > 0) {
                            // Collecting into a set means a stored id that appears more than once
                            // is queued for deletion only once.
                            for (UserRemarkItem item : existsItems) {
                                allExistsUserIds.add(item.f_userId);
                            }
                        }
                        //找出需要删除的用户id
                        for (Long userId : allExistsUserIds) {
                            // Example: stored ids {1, 2, 3} and received {2, 4}. Ids 2 and 4 are
                            // saved, then 1 and 3 are deleted. An empty userRemarks object saves
                            // nothing and deletes every stored user remark.
                            if (!receivedUserIds.contains(userId)) {
                                deleteUserIds.add(userId);
                            }
                        }
                        if (deleteUserIds.size() > 0) {
                            RemarkManager.getInstance().delUserItemList(deleteUserIds);
                        }
                    }
                    JSONObject roleMap = jsonData.optJSONObject("roleRemarks");
                    // Role remarks go through the same save-then-prune steps, keyed by role id;
                    // deleteUserIds and allExistsUserIds here hold role ids.
                    if (roleMap != null) {
                        //先查询所有备注
                        List<RoleRemarkItem> existsItems = RemarkManager.getInstance().getAllRoleRemarkItem();
                        //用于放新接收到的roleid
                        Set<Long> receivedRoleIds = new HashSet<>();
                        List<RoleRemarkItem> receivedItems = new ArrayList<>();
                        Iterator<String> it = roleMap.keys();
                        while (it.hasNext()) {
                            String key = it.next();
                            String value = roleMap.optString(key);
                            long roleId = JsonUtils.parseLong(key);
                            // As with users, a stored item is reused so fields other than roleId
                            // and remark keep their values.
                            RoleRemarkItem item = RemarkManager.getInstance().getRoleItemByRoleId(roleId);
                            if (item == null) {
                                item = new RoleRemarkItem();
                            }
                            item.f_roleId = roleId;
                            item.f_remark = value;
                            receivedItems.add(item);
                            receivedRoleIds.add(roleId);
                        }
                        //新的入库
                        RoleRemarkStorage.getInstance().addOrUpdateList(receivedItems);
                        //删除不在收到的roleid数组中的
                        List<Long> deleteUserIds = new ArrayList<>();
                        //从备注信息中取出角色id集合
                        Set<Long> allExistsUserIds = new HashSet<>();
                        //把所有角色id存到集合中
                        if (existsItems != null && existsItems.size() > 0) {
                            for (RoleRemarkItem item : existsItems) {
                                allExistsUserIds.add(item.f_roleId);
                            }
                        }
                        //找出需要删除的角色id
                        for (Long userId : allExistsUserIds) {
                            // An empty roleRemarks object leaves nothing received, so every stored
                            // role remark is deleted.
                            if (!receivedRoleIds.contains(userId)) {
                                deleteUserIds.add(userId);
                            }
                        }
                        if (deleteUserIds.size() > 0) {
                            RemarkManager.getInstance().delRoleItemList(deleteUserIds);
                        }
                    }
                }
            }
        } else {
            // Any nonzero cmd or subCmd shows the server's message. A success with no data, or
            // with no data object, changes nothing.
            TGTToast.showToast(message, Toast.LENGTH_SHORT);
        }
        return 0;
    }
}
