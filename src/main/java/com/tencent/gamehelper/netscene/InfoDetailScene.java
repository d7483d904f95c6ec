/*
 * Requests an information item's detail along with the click position and an event id. The caller
 * can merge extra parameters into the same map, and start hands the scene to SceneCenter for
 * sending.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The detail of an information item, with where it was clicked and the recommendation extras.
 */
public class InfoDetailScene extends BaseNetScene {
    private Map<String, Object> params = new HashMap<>();

    public InfoDetailScene(long infoId, int gameId, int clickPosition, int eventId) {
        params.put("iInfoId", infoId);
        params.put("gameId", gameId);
        params.put("clickPosition", clickPosition);
        params.put("eventId", eventId);
    }

    public void setExtraParams(Map<String, Object> extra) {
        // putAll overwrites keys of the same name, so an extra gameId replaces the one from the
        // constructor. A null map throws NullPointerException.
        params.putAll(extra);
    }

    /** Sends this scene. */
    public void start() {
        SceneCenter.getInstance().send(this);
    }

    @Override
    protected String getCommandPath() {
        return "/info/detail";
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
