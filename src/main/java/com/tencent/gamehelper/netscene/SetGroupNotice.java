/*
 * Sends new notice text for a group, identified by gameId, roleId and groupId, to
 * /game/setgroupnotice. The parameters are fixed at construction, and onResult ignores the reply,
 * showing nothing on failure.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SetGroupNotice extends BaseNetScene
{
	private Map<String, Object> params;

	public SetGroupNotice(int gameId, long roleId, long groupId, String notice)
	{
		params = new HashMap<String, Object>();
		params.put("gameId", gameId);
		params.put("roleId", roleId);
		params.put("groupId", groupId);
		params.put("notice", notice);
	}
	
	@Override
	protected String getCommandPath() 
	{
		return "/game/setgroupnotice";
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
