/*
 * Builds a global ranking request for a role and sends the game id under client_type. Optional
 * zone, match and ranking filters are added to the same map.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 全局排行榜
 */
public class GetGlobalRankScene extends BaseNetScene {
	private Map<String, Object> params = new HashMap<>();
	
	public GetGlobalRankScene(String userId, String roleId, String token, int gameId) {
		params.put("roleId", roleId);
		params.put("client_type", gameId);
		params.put("userId", userId);
		params.put("token", token);
	}
	
	/**
	 * 设置排行榜过滤项
	 */
	public void setRankFilter(int zoneId, int matchType, int rankingType) {
		// getQueryParams and getRequestParams return this same map, so filters set here appear in
		// both, and a second call overwrites the three keys.
		params.put("zone_id", zoneId);
		params.put("match_type", matchType);
		params.put("ranking_type", rankingType);
	}

	public Map<String, Object> getQueryParams() {
		return params;
	}

	@Override
	protected String getCommandPath() {
		return "/steam/getglobalrank";
	}

	@Override
	protected Map<String, Object> getRequestParams() {
		return params;
	}

	@Override
	protected int onResult(int cmd, int subCmd, String message, JSONObject data) {
		return 0;
	}
}
