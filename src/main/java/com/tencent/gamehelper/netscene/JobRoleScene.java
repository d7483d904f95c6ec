/*
 * Requests the job roles with no parameters of its own. getRequestParams returns an empty map,
 * never null, and onResult ignores the reply and returns 0.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The job roles of the user's game.
 */
public class JobRoleScene extends BaseNetScene {
    private Map<String, Object> params = new HashMap<>();

    public JobRoleScene() {
    }

    @Override
    protected String getCommandPath() {
        return "/info/jobrole";
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    protected int onResult(int errType, int errCode, String errMsg, JSONObject json) {
        return 0;
    }
}
