package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Sends the user's reordered avatar list; the reply is not inspected.
 */
public class AdjustAvatarScene extends BaseNetScene {

    private Map<String, Object> params = new HashMap();

    @Override
    protected int onResult(int i, int i2, String str, JSONObject jSONObject) {
        return 0;
    }

    @Override
    protected String getCommandPath() {
        return "/user/adjustavatar";
    }

    public AdjustAvatarScene(String str, String str2) {
        this.params.put("userId", str);
        this.params.put("avatars", str2);
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return this.params;
    }
}
