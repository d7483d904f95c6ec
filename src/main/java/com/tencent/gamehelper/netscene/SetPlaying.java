/*
 * Sends one int setting for a user in one game to /game/setplaying. The isShowBegin argument goes
 * out under the key isShieldNotice, and the reply is ignored whatever its codes.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SetPlaying extends BaseNetScene
{
	private Map<String, Object> params;
	
	public SetPlaying(String userId, int gameId, int isShowBegin)
	{
		params = new HashMap<String, Object>();
		params.put("userId", userId);
		params.put("gameId", gameId);
		params.put("isShieldNotice", isShowBegin);
	}

	@Override
	protected String getCommandPath()
	{
		return "/game/setplaying";
	}

	@Override
	protected Map<String, Object> getRequestParams()
	{
		return params;
	}

	@Override
	protected int onResult(int retCode, int resultCode, String resultMsg, JSONObject param)
	{
		return 0;
	}

}
