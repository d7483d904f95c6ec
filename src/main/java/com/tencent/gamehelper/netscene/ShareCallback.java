/*
 * Reports one share event, given by source, action, gameId and an id string, to
 * /user/sharecallback. The values are sent exactly as passed, and the reply is not read, so no
 * local state depends on it.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ShareCallback extends BaseNetScene
{
	private Map<String, Object> params;
	
	public ShareCallback(int source, String action, int gameId, String id)
	{
		params = new HashMap<String, Object>();
		params.put("source", source);
		params.put("action", action);
		params.put("gameId", gameId);
		params.put("id", id);
	}

	@Override
	protected String getCommandPath()
	{
		return "/user/sharecallback";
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
