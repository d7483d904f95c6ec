/*
 * Models a comment and its replies, built from one of two JSON layouts and stored as a database
 * row. The JSON constructor reads a layout with a seconds-based "time", a nested "custom" JSON
 * string and a "userinfo" object. parseComment reads a flatter layout and also builds each reply.
 * Replies live as a JSON array string in f_subCommentInfos: joinSubComment prepends to it,
 * removeSubComment filters it, and getSubCommentList parses its leading entries into Comment
 * objects. deepClone copies the whole object through Java serialization.
 */
package com.tencent.gamehelper.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.tencent.gamehelper.ui.information.comment.config.CommentReplyConfig;
import com.tencent.gamehelper.utils.JsonUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评论信息
 */
public class Comment extends DBItem implements Serializable {
	/**
	 * Fixed so that bytes written by deepClone, or by any other serialization of this class, stay
	 * readable after compatible field changes.
	 */
	private static final long serialVersionUID = -1834377115069491270L;
	public static DBInfo dbInfo = initAutoDBInfo(Comment.class);
	public static String CREATE_TABLE = getCreateSql(dbInfo);

	public @DBFieldAnnotation(defValue = "", primaryKey = 1)
	long f_id;

	public String f_commentId; // 评论ID
	public long f_iInfoId;
	public String f_content; // 评论内容
	public long f_commentTime; // 评论时间
	public String f_userId; // 用户id
	public String f_userName; // 用户名称
	public String f_userIcon; // 用户头像地址
	public int f_sex; // 性别
	public String f_roleIcon; // 角色头像
	public long f_roleId; // 角色id
	public String f_roleName; // 角色名称
	public String f_roleLevel; // 角色等级
	public String f_areaName; // 区
	public String f_serverName; // 服
	public String f_roleJob; // 角色职业
	public int f_online; // 是否在线

	public String f_targetId; // 资讯id

	public int f_goodAmount; // 点赞数
	public String f_reviewedContent; // 被评论内容
	/**
	 * Holds a JSON array of objects whose keys are those parseComment reads, such as "commentId",
	 * "message" and "parentId".
	 */
	public String f_subCommentInfos; // 子评论列表
	public String f_parentCommentId;// 主评论id
	public String f_reviewedName;// 被评论人
	public long f_reviewedId; // 被评论人用户ID
	public boolean f_isGood;// 是否点赞 true/false
	public String f_roleDesc;
	public int f_moreReply; // 是否显示查看更多
	public long f_replyUserId; // 被回复的用户Id
	public String f_replyNickName; // 好友昵称 用户回复
	public long f_replyRoleId; // 好友角色Id
	public int f_replyVest; // 好友角色的卡片Id
	public String f_subReplyCommentId;// 子评论ID
	public int f_isNew; // 是否是NEW标识

	public int f_type;
	/**
	 * Zero means not yet chosen; getSubCommentList then takes the configured count and caps it at
	 * the number of stored replies.
	 */
	public int showReplyNum; // 展示子评论列表数量
	public int f_totalReplyNum; //总的的子评论数量

	public int f_jumpType; // 跳转类型
	public int f_replyJumpType; // 被回复用户Id的跳转类型
	public int f_vest;

	public String f_support;   // 是否有人支持；
	public int f_supportColor; // 支持字的颜色；
	public String f_vipTips;   // 等级控制字段；

	public String f_color; // 名字颜色；
	public String f_userLevel; // 用户等级；
	public String f_border;

	/**
	 * Every field reached from this object, this list included, must be serializable for deepClone
	 * to succeed.
	 */
	public List<Comment> subCommentList; // 子评论列表
	public boolean f_isHotComment;

	public Comment() {

	}

	/**
	 * A null object leaves every field at its default.
	 */
	public Comment(JSONObject jsonDic) {
		if (jsonDic != null) {
			f_commentId = jsonDic.optString("id");
			f_content = jsonDic.optString("content");
			// Scales seconds to milliseconds, so a "time" of 1500 becomes 1500000; parseComment
			// stores its "time" unscaled.
			f_commentTime = JsonUtils.getLong(jsonDic, "time") * 1000;
			f_goodAmount = jsonDic.optInt("up");
			f_reviewedContent = jsonDic.optString("reviewedContent");
			f_targetId = jsonDic.optString("targetid");
			f_isGood = jsonDic.optBoolean("isgood");
			f_roleDesc = jsonDic.optString("roleDesc");

			// "custom" is a JSON object encoded as a string; if it fails to parse, the stack trace
			// is printed and only the user id, reply name and reply role id stay unset.
			String custom = jsonDic.optString("custom");
			if(!TextUtils.isEmpty(custom)){
				try {
					JSONObject jsonObject = new JSONObject(custom);
					f_userId = jsonObject.optString("userId", "");
					f_reviewedName = jsonObject.optString("replyName");
					f_reviewedId = JsonUtils.getLong(jsonObject, "replyRoleId");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			JSONObject userObj =jsonDic.optJSONObject("userinfo");
			if(userObj != null){
				f_userIcon =userObj.optString("head");
				f_userName =userObj.optString("nick");
				f_sex = userObj.optInt("gender");
			}
		}
	}
	/**
	 * Returns null for a null object. Every instance it builds has f_isNew set to 1. Reply fields
	 * come from "friendNickname" and "friendRoleId" at the top level, and from the reply user's
	 * id, vest and jump type inside "friendInfo".
	 */
	public static Comment parseComment(JSONObject propDetailObj) {
		if (propDetailObj == null)
			return null;
		Comment comment = new Comment();
		if (propDetailObj.has("targetid")) {
			comment.f_targetId = propDetailObj.optString("targetid");
		}
		comment.f_commentId = propDetailObj.optString("commentId");
		comment.f_content = propDetailObj.optString("message");
		comment.f_commentTime = JsonUtils.getLong(propDetailObj, "time");
		comment.f_userName = propDetailObj.optString("nickname");
		comment.f_userIcon = propDetailObj.optString("avatar");
		comment.f_subCommentInfos = propDetailObj.optString("subCommentInfos");
		comment.f_userId = propDetailObj.optString("userId");
		comment.f_goodAmount = propDetailObj.optInt("likes");
		comment.f_isGood = propDetailObj.optInt("like") == 1;

		comment.f_roleId = JsonUtils.getLong(propDetailObj, "roleId");
		comment.f_roleName = propDetailObj.optString("roleName");
		comment.f_roleLevel = propDetailObj.optString("level");
		comment.f_areaName = propDetailObj.optString("areaName");
		comment.f_serverName = propDetailObj.optString("serverName");
		comment.f_roleJob = propDetailObj.optString("roleJob");

		comment.f_replyNickName = propDetailObj.optString("friendNickname");
		comment.f_replyRoleId = JsonUtils.getLong(propDetailObj, "friendRoleId");

		JSONObject userObj = propDetailObj.optJSONObject("friendInfo");
		if(userObj != null){
			comment.f_replyUserId= JsonUtils.getLong(userObj, "userId");
			comment.f_replyVest= userObj.optInt("vest");
			comment.f_replyJumpType = userObj.optInt("jumpType");
		}

		comment.f_parentCommentId = propDetailObj.optString("parentId");
		comment.f_moreReply = propDetailObj.optInt("more");
		comment.f_iInfoId = JsonUtils.getLong(propDetailObj, "iInfoId");
		comment.f_subReplyCommentId = propDetailObj.optString("replyCommentId");
		comment.f_sex = propDetailObj.optInt("sex");
		comment.f_isNew = 1;

		comment.f_support = propDetailObj.optString("support");
		comment.f_supportColor = propDetailObj.optInt("supportColor");
		comment.f_vipTips = propDetailObj.optString("v");
		comment.f_color = propDetailObj.optString("color");

		comment.f_border = propDetailObj.optString("border");
		comment.f_vest = propDetailObj.optInt("vest");
		comment.f_userLevel = propDetailObj.optString("userLevel");
		comment.f_roleDesc = propDetailObj.optString("roleDesc");
		comment.f_online = propDetailObj.optInt("online");
		comment.f_jumpType = propDetailObj.optInt("jumpType");
		return comment;
	}

	/**
	 * 获取指定评论下的子评论列表
	 */
	public static List<Comment> getSubCommentList(Comment comment) {
		// Returns null when no replies are stored, but an empty or partly filled list when parsing
		// fails, because the exception is swallowed. The method also writes f_totalReplyNum and
		// showReplyNum back onto the comment it is given.
		if (TextUtils.isEmpty(comment.f_subCommentInfos)) {
			return null;
		}
		List<Comment> subCommentList = new ArrayList<Comment>();
		try {
			JSONArray jsonArray = new JSONArray(comment.f_subCommentInfos);
			comment.f_totalReplyNum = jsonArray.length();
			//未设置时读取配置的展示数量；
			if(comment.showReplyNum == 0){
				comment.showReplyNum = CommentReplyConfig.getShowReplyNum();
			}

			// Caps the count at the array length: with 5 stored replies and a configured 8, only 5
			// are parsed, while a configured 3 parses the first 3.
			if(comment.showReplyNum > jsonArray.length())
			{
				comment.showReplyNum = jsonArray.length();
			}

			for (int i = 0; i < comment.showReplyNum; i++) {
				// An element that is not a JSON object gives a null entry in the list, since
				// parseComment returns null for it.
				Comment subComment = parseComment(jsonArray.optJSONObject(i));
				subCommentList.add(subComment);
			}
		} catch (Exception e) {
		}
		return subCommentList;
	}

	/**
	 * Copies only the listed fields of the reply into a JSON object and places it before the
	 * existing entries, so the newest reply comes first. The new array is built from scratch
	 * because JSONArray.put appends. On a JSON error the stack trace is printed and
	 * f_subCommentInfos is left unchanged.
	 */
	public void joinSubComment(Comment comment) {
		JSONObject subCommentJs = new JSONObject();
		try {
			subCommentJs.put("roleId", comment.f_roleId);
			subCommentJs.put("userId", comment.f_userId);
			subCommentJs.put("message", comment.f_content);
			subCommentJs.put("friendUserId", comment.f_replyUserId);
			subCommentJs.put("parentId", comment.f_parentCommentId);
			subCommentJs.put("commentId", comment.f_commentId);
			subCommentJs.put("nickname", comment.f_userName);
			subCommentJs.put("friendRoleId", comment.f_replyRoleId);
			subCommentJs.put("friendNickname", comment.f_replyNickName);
			subCommentJs.put("replyCommentId", comment.f_subReplyCommentId);
			JSONArray oriSubCommentArray;
			if (TextUtils.isEmpty(this.f_subCommentInfos)) {
				oriSubCommentArray = new JSONArray();
			} else {
				oriSubCommentArray = new JSONArray(this.f_subCommentInfos);
			}
			JSONArray newSubCommentArray = new JSONArray();
			newSubCommentArray.put(subCommentJs);
			for (int i = 0; i < oriSubCommentArray.length(); i++) {
				newSubCommentArray.put(oriSubCommentArray.optJSONObject(i));
			}
			this.f_subCommentInfos = newSubCommentArray.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	//删除子评论；
	public void removeSubComment(String subCommentId){
		// An empty id leaves the replies untouched; every entry whose "commentId" equals the id is
		// dropped, so duplicates are all removed.
		if(TextUtils.isEmpty(subCommentId)){
			return;
		}
		try{
			JSONArray subCommentArray ;
			if(TextUtils.isEmpty(this.f_subCommentInfos)){
				subCommentArray=new JSONArray();
			}else {
				subCommentArray=new JSONArray(this.f_subCommentInfos);
			}

			JSONArray newSubCommentArray=new JSONArray();
			for (int i=0;i<subCommentArray.length();i++){
				JSONObject subComment = subCommentArray.optJSONObject(i);
				if (subCommentId.equals(subComment.optString("commentId"))){
					continue;
				}
				newSubCommentArray.put(subComment);
			}
			// Removing from an empty store rewrites it as the string "[]".
			this.f_subCommentInfos = newSubCommentArray.toString();
		}catch (JSONException ex){
			ex.printStackTrace();
		}
	}

	@Override
	public String toString() {
		return "" + new Gson().toJson(this);
	}

	@Override
	public DBInfo getDBInfo() {
		return dbInfo;
	}

	/**
	 * No row id is kept; rows of this class are matched by f_commentId through getWhereArgs
	 * instead.
	 */
	@Override
	public void setRowId(long rowId) {
	}

	@Override
	public long getRowId() {
		return 0;
	}

	@Override
	public String[] getWhereArgs() {
		return new String[]{"f_commentId"};
	}

	/**
	 * Writes this object to an in-memory byte stream and reads it back, giving a copy that shares
	 * no objects with the source, subCommentList included. Returns null if writing or reading
	 * fails, for example when a reachable field cannot be serialized. Callers must cast the result
	 * to Comment.
	 */
	public Object deepClone() {

		{
			// 将对象写到流里
			ByteArrayOutputStream bo = new ByteArrayOutputStream();
			ObjectOutputStream oo = null;
			ByteArrayInputStream bi;
			ObjectInputStream oi = null;
			try {
				oo = new ObjectOutputStream(bo);
				oo.writeObject(this);
				// 从流里读出来
				bi = new ByteArrayInputStream(bo.toByteArray());
				oi = new ObjectInputStream(bi);
				return (oi.readObject());
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} finally {
				if (bo != null) {
					try {
						bo.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

				if (oo != null) {
					try {
						oo.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

				if (oi != null) {
					try {
						oi.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			return null;
		}
	}
}
