/*
 * Requests the moment menus for one game through CacheNetScene and supplies a cache key that
 * depends on the game. onResult ignores the response and returns 0.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MomentMenuNetScene extends CacheNetScene {
    private Map<String, Object> params = new HashMap<String, Object>();

    /**
     * 获取朋友圈菜单
     */
    public MomentMenuNetScene(int gameId) {
        params.put("gameId", gameId);
    }

    @Override
    protected String getCommandPath() {
        return "/moment/menus";
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    public String getCacheKey() {
        // Joins the command path and gameId, so gameId 5 gives /moment/menus_5 and each game gets
        // its own key.
        return getCommandPath()+"_"+params.get("gameId");
    }

    @Override
    protected int onResult(int errCode, int errSubcode, String errMsg, JSONObject data) {
        return 0;
    }

}
