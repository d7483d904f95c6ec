/*
 * Holds one player's rank row, filled from a JSONObject by the constructor. RankInfoItemView reads
 * these public fields to draw a friend or a global row.
 */
package com.tencent.gamehelper.rank;

import com.tencent.gamehelper.utils.JsonUtils;

import org.json.JSONObject;

public class RankInfo {

	public int friendType;
	public int rating;
	public int chickenNum;
	public int rank;
	/**
	 * kd, winRate and top10Rate are stored scaled by 100, and perKills by 10; RankInfoItemView
	 * divides them back for display.
	 */
	public int kd;
	public int kills;
	public int top10Rate;
	public String roleIcon;
	public String roleName;
	public long   roleId;
	public String originalRoleId;
	
	// global
	public int perKills;
	public int winRate;
	public int total;
	public int value;

	/**
	 * A null object leaves every field at its Java default (0 or null). Otherwise optInt and
	 * optString give 0 or "" for missing keys, so a missing rank reads as 0, which the view treats
	 * as no rank.
	 */
	public RankInfo(JSONObject jo) {
		
		if(null == jo) return;
		
		friendType = jo.optInt("friend_type");
		rating = jo.optInt("rating");
		chickenNum = jo.optInt("chicken_num");
		rank = jo.optInt("rank");
		kd = jo.optInt("kd");
		kills = jo.optInt("kills");
		top10Rate = jo.optInt("top10_rate");
		roleIcon = jo.optString("roleIcon");
		roleName = jo.optString("roleName");
		roleId = JsonUtils.optLong(jo, "roleId");
		originalRoleId = jo.optString("originalRoleId");
		
		// global
		perKills = jo.optInt("per_kills");
		winRate = jo.optInt("win_rate");
		total = jo.optInt("total");
		value = jo.optInt("value");
	}
}
