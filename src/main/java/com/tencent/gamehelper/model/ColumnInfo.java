/*
 * Holds one column entry as a database row and builds it from a JSON object. parseColumnInfo fills
 * a new instance from the JSON, taking the game id and order from its caller and the subscription
 * state from the JSON or a caller fallback. The static dbInfo, the f_id row id and the f_columnId
 * where-column are exposed to the DBItem base through the overrides.
 */
package com.tencent.gamehelper.model;

import com.google.gson.Gson;
import com.tencent.gamehelper.utils.JsonUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class ColumnInfo extends DBItem implements Serializable {
	/**
	 * Static fields initialise in textual order, so dbInfo must stay above CREATE_TABLE, which is
	 * derived from it.
	 */
	public static DBInfo		dbInfo		 = initAutoDBInfo(ColumnInfo.class);
	public static String 		CREATE_TABLE = getCreateSql(dbInfo);


	@DBFieldAnnotation(primaryKey = 1, defValue = "")
	public long f_id;

	public long f_columnId;			// 专栏Id
	public String f_name;			// 专栏名称
	public String f_icon;			// 封面
	public String f_author;			// 作者
	public String f_desc;			// 专栏描述
	public long	f_lastUpdate;		// 最后一次更新的时间
	public String f_subTotal;		// 订阅总数
	public int f_gameId;			// 所属游戏分类的Id
	public int f_order;				// 该专栏所属游戏分类下的排序
	public String f_tag;			// 专栏的Tag
	public long f_nextRemind;		// 下次更新的提醒时间

	public boolean shouldUpdate;	// 专栏对当前用户是否应该更新

	public long f_userId;  // 用户Id
	public int f_jumpType; // 跳转类型
	public boolean f_isSubscribed; // 该栏目是否被当前用户订阅了

	public boolean mManualUpdate;   // 手工更新标志

	@Override
	public DBInfo getDBInfo() {
		return dbInfo;
	}

	@Override
	public void setRowId(long rowId) {
		f_id = rowId;
	}

	@Override
	public long getRowId() {
		return f_id;
	}

	@Override
	public String[] getWhereArgs() {
		return new String[]{ "f_columnId" };
	}

	/**
	 * @param isSub 没有isSub字段时使用的订阅状态
	 */
	public static ColumnInfo parseColumnInfo(JSONObject propDetailObj, int gameId, boolean isSub,int order) {
		// A null object yields null; absent string keys become empty strings and absent int keys
		// become 0 through optString and optInt.
		if (propDetailObj == null)
			return null;
		ColumnInfo info = new ColumnInfo();
		info.f_columnId = JsonUtils.getLong(propDetailObj, "columnId");
		info.f_name = propDetailObj.optString("name");
		info.f_icon = propDetailObj.optString("icon");
		info.f_author = propDetailObj.optString("author");
		info.f_desc = propDetailObj.optString("desc");
		info.f_lastUpdate = propDetailObj.optInt("lastUpdate");
		info.f_subTotal = propDetailObj.optString("subTotal");
		info.f_gameId = gameId;
		info.f_order = order;
		info.f_tag = propDetailObj.optString("tag");
		info.f_nextRemind = JsonUtils.getLong(propDetailObj, "nextRemind");
		info.f_userId = JsonUtils.getLong(propDetailObj, "userId");
		info.f_jumpType = propDetailObj.optInt("jumpType");
		//没有isSub字段时使用传入的订阅状态
		if(propDetailObj.has("isSub")) {
			// Only the value 1 counts as subscribed, so {"isSub":0} gives false even when the
			// caller passed true; the parameter is used only when the key is absent.
			info.f_isSubscribed = propDetailObj.optInt("isSub") == 1;
		}else{
			info.f_isSubscribed =isSub;
		}
		// Without an "update" key the flag keeps its default of false.
		if (propDetailObj.has("update")) {
			info.shouldUpdate = (propDetailObj.optInt("update") == 1);
		}
		return info;
	}

	@Override
	public String toString() {
		return "" + new Gson().toJson(this);
	}
}
