/*
 * Sends a user's chosen image as the background picture for one game to /moment/setbgpic. All
 * three values are fixed at construction, and the reply is ignored whatever its codes.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SetBgPic extends BaseNetScene
{
	private Map<String, Object> params;

	public SetBgPic(String userId, int gameId, String image)
	{
		params = new HashMap<String, Object>();
		params.put("userId", userId);
		params.put("gameId", gameId);
		params.put("image", image);
	}
	
	@Override
	protected String getCommandPath()
	{
		return "/moment/setbgpic";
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
