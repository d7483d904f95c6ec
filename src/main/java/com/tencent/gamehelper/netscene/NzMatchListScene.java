/*
 * Builds a match-list request for "/play/getnzmatchlist" from a role id and a lastEventTime
 * cursor, optionally for a friend. onResult returns 0.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class NzMatchListScene extends BaseNetScene {
    private Map<String,Object> params = new HashMap<>();
    /**
     * A public static value shared by all instances; the constructor does not read it.
     */
    public static int defaultPageSize = 10;

    public NzMatchListScene(long roleId, int lastEventTime, long friendUserId) {
        params.put("roleId", roleId);
        params.put("lastEventTime", lastEventTime);
        // friendUserId is sent only when above 0; a value of 0 or less leaves it out.
        if (friendUserId > 0) {
            params.put("friendUserId", friendUserId);
        }
    }

    @Override
    protected String getCommandPath() {
        return "/play/getnzmatchlist";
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
