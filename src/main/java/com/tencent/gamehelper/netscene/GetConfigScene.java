/*
 * Fetches the signed-in account's config using its platform user id and token. On success it
 * stores the strangerMessageBox setting as a boolean preference keyed per local user.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.global.GlobalPrefs;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.model.AppContact;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GetConfigScene extends BaseNetScene {
	private Map<String, Object> params = new HashMap<>();
	
	public GetConfigScene() {
		AccountMgr.PlatformAccountInfo info = AccountMgr.getInstance().getPlatformAccountInfo();
		params.put("userId", info.userId);
		params.put("token", info.token);
	}
	
	@Override
	protected String getCommandPath() {
		return "/user/getconfig";
	}

	@Override
	protected Map<String, Object> getRequestParams() {
		return params;
	}

	@Override
	protected int onResult(int cmd, int subCmd, String message, JSONObject data) {
		if (cmd == 0 && subCmd == 0) {
			JSONObject jsonData = data.optJSONObject("data");
			AppContact mySelfContact = AppContactManager.getInstance().getMySelfContact();
			// With no self contact the key uses id 0, for example KEY_STRANGER_FOLDER0.
			long myId = mySelfContact == null ? 0 : mySelfContact.f_userId;
			// The preference is written only when the key is present. A value of 1 gives true and
			// any other number gives false; a value that cannot be read as an int falls back to 1
			// and so gives true.
			if (jsonData != null && jsonData.has("strangerMessageBox")) {
				boolean value = jsonData.optInt("strangerMessageBox", 1) == 1 ? true : false;
				GlobalPrefs.getInstance().putBoolean2("KEY_STRANGER_FOLDER" + myId, value);
			}
		}
		return 0;
	}
}
