/*
 * Holds one role with its areas and turns JSON from the role-area request into these objects.
 * requestRoleAreas sends that request, and a callback such as RoleSwitchActivity passes the
 * response's array to parseList, which calls parse for each role and AreaInfo.parse for each area.
 */
package com.tencent.gamehelper.personcenter.battle.common.roleswitch;

import com.tencent.gamehelper.netscene.NetSceneCallback;
import com.tencent.gamehelper.netscene.SceneCenter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RoleInfo {

    // 角色ID
    public long roleId;
    // 角色名
    public String roleName;
    // 角色Icon
    public String icon;
    // 角色描述，玩家账号
    public String desc;

    public String uinType;

    public String uin;

    /**
     * Starts as an empty list, so parse leaves it non-null even when the JSON has no "list" array.
     */
    public List<AreaInfo> areas = new ArrayList<>();

    public static class AreaInfo {
        // 大区名
        public String areaName;
        // 大区ID
        public long areaId;

        /**
         * Returns null for a null object; missing keys fall back to org.json defaults rather than
         * failing.
         */
        public static AreaInfo parse(JSONObject responseObj) {
            if (responseObj != null) {
                AreaInfo area = new AreaInfo();
                area.areaName = responseObj.optString("roleArea");
                area.areaId = responseObj.optLong("roleAreaId");
                return area;
            }
            return null;
        }
    }

    public static RoleInfo parse(JSONObject responseObj) {
        if (responseObj != null) {
            RoleInfo roleInfo = new RoleInfo();
            roleInfo.roleId = responseObj.optLong("roleId");
            roleInfo.roleName = responseObj.optString("roleName");
            roleInfo.icon = responseObj.optString("icon");
            roleInfo.desc = responseObj.optString("desc");
            roleInfo.uinType = responseObj.optString("uinType");
            roleInfo.uin = responseObj.optString("uin");

            // Entries that are not JSON objects yield null from optJSONObject and are skipped, so
            // areas may hold fewer items than the array.
            JSONArray areas = responseObj.optJSONArray("list");
            if (areas != null) {
                for (int i = 0; i < areas.length(); i++) {
                    AreaInfo areaInfo = AreaInfo.parse(areas.optJSONObject(i));
                    if (areaInfo != null) {
                        roleInfo.areas.add(areaInfo);
                    }
                }
            }

            return roleInfo;
        }
        return null;
    }

    /**
     * Returns null, not an empty list, for a null array. With [role, 5, role] it returns two
     * roles, because the number entry parses to null and is dropped.
     */
    public static List<RoleInfo> parseList(JSONArray array) {
        if (array != null) {
            List<RoleInfo> roles = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                RoleInfo role = RoleInfo.parse(array.optJSONObject(i));
                if (role != null) {
                    roles.add(role);
                }
            }
            return roles;
        }
        return null;
    }

    public static void requestRoleAreas(NetSceneCallback callback, long roleId) {
        RoleAreaScene scene = new RoleAreaScene(roleId);
        // The listener is attached before sending so the response is delivered to it.
        scene.setListener(callback);
        SceneCenter.getInstance().send(scene);
    }
}
