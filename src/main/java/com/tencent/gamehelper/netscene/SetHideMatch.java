/*
 * Sends a hide setting for a role's matches in one game to /game/sethidematch, passing isHide and
 * isAll through unchanged as ints. The reply is not read and no local state changes.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SetHideMatch extends BaseNetScene 
{
	private HashMap<String, Object> params;
	
	public SetHideMatch(long roleId, int gameId, int isHide, int isAll)
	{
		params = new HashMap<String, Object>();
		params.put("roleId", roleId);
		params.put("gameId", gameId);
		params.put("isHide", isHide);
		params.put("isAll", isAll);
	}

	@Override
	protected String getCommandPath()
	{
		return "/game/sethidematch";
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
