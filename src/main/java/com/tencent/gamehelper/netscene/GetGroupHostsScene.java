/*
 * Asks the group-hosts endpoint about one group, identified by groupId. onResult always returns 0
 * and leaves the reply data untouched, so nothing is cached here.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GetGroupHostsScene extends BaseNetScene {
    private Map<String, Object> params = new HashMap<>();

    public GetGroupHostsScene(long groupId) {
        params.put("groupId", groupId);
    }

    @Override
    protected String getCommandPath() {
        return "/game/grouphosts";
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    protected int onResult(int cmd, int subCmd, String message, JSONObject data) {
        return 0;
    }
}
