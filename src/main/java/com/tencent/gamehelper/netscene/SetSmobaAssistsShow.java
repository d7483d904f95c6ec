/*
 * Sends up to six isShow switches for a user in one game to /play/setsmobaassists. The gameId and
 * userId values are always sent, and each switch goes out only when it is zero or more. The reply
 * is not read.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SetSmobaAssistsShow extends BaseNetScene
{
	private Map<String, Object> params;
	
	// 传入负数的项不上报
	public SetSmobaAssistsShow(int gameId, String userId, int isShowBattle, int isShowPrivacy, int isShowSkill, 
			int isShowIntro, int isShowQueue, int isShowEquip)
	{
		params = new HashMap<String, Object>();
		params.put("gameId", gameId);
		params.put("userId", userId);
		// For example, isShowSkill 1 with every other switch set to -1 sends just gameId, userId
		// and isShowSkill. A value of 0 counts as a setting and is sent.
		if (isShowBattle >= 0)
		{
			params.put("isShowBattle", isShowBattle);
		}
		if (isShowPrivacy >= 0)
		{
			params.put("isShowPrivacy", isShowPrivacy);
		}
		if (isShowSkill >= 0)
		{
			params.put("isShowSkill", isShowSkill);
		}
		if (isShowIntro >= 0)
		{
			params.put("isShowIntro", isShowIntro);
		}
		if (isShowQueue >= 0)
		{
			params.put("isShowQueue", isShowQueue);
		}
		if (isShowEquip >= 0)
		{
			params.put("isShowEquip", isShowEquip);
		}
	}

	@Override
	protected String getCommandPath()
	{
		return "/play/setsmobaassists";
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
