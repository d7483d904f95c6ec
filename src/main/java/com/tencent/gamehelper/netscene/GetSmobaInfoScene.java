/*
 * Looks up the hero avatars used in match records for a batch of battles. The constructor flattens
 * a map of openId to battle ids into keys of the form battleId|openId and sends them as one JSON
 * array string. The reply object is keyed by the same strings. parseBattles turns it back into a
 * map from openId to battleId to HonorPicInfo, and handleReturnCode returns that map.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.common.log.TLog;
import com.tencent.honor_img.HonorPicInfo;
import com.tencent.gamehelper.global.ServerConfig;
import com.tencent.gamehelper.utils.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 根据BattleID和OpenID，返回战绩中使用的英雄头像。
 *
 * 提交json格式数据
 *
 */

public class GetSmobaInfoScene extends BizScene {

	private Map<String, Object> params = new HashMap<>();
	private List<String> battleKeys = new ArrayList<>();

	@Override
	protected Object handleReturnCode(JSONObject jsonData) {
		return parseBattles(jsonData);
	}

	public GetSmobaInfoScene(Map<String, Set<String>> battleInfos) {
		// Example: an entry o1 mapped to {b1, b2} gives the keys b1|o1 and b2|o1; an empty map
		// sends [].
		for (Map.Entry<String, Set<String>> battleInfo : battleInfos.entrySet()) {
			for (String battleId : battleInfo.getValue()) {
				battleKeys.add(battleId + "|" + battleInfo.getKey());
			}
		}
		JSONArray battles = new JSONArray(battleKeys);
		params.put("battles", battles.toString());
		TLog.d("HonorPicScene", "battles:" + battles.toString());
	}

	@Override
	protected String getCommandPath() {
		return "/play/getsmobainfo";
	}

	@Override
	protected Map<String, Object> getRequestParams() {
		return params;
	}

	/**
	 *
	 * [openId][battleId][HonorPicInfo]
	 *
	 */
	protected Map<String, Map<String, HonorPicInfo>> parseBattles(JSONObject jsonData) {
		// The response is keyed by those same battle keys; an empty object makes names() return
		// null, which gives an empty map.
		JSONArray nameArray = jsonData.names();
		Map<String, Map<String, HonorPicInfo>> storeBattles = new HashMap<>();
		if (nameArray == null) {
			return storeBattles;
		}
		for (int i = 0; i < nameArray.length(); i++) {
			String battleKey = nameArray.optString(i);
			// 键的格式为 battleId|openId
			int separatorIndex = battleKey.lastIndexOf("|");
			String openId = battleKey.substring(separatorIndex + 1);
			String battleId = battleKey.substring(0, separatorIndex);
			Map<String, HonorPicInfo> roleBattleInfos = storeBattles.get(openId);
			if (roleBattleInfos == null) {
				roleBattleInfos = new HashMap<>();
				storeBattles.put(openId, roleBattleInfos);
			}
			HonorPicInfo honorPicInfo = new HonorPicInfo();
			honorPicInfo.f_openId = openId;
			// Both the inner-map key and f_battleId use this underscore form.
			battleId = battleId.replace("|", "_");
			honorPicInfo.f_battleId = battleId;

			JSONObject battleObject = jsonData.optJSONObject(battleKey);
			honorPicInfo.f_roleId = JsonUtils.getLong(battleObject, "roleId");
			honorPicInfo.f_roleName = battleObject.optString("roleName");

			String heroIcon = battleObject.optString("heroIcon");
			honorPicInfo.f_heroIcon = heroIcon;
			honorPicInfo.f_heroId = battleObject.optInt("heroId");
			honorPicInfo.f_heroName = battleObject.optString("heroName");
			roleBattleInfos.put(battleId, honorPicInfo);
			// Per-entry logging happens only when ServerConfig.isDebug is set.
			if (ServerConfig.isDebug) {
				TLog.d("HonorPicScene", battleKey + ", " + battleObject);
			}

		}
		return storeBattles;
	}
}
