/*
 * Requests the total count of nearby users for a location, sending the logged-in user id with
 * latitude and longitude as doubles; onResult ignores the returned total.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.manager.AccountMgr;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 附近的人-get用户总数
 */
public class NearUserTotalScene extends BaseNetScene {

    private Map<String, Object> params = new HashMap<>();

    public NearUserTotalScene(double latitude, double longitude) {
        // The user id is captured when the scene is built, so it reflects the account at
        // construction rather than at send time.
        AccountMgr.PlatformAccountInfo loginInfo = AccountMgr.getInstance().getPlatformAccountInfo();
        params.put("userId", loginInfo.userId);
        params.put("latitude", latitude);
        params.put("longitude", longitude);
    }

    @Override
    protected int onResult(int errType, int errCode, String errMsg, JSONObject json) {
        return 0;
    }

    @Override
    protected String getCommandPath() {
        return "/near/getusertotal";
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }
}
