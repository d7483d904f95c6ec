/*
 * Builds and sends a play-detail request for one match, identified by roleId, the two server ids,
 * gameSeq and pvpType. On failure it shows the server message as a toast.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.view.TGTToast;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GetPlayDetail extends BaseNetScene
{
	private Map<String, Object> params;

	public GetPlayDetail(int roleId, int pvpSvrId, int battleSvrId, int gameSeq, int pvpType)
	{	
		params = new HashMap<String, Object>();
		params.put("userId", AccountMgr.getInstance().getPlatformAccountInfo().userId);
		GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
		// With no current game, the gameId key is left out of the request entirely rather than
		// sent empty.
		if (gameItem != null)
		{
			params.put("gameId", gameItem.f_gameId);
		}
		params.put("roleId", roleId);
		params.put("gameSvrId", pvpSvrId);
		params.put("relaySvrId", battleSvrId);
		params.put("gameSeq", gameSeq);
		params.put("pvpType", pvpType);
	}
	
	@Override
	protected String getCommandPath()
	{
		return "/play/getplaydetail";
	}

	@Override
	protected Map<String, Object> getRequestParams()
	{
		return params;
	}

	@Override
	protected int onResult(int retCode, int resultCode, String resultMsg, JSONObject param)
	{
		if (retCode != 0 || resultCode != 0)
		{
			// Concatenating with "" turns a null resultMsg into the text "null" instead of
			// throwing.
			TGTToast.showToast("" + resultMsg);
		}
		return 0;
	}

}
