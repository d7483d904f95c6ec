/*
 * Requests a list from /moment/gameimagemomentlist for one friend in one game, with fromId,
 * fromTime and num as the paging values. onResult ignores the response and returns 0.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GameImageMomentListNetScene extends BaseNetScene {
    protected Map<String, Object> params = new HashMap<String, Object>();
    public GameImageMomentListNetScene(int gameId, long friendUserId,
                                       long fromId, long fromTime, int num,
                                       String friendRoleId) {
        params.put("gameId", gameId);
        params.put("friendUserId", friendUserId);
        params.put("fromId", fromId);
        params.put("fromTime",fromTime);
        params.put("num", num);
        // friendRoleId is taken as a String, unlike the numeric friendUserId, and is stored
        // unchanged, null included.
        params.put("friendRoleId",friendRoleId);
    }

    @Override
    protected String getCommandPath() {
        return "/moment/gameimagemomentlist";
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
