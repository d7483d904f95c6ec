/*
 * Asks /game/getbuttoncache for the button cache of one folder at a given cache version. The
 * response body is not read here; a failed request only prints its error message.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.utils.DebugLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ButtonCacheScene extends BaseNetScene {
    private Map<String, Object> params = new HashMap();

    @Override
    protected String getCommandPath() {
        return "/game/getbuttoncache";
    }

    public ButtonCacheScene(String folder, int cacheVersion) {
        this.params.put("folder", folder);
        // The version goes into the map boxed as an Integer next to the folder string.
        this.params.put("cacheVersion", Integer.valueOf(cacheVersion));
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return this.params;
    }

    @Override
    protected int onResult(int errType, int errCode, String errMsg, JSONObject json) {
        if (errType != 0 || errCode != 0) {
            DebugLog.print(errMsg);
        }
        return 0;
    }
}
