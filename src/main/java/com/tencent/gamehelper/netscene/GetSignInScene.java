/*
 * Requests sign-in data for a role under the signed-in platform user and only logs the reply;
 * nothing is parsed or stored.
 */
package com.tencent.gamehelper.netscene;

import android.util.Log;

import com.tencent.gamehelper.manager.AccountMgr;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GetSignInScene extends BaseNetScene {
    private Map<String, Object> params = new HashMap<>();

    public GetSignInScene(long roleId) {
        // The account info is read once at construction, so the user id sent is the one current
        // when the scene was created.
        AccountMgr.PlatformAccountInfo platformAccountInfo = AccountMgr.getInstance().getPlatformAccountInfo();
        params.put("userId", platformAccountInfo.userId);
        params.put("roleId", roleId);
    }

    @Override
    protected String getCommandPath() {
        return "/game/getsignin";
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    protected int onResult(int cmd, int subCmd, String message, JSONObject data) {
        if (cmd == 0 && subCmd == 0 && data != null) {
            // The reply is logged only on success with a body; failures pass through without
            // output.
            Log.i("GetSignInScene", "data:" + data.toString());
        }
        return 0;
    }
}
