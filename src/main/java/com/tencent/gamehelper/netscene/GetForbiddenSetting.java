/*
 * Fetches a role's forbidden setting of the given type and game from /game/getforbiddensetting.
 * The three values are fixed at construction, and onResult returns 0 without reading the response.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 获取屏蔽设置
 */
public class GetForbiddenSetting extends BaseNetScene {

    private Map<String, Object> params = new HashMap<>();

    public GetForbiddenSetting(long roleId, int type, int gameId) {
        params.put("roleId", roleId);
        params.put("type", type);
        params.put("gameId", gameId);
    }

    @Override
    protected String getCommandPath() {
        return "/game/getforbiddensetting";
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    protected int onResult(int errType, int errCode, String errMsg, JSONObject responseJson) {
        return 0;
    }
}
