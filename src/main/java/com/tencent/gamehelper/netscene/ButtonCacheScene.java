package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.utils.DebugLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Asks for the button cache of a folder at a given version; failures are only logged.
 */
public class ButtonCacheScene extends BaseNetScene {
    private Map<String, Object> params = new HashMap();

    @Override
    protected String getCommandPath() {
        return "/game/getbuttoncache";
    }

    public ButtonCacheScene(String str, int i) {
        this.params.put("folder", str);
        this.params.put("cacheVersion", Integer.valueOf(i));
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return this.params;
    }

    @Override
    protected int onResult(int i, int i2, String str, JSONObject jSONObject) {
        if (i != 0 || i2 != 0) {
            DebugLog.print(str);
        }
        return 0;
    }
}
