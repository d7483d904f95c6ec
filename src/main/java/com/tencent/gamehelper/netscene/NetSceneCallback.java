package com.tencent.gamehelper.netscene;

import org.json.JSONObject;

/**
 * Result of a scene: errType is the envelope's "result", errCode its "returnCode", errMsg its
 * "returnMsg", json the whole reply (null when nothing could be read) and extra the object set
 * with {@link BaseNetScene#setExtra(Object)}.
 */
public interface NetSceneCallback {
    void onNetEnd(int errType, int errCode, String errMsg, JSONObject json, Object extra);
}
