/*
 * Requests the moments of one user, identified by friendUserId, for a scene, game and role. The
 * other parameters are fromTime, fromId, a moments JSON array, num and an essence value. onResult
 * ignores the response and returns 0.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserMomentsNetScene extends BaseNetScene {
    private Map<String, Object> params = new HashMap<String, Object>();

    /**
     * 获取动态列表
     * @param friendUserId 朋友的userId
     */
    public UserMomentsNetScene(int scene, int gameId, long friendUserId, long roleId,
                               long fromTime, long fromId, JSONArray moments, int num,int essence) {
        params.put("scene", scene);
        params.put("gameId", gameId);
        params.put("friendUserId", friendUserId);
        params.put("roleId", roleId);
        params.put("fromTime", fromTime);
        params.put("fromId", fromId);
        // moments goes into the map as a JSONArray object rather than as text, and essence is an
        // int, not a boolean.
        params.put("moments", moments);
        params.put("num", num);
        params.put("essence",essence);
    }

    @Override
    protected String getCommandPath() {
        return "/moment/usermoments";
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    protected int onResult(int errCode, int errSubcode, String errMsg, JSONObject data) {
        return 0;
    }

}
