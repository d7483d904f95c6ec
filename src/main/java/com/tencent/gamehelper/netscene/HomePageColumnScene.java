/*
 * Requests the columns of one user's home page, sending only that user's id. onResult does nothing
 * with the reply and always returns 0.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The columns shown on a user's home page.
 */
public class HomePageColumnScene extends BaseNetScene {
    private Map<String, Object> params = new HashMap<>();

    public HomePageColumnScene(long homePageUserId) {
        // The id is boxed as a Long, and nothing here rejects a zero or negative id.
        params.put("homePageUserId", homePageUserId);
    }

    @Override
    protected String getCommandPath() {
        return "/info/homepagecolumns";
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
