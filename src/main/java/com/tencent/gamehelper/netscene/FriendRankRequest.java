/*
 * Builds a friend rank query in two steps. The constructor sets the identity (userId, roleId and
 * token as strings, appId as a Long), and setQuery adds the zone, match type and rank type to the
 * same map.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * One page of the rank of the user's friends in a zone, match type and rank type.
 */
public class FriendRankRequest extends BaseNetScene {
    private Map<String, Object> params = new HashMap<>();

    public FriendRankRequest(String userId, String roleId, String token, long appId) {
        params.put("userId", userId);
        params.put("roleId", roleId);
        params.put("token", token);
        params.put("appId", appId);
    }

    /**
     * A later call replaces all three values rather than adding a second set.
     */
    public void setQuery(int zoneId, int matchType, long rankType) {
        params.put("zoneId", zoneId);
        params.put("matchType", matchType);
        params.put("rankType", rankType);
    }

    /**
     * Returns the live map, not a copy, so a caller's edits change the request parameters.
     */
    public Map<String, Object> getParams() {
        return params;
    }

    @Override
    protected String getCommandPath() {
        return "/steam/getfriendrank";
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
