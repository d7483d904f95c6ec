/*
 * Sends a logout for the current platform account with its userId and token; onResult ignores the
 * reply and returns 0.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.manager.AccountMgr;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 退出登录
 */
public class LogoutNetScene extends BaseNetScene {

    private Map<String, Object> params;

    public LogoutNetScene() {
        params = new HashMap<String, Object>();
        // The account must exist, since its fields are read directly.
        AccountMgr.PlatformAccountInfo account = AccountMgr.getInstance().getPlatformAccountInfo();
        params.put("userId", account.userId);
        params.put("token", account.token);
    }

    @Override
    protected String getCommandPath() {
        return "/user/logout";
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    protected int onResult(int errType, int errCode, String errMsg, JSONObject jsonObj) {
        return 0;
    }
}
