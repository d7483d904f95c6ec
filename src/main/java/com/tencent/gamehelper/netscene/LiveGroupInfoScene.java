/*
 * Fetches info for one live group by sending its id as "groupId" to "/game/getlivegroupinfo". The
 * reply is not processed, as onResult returns 0.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LiveGroupInfoScene extends BaseNetScene {
    /**
     * Has package visibility, so other classes in this package can reach the map directly.
     */
    Map<String, Object> params = new HashMap<>();

    public LiveGroupInfoScene(long liveGroupId) {
        params.put("groupId", liveGroupId);
    }

    @Override
    protected String getCommandPath() {
        return "/game/getlivegroupinfo";
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    protected int onResult(int errCode, int dataErrCode, String errMsg, JSONObject dataObj) {
        return 0;
    }
}
