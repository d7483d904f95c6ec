/*
 * A scene that posts the requesting screen's source tag and the installed version code to the
 * update path, leaving the reply to its listener.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.device.DeviceInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Asks whether a newer app version exists; source names the screen that asks.
 */
public class AppUpdateScene extends BaseNetScene {
    private Map<String, Object> params = new HashMap<>();

    public AppUpdateScene(String source) {
        params.put("source", source);
        // The version code is read when the scene is built; it is also among the common parameters
        // as cClientVersionCode.
        params.put("versionCode", DeviceInfo.getInstance().getVersionCode());
    }

    @Override
    protected String getCommandPath() {
        return "/user/appupdate";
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
