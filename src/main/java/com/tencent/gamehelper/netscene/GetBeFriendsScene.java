/*
 * Builds a request for users related to friendUserId and picks the endpoint from type when the
 * path is asked for; the reply is not processed here.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 获取粉丝
 */
public class GetBeFriendsScene extends BaseNetScene {
	private Map<String, Object> params = new HashMap<>();
	private int type = 0;
	
	public GetBeFriendsScene(int lastIndex, long userId, int gameId, int type, long cleId) {
		params.put("lastIndex", lastIndex);
		params.put("friendUserId", userId);
		params.put("gameId", gameId);
		// cleId is sent only when positive, so 0 or a negative value leaves the key out.
		if (cleId > 0) {
			params.put("cleId", cleId);
		}
		this.type = type;
	}

	@Override
	protected String getCommandPath() {
		// Type 0 maps to getbefriends, 1 to getbevisits and 2 to the circle bevisit path; any
		// other value yields an empty path.
		return type == 1 ? "/user/getbevisits" : type == 0 ? "/user/getbefriends" : (type == 2 ? "/circle/bevisit" : "");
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
