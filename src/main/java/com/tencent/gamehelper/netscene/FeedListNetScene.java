/*
 * Requests a page of moment feeds for a scene, game and role. It passes fromTime and fromId as the
 * paging position, along with num and a JSON array of moments. onResult ignores the response and
 * returns 0.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FeedListNetScene extends BaseNetScene {

    private Map<String, Object> params = new HashMap<String, Object>();

    /**
     * 获取朋友圈feeds列表
     */
    public FeedListNetScene(int scene, int gameId, long roleId, long fromTime, long fromId, JSONArray moments, int num) {
        params.put("scene", scene);
        params.put("gameId", gameId);
        params.put("roleId", roleId);
        params.put("fromTime", fromTime);
        params.put("fromId", fromId);
        // The JSONArray is put into the map as an object, not converted to text the way
        // NearUserListNetScene converts its filter.
        params.put("moments", moments);
        params.put("num", num);
    }

    @Override
    protected String getCommandPath() {
        return "/moment/feedlist";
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
