/*
 * Sends the user's strangerMessageBox setting to /user/setconfig along with the account token. On
 * success it saves whether that setting equals 1 as a boolean preference keyed per user.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.global.GlobalPrefs;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.model.AppContact;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SetStrangerMessageBox extends BaseNetScene
{
	private Map<String, Object> params;
	/**
	 * The initial 1 is always replaced by the constructor argument.
	 */
	private int strangerMessageBox = 1;
	
	public SetStrangerMessageBox(int strangerMessageBox)
	{
		AccountMgr.PlatformAccountInfo platAccount = AccountMgr.getInstance().getPlatformAccountInfo();
		params = new HashMap<String, Object>();
		params.put("userId", platAccount.userId);
		params.put("token", platAccount.token);
		params.put("strangerMessageBox", strangerMessageBox);
		this.strangerMessageBox = strangerMessageBox;
	}
	
	@Override
	protected String getCommandPath() 
	{
		return "/user/setconfig";
	}

	@Override
	protected Map<String, Object> getRequestParams() 
	{
		return params;
	}
	
	@Override
	protected int onResult(int retCode, int resultCode, String resultMsg,
			JSONObject param) 
	{
		if (retCode == 0 && resultCode == 0)
		{
			AppContact mine = AppContactManager.getInstance().getMySelfContact();
			// Only 1 gives true; 0, 2 or any other value stores false.
			boolean isUnPackStrangerMessageBox = (strangerMessageBox == 1);
            String key = "KEY_STRANGER_FOLDER";
            // The key ends in the contact's userId; for example, 42 gives KEY_STRANGER_FOLDER42.
            // With no own contact, the key becomes KEY_STRANGER_FOLDER0.
            long userId = mine != null ? mine.f_userId : 0;
            key += userId;
            GlobalPrefs.getInstance().putBoolean2(key, isUnPackStrangerMessageBox);
		}
		return 0;
	}

}
