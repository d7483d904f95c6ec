/*
 * Requests a list from /moment/imagemomentlist for a friend's moments in a game, with fromId,
 * fromTime and num as paging values plus an int scene. onResult ignores the response and returns
 * 0.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ImageMomentListNetScene extends BaseNetScene {
    protected Map<String, Object> params = new HashMap<String, Object>();
    public ImageMomentListNetScene(int gameId, long friendUserId,
                                   long fromId, long fromTime, int num,
                                   int scene) {
        params.put("gameId", gameId);
        params.put("friendUserId", friendUserId);
        params.put("fromId", fromId);
        params.put("fromTime",fromTime);
        params.put("num", num);
        // Unlike GameImageMomentListNetScene, this request carries scene instead of friendRoleId.
        params.put("scene",scene);
    }

    @Override
    protected String getCommandPath() {
        return "/moment/imagemomentlist";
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
