/*
 * Fetches a user's temporary role from "/steam/getpubgtmprole" and records it with
 * BoundRoleService under the same userId that was sent. A missing or empty "data" object is
 * recorded as a bound role with all fields null.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.BoundRoleService;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * PUB G 临时身份
 */
public class PubgTmpRoleScene extends BaseNetScene {
    private Map<String, Object> params = new HashMap<>();
    /**
     * Kept so that onResult saves the result for the user the request was made for.
     */
    private String userId;

    public PubgTmpRoleScene(String userId) {
        params.put("userId", userId);
        this.userId = userId;
    }

    @Override
    protected String getCommandPath() {
        return "/steam/getpubgtmprole";
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    protected int onResult(int errCode, int dataErrCode, String errMsg, JSONObject dataObj) {
        // A failed request or a null body saves nothing.
        if (errCode == 0 && dataErrCode == 0 && dataObj != null) {
            JSONObject jsonObject = dataObj.optJSONObject("data");
            if (jsonObject != null) {
                // An empty object, {}, is treated the same as having no "data" at all.
                if (jsonObject.length() == 0) {
                    BoundRoleService.saveBoundRole(userId,null,null,null,null);
                } else {
                    // optString gives "" for any absent key, so a partial object saves empty
                    // strings, not nulls, for the missing fields.
                    BoundRoleService.saveBoundRole(userId, jsonObject.optString("roleId"),jsonObject.optString("roleName"),jsonObject.optString("roleIcon"),jsonObject.optString("originalRoleId"));
                }
            } else {
                BoundRoleService.saveBoundRole(userId,null,null,null,null);
            }
        }
        return 0;
    }

}
