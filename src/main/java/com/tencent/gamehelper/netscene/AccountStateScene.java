/*
 * A scene whose parameters are fixed at construction and posted to the account state path.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Reports the app's account state (e.g. 1 when an activity resumes) with the reason.
 */
public class AccountStateScene extends BaseNetScene {
    private Map<String, Object> params = new HashMap<>();

    public AccountStateScene(String userId, int state, String reason) {
        params.put("userId", userId);
        params.put("state", state);
        params.put("reason", reason);
    }

    @Override
    protected String getCommandPath() {
        return "/user/accountstate";
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        // The base class adds common parameters only where these keys are absent, so this userId
        // takes precedence over the stored one.
        return params;
    }

    @Override
    protected int onResult(int errType, int errCode, String errMsg, JSONObject json) {
        // The reply is not inspected here; a listener still receives it through the base class
        // dispatch.
        return 0;
    }
}
