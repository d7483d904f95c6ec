/*
 * Sends a sign-in for a role on a given day. Year, month and day go out as separate ints and also
 * as one joined date string under the key date.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.manager.AccountMgr;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SignIn extends BaseNetScene
{
	private Map<String, Object> params;
	
	public SignIn(long roleId, int year, int month, int day)
	{
		String userId = AccountMgr.getInstance().getPlatformAccountInfo().userId;
		params = new HashMap<String, Object>();
		params.put("userId", userId);
		params.put("roleId", roleId);
		params.put("year", year);
		params.put("month", month);
		params.put("day", day);
		
		String date = null;
		// Month and day below 10 get a leading zero, so month 3 becomes "03", 0 becomes "00" and
		// 11 stays "11". The year is not padded.
		if (month < 10)
		{
			date = year + "-0" + month;
		}
		else
		{
			date = year + "-" + month;
		}
		
		if (day < 10)
		{
			date = date + "-0" + day;
		}
		else
		{
			date = date + "-" + day;
		}
		
		params.put("date", date);
	}
	
	@Override
	protected String getCommandPath() 
	{
		return "/game/signin";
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
