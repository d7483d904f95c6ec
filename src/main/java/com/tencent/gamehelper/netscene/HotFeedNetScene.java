/*
 * Requests a page of a game's hot feeds for a friend user, continuing from the point given by the
 * last request time, the last feed time and the last feed id. onResult stores nothing and returns
 * 0.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * One page of the hot feeds of a game, after the given time and feed.
 */
public class HotFeedNetScene extends BaseNetScene {
    private Map<String, Object> params = new HashMap<>();

    public HotFeedNetScene(int gameId, long friendUserId, long lastRequestTime, long lastFeedTime, String lastFeedId) {
        params.put("gameId", gameId);
        params.put("friendUserId", friendUserId);
        params.put("lastRequestTime", lastRequestTime);
        params.put("lastFeedTime", lastFeedTime);
        // lastFeedId is put as the String given, so a null id is kept in the map as a null value
        // rather than left out.
        params.put("lastFeedId", lastFeedId);
    }

    @Override
    protected String getCommandPath() {
        return "/moment/hotfeed";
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
