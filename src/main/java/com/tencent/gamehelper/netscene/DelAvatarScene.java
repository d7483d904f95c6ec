package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Asks the server to delete one avatar of a user; the reply is ignored.
 */
public class DelAvatarScene extends BaseNetScene {

    private Map<String, Object> params = new HashMap();

    @Override
    protected int onResult(int i, int i2, String str, JSONObject jSONObject) {
        return 0;
    }

    @Override
    protected String getCommandPath() {
        return "/user/delavatar";
    }

    public DelAvatarScene(String str, String str2) {
        this.params.put("userId", str);
        this.params.put("avatar", str2);
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return this.params;
    }
}
