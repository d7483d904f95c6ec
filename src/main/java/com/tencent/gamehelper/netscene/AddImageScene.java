/*
 * Sends a user id and an image list to the add-image endpoint; the list arrives already serialized
 * as a JSON string, and the reply is not read because onResult always returns 0.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 添加图片url
 */
public class AddImageScene extends BaseNetScene {
	private Map<String, Object> params = new HashMap<>();
	
	public AddImageScene(String userId, String json) {
		params.put("userId", userId);
		params.put("imageList", json);
	}

	@Override
	protected String getCommandPath() {
		return "/near/addimage";
	}
	@Override
	protected Map<String, Object> getRequestParams() {
		return params;
	}
	
	@Override
	protected int onResult(int cmd, int subCmd, String message, JSONObject data) {
		return 0;
	}
}
