package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Changes the user's sex and nickname.
 */
public class UpdateUserInfoScene extends BaseNetScene {
    private Map<String, Object> params = new HashMap<>();

    public UpdateUserInfoScene(int sex, String nickname) {
        params.put("sex", sex);
        params.put("nickname", nickname);
    }

    @Override
    protected String getCommandPath() {
        return "/user/updateuserinfo";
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
