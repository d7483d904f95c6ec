/*
 * Static helpers for chat messages and sessions. They turn a message or session into summary or
 * display text chosen by its integer type, and they read, build and merge the emojiLinks JSON.
 * That JSON is an array whose first entry is [type, begin, length, paramJsonString, optional
 * extra], and buildEmojiLinksJson writes the same layout that the parse methods read. Other
 * helpers measure text in UTF-8 bytes and chars around emoji items and parse server dimension
 * strings. saveRemindMsg stores remind messages, and when a group holds more than one record it
 * fills placeholders in the text, rewrites the first link's param through mergeEmojiLinkParams and
 * collapses the group's stored messages into one row.
 */
package com.tencent.gamehelper.ui.chat;

import android.graphics.Point;
import android.text.TextUtils;

import com.tencent.common.log.TLog;
import com.tencent.common.threadutil.BackgroundExecutor;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.event.EventManager;
import com.tencent.gamehelper.global.GameInitializer;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.model.RemindMsg;
import com.tencent.gamehelper.model.Session;
import com.tencent.gamehelper.storage.MsgStorage;
import com.tencent.gamehelper.storage.RemindMsgStorage;
import com.tencent.gamehelper.ui.chat.image.ChatImageHelper;
import com.tencent.gamehelper.ui.chat.emoji.EmojiItem2;
import com.tencent.gamehelper.ui.chat.emoji.EmojiParser;
import com.tencent.gamehelper.ui.region.PlayTogetherProxy;
import com.tencent.gamehelper.utils.DisplayUtil;
import com.tencent.gamehelper.utils.ImageUtils;
import com.tencent.gamehelper.utils.JsonUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatUtil {
	/**
	 * 获取消息概述
	 */
	public static String getMsgSummary(MsgInfo msg){
		// A null message gives null rather than an empty summary.
		if(msg == null){
			return null;
		}

		switch (msg.f_type) {
			case 0:
				// 文字
				return EmojiParser.applyEmojiStyles(msg.f_content, msg.f_emojiLinks);
			case 2:
				// URL
				String urlStr = "[链接]";
				// The title comes from the first link's param object; if the links can't be
				// parsed, only the bracket prefix is returned.
				JSONObject linkJson = parseMsgLinkInfo(msg);
				if(linkJson != null){
					urlStr = urlStr + linkJson.optString("title", "");
				}
				return urlStr;
			case 3:
				// String concatenation turns a null content into the text "null" instead of
				// returning null.
				return "" + msg.f_content;
			default:
				return "" + msg.f_content;
		}
	}

	/**
	 * 获取会话概述
	 */
	public static CharSequence getSessionSummary(Session session, int width, int height) {
		if(session == null) {
			return null;
		}

		switch (session.f_msgType) {
		case 0:
			// Only type 0 uses width and height, which are passed on to size the emoji images.
			return EmojiParser.parseEmojiText(session.f_msgContent, session.f_emojiLinks, width, height);
		case 1:
		case 11:
			return "[图片]";
		case 2:
			String urlStr = "[链接]";
			JSONObject linkJson = parseSessionLinkInfo(session);
			if(linkJson != null){
				urlStr = urlStr + linkJson.optString("title", "");
			}
			return urlStr;
		case 3:
			// Types 3, 6 and 15 return the raw content, so a null content stays null, unlike the
			// cases built with "" + content.
			return session.f_msgContent;
		case 4:
		case 5:
			String summary = "[红包]";
			// Types 4 and 5 append the "message" field of the first link's param object, or
			// nothing when it is absent.
			JSONObject json = parseSessionLinkInfo(session);
			if(json != null){
				summary = summary + json.optString("message", "");
			}
			return summary;
		case 6:
			return session.f_msgContent;
		case 8:
			return "[看看我们的距离]";
		case 7:
		case 10:
		case 12:
		case 9:
			return "" + session.f_msgContent;
		case 15:
			return session.f_msgContent;
		case 17:
			return "[开黑邀请]";
		case 18:
			return "[战报]";
		case 36:
			return "[我掷了一个骰子]";
		default:
			return "" + session.f_msgContent;
		}
	}
	
	/**
	 * 获取MSG link信息
	 */
	/**
	 * The header JSON that a message's first link carries under "head" (its "param" is the
	 * sender's header), or null when there is none.
	 */
	public static JSONObject getHeadJson(MsgInfo msgInfo){
		JSONObject linkJson = parseMsgLinkInfo(msgInfo);
		return linkJson == null ? null : linkJson.optJSONObject("head");
	}

	/**
	 * Parses emojiLinks as an array, takes entry 0 as an array and parses its index 3 as an
	 * object. Any exception is caught and gives null: null or empty links, a first entry that
	 * isn't an array, or a missing index 3 (optString returns "", which is not valid JSON).
	 * Example: [[2,0,5,"{\"title\":\"x\"}"]] gives {"title":"x"}.
	 */
	public static JSONObject parseMsgLinkInfo(MsgInfo msgInfo){
		JSONObject linkJson = null;
		if(msgInfo != null){
			try {
				JSONArray emojiJsonArray = new JSONArray(msgInfo.f_emojiLinks);
				if(emojiJsonArray.length() > 0){
					JSONArray emojiArray = emojiJsonArray.optJSONArray(0);
					linkJson = new JSONObject(emojiArray.optString(3));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return linkJson;
	}

	/**
	 * 获取SESSION link信息
	 */
	public static JSONObject parseSessionLinkInfo(Session session){
		// Session counterpart of parseMsgLinkInfo. Here only JSONException is caught, so a missing
		// entry or unparsable text gives null, while other exceptions pass to the caller.
		if(session == null){
			return null;
		}

		try {
			JSONArray emojiJsonArray = new JSONArray(session.f_emojiLinks);
			if(emojiJsonArray.length() > 0){
				JSONArray emojiArray = emojiJsonArray.optJSONArray(0);
				return new JSONObject((String)emojiArray.get(3));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Copies bytes from start (inclusive) to end (exclusive) and decodes them as UTF-8. start must
	 * not exceed end and both must lie within the array. Example: the bytes of "a中" (1 + 3 bytes)
	 * with start 1 and end 4 give "中".
	 */
	public static String decodeUtf8(byte[] bytes, int start, int end) {
		byte[] data = new byte[end - start];
		int m = 0;
		for (int i = start; i < end; i++) {
			data[m++] = bytes[i];
		}
		String result = "";
		try {
			result = new String(data, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Starts from the input's UTF-8 byte count and subtracts each item's byte delta while the
	 * item's position is below the running index. It stops at the first item at or past that
	 * index, so the items must be sorted by position. Example: 10 bytes and a type 1 item of
	 * length 1 at position 2 give 10 - (2 - 1) = 9.
	 */
	public static int adjustIndexForEmoji(CharSequence input, List<EmojiItem2> emjojiItems) {
		int adjustIndex = getUtf8Length(input);
		for (EmojiItem2 emojiItem : emjojiItems) {
			if (emojiItem.position >= adjustIndex) {
				break;
			}
			adjustIndex -= ChatUtil.getUtf8LengthDelta(emojiItem);
		}
		return adjustIndex;
	}

	/**
	 * Types 16 and 17 measure the displayed text in chars (the nickname, or the raw param); other
	 * types use the stored length. A null param for type 17 gives 0.
	 */
	public static int getEmojiLinkLength(EmojiItem2 emojiLink) {
		int length = 0;
		if (emojiLink.type == 16) {
			String nickName = ChatUtil.getNickname(emojiLink.param);
			if (nickName != null) {
				length = nickName.length();
			}
		} else if (emojiLink.type == 17) {
			if (emojiLink.param != null)
				length = emojiLink.param.length();
		} else {
			length = emojiLink.length;
		}
		return length;
	}

	/**
	 * 解析用户昵称
	 * @param param json格式，取 nickname，没有则取 roleName
	 */
	public static String getNickname(String param) {
		// The presence of the key decides the choice, so an empty "nickname" still wins over
		// roleName. Invalid JSON, or neither key present, gives "".
		String result = "";
		try {
			JSONObject json = new JSONObject(param);
			if (json.has("nickname")) {
				result = json.optString("nickname");
			} else {
				result = json.optString("roleName");
			}
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * 获取字符串的Utf8长度
	 */
	public static int getUtf8Length(CharSequence input) {
		int len = 0;
		try {
			// Null or empty input counts as 0. Otherwise bytes are counted, not chars: "a" is 1
			// and "中" is 3.
			if(input != null && !TextUtils.isEmpty(input)) {
				String source = input.toString();
				byte[] bytes = source.getBytes("UTF-8");
				len = bytes.length;
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return len;
	}

	/**
	 * 获取Emoji的Utf8长度差
	 */
	public static int getUtf8LengthDelta(EmojiItem2 emojiItem) {
		// Builds the text the item stands for: "em" for type 1, the nickname for types 5 and 16,
		// the param for type 17 and "" for the rest. The result is that text's UTF-8 length minus
		// the item's stored length. Example: nickname "张三" (6 bytes) with length 1 gives 5. A null
		// type 17 param becomes the text "null".
		String input = "";
		if (emojiItem.type == 1) {
			input = "em";
		} else if (emojiItem.type == 5 || emojiItem.type == 16) {
			input = ChatUtil.getNickname(emojiItem.param);
		} else if (emojiItem.type == 17) {
			input = "" + emojiItem.param;
		}

		return getUtf8Length(input) - emojiItem.length;
	}

	/**
	 * 获取Emoji的字符串长度差
	 */
	public static int getCharLengthDelta(EmojiItem2 emojiItem) {
		// Same substitution as getUtf8LengthDelta, but counted in chars, for char-based offsets.
		// "张三" with length 1 gives 2 - 1 = 1.
		String input = "";
		if (emojiItem.type == 1) {
			input = "em";
		} else if (emojiItem.type == 5 || emojiItem.type == 16) {
			input = ChatUtil.getNickname(emojiItem.param);
		} else if (emojiItem.type == 17) {
			input = "" + emojiItem.param;
		}

		return input.length() - emojiItem.length;
	}

	/**
	 * 构造EmojiLinks json
	 * @param emojiType 表情类型
	 * @param begin 开始位置
	 * @param length 表情长度
	 * @param map json参数
	 */
	public static String buildEmojiLinksJson(int emojiType, int begin, int length, Map<String, Object> map){
		// Produces a one-entry array whose param object is serialized as a string. Example: type
		// 2, begin 0, length 4 and {"title":"a"} give [[2,0,4,"{\"title\":\"a\"}"]]. map must not
		// be null, and on JSONException the result is "".
		String jsonRet = "";
		try {
			JSONArray array = new JSONArray();
			JSONArray emojiArray = new JSONArray();
			emojiArray.put(0, emojiType);
			emojiArray.put(1, begin);
			emojiArray.put(2, length);

			JSONObject jsonObject = new JSONObject();
			Set<Entry<String, Object>> entrys = map.entrySet();
			Iterator<Entry<String, Object>> iterator = entrys.iterator();
			while (iterator.hasNext()) {
				Map.Entry<String, Object> mapEntry = iterator.next();
				jsonObject.put(mapEntry.getKey(), mapEntry.getValue());
			}
			emojiArray.put(3, jsonObject.toString());
			array.put(0, emojiArray);
			jsonRet = array.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonRet;
	}
	
	/**
	 * 解析emoji link，取第一个
	 */
	public static EmojiItem2 parseEmojiLink(MsgInfo api){
		// Reads only the first link. Entries 0 to 2 must be present and hold integers; a missing
		// one throws JSONException and gives null. The param at index 3 may be absent (null), and
		// a fifth element becomes extra.
		if(api == null){
			return null;
		}
		
		EmojiItem2 emojiItem2 = null;
		try {
			JSONArray emojiJsonArray = new JSONArray(api.f_emojiLinks);
			if(emojiJsonArray.length() > 0){
				JSONArray emojiArray = emojiJsonArray.optJSONArray(0);
				int type = (Integer)emojiArray.get(0);
				int begin = (Integer)emojiArray.get(1);
				int length = (Integer)emojiArray.get(2);
				String param = (String)emojiArray.opt(3);

				emojiItem2 = new EmojiItem2(type, begin, length, param);
				if(emojiArray.length() == 5){
					emojiItem2.extra = (String)emojiArray.opt(4);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return emojiItem2;
	}

	/**
	 * 获取消息展示文字
	 */
	public static CharSequence getMsgDisplayText(MsgInfo msgInfo){
		if(msgInfo == null){
			return null;
		}

		switch (msgInfo.f_type) {
			case 0:
				// 文字
				int size = DisplayUtil.dp2px(GameInitializer.getInstance().getContext(), 18);
				return EmojiParser.parseEmojiText("" + msgInfo.f_content, msgInfo.f_emojiLinks, size, size);
			case 1:
			case 11:
				return "[图片]";
			case 2:
				return "[我分享了一个连接]";
			case 3:
				return "" + msgInfo.f_content;
			case 4:
				return "[我发了一个红包]";
			case 5:
				return "[红包领取提示]";
			case 8:
				return "[看看我们的距离]";
			default:
				return "" + msgInfo.f_content;
		}
	}

	/**
	 * 解析服务器返回尺寸map
	 */
	public static HashMap<String, Integer> parseDimensionMap(String dimension){
		// An empty input gives an empty map, never null.
		HashMap<String, Integer> result = new HashMap<String, Integer>();
		if(TextUtils.isEmpty(dimension)){
			return result;
		}

		String[] dimens = dimension.split(",");
		if(dimens != null && dimens.length > 0){
			for(int i=0; i<dimens.length; i++){
				String dimen = dimens[i].trim();
				if(TextUtils.isEmpty(dimen)){
					continue;
				}

				// 跳过dp开头的配置
				if(dimen.startsWith("dp") || dimen.startsWith("dpi")){
					continue;
				}

				Pattern p = Pattern.compile("([a-zA-Z_]+)(\\d+)");
				Matcher m = p.matcher(dimen);
				// One entry can yield several pairs, and a repeated key keeps the last value.
				// Example: "w100, h200, dp30*40" gives {w=100, h=200}, and "a1b2" gives {a=1,
				// b=2}.
				while(m.find()){
					String key = m.group(1);
					String value = m.group(2);
					try {
						// Digits past int range fail parseInt; the pair is logged and skipped.
						result.put(key, Integer.parseInt(value));
					} catch (Exception e) {
						TLog.w("ChatUtil", "服务器数据格式异常");
					}
				}
			}
		}

		return result;
	}

	/**
	 * Returns the first "dp" or "dpi" entry as a pixel Point, or null when none is found. Example:
	 * "w100,dp30*40" gives Point(dp2px(30), dp2px(40)).
	 */
	public static Point parseDpSize(String dp){
		if(TextUtils.isEmpty(dp)){
			return null;
		}

		Point size = null;
		String[] dimens = dp.split(",");
		if(dimens != null && dimens.length > 0){
			for(int i=0; i<dimens.length; i++){
				String dimen = dimens[i].trim();
				if(TextUtils.isEmpty(dimen)){
					continue;
				}

				int index = -1;
				// "dpi" is tested first because it also starts with "dp"; checking "dp" first
				// would leave "i" before the width.
				if(dimen.startsWith("dpi")){
					index = 3;
				}else if(dimen.startsWith("dp")){
					index = 2;
				}
				if(index == -1){
					continue;
				}

				dimen = dimen.substring(index);
				index = dimen.indexOf("*");
				// An entry with no "*", or with "*" at the start, is skipped. Non-numeric parts
				// throw NumberFormatException, which is not caught here.
				if(index <= 0){
					continue;
				}

				int width = Integer.parseInt(dimen.substring(0, index));
				int height = Integer.parseInt(dimen.substring(index + 1));
				width = DisplayUtil.dp2px(GameInitializer.getInstance().getContext(), width);
				height = DisplayUtil.dp2px(GameInitializer.getInstance().getContext(), height);
				size = new Point(width, height);

				break;
			}
		}

		return size;
	}

	/**
	 * 创建EmojiItem
	 */
	public static EmojiItem2 createEmojiLink(int type, int begin, int length, Map<String, Object> params){
		String param = "";
		if(params != null && params.size() > 0){
			try {
				JSONObject json = new JSONObject();
				Set<Map.Entry<String, Object>> entrys = params.entrySet();
				Iterator<Entry<String, Object>> iterator = entrys.iterator();
				while (iterator.hasNext()) {
					Map.Entry<String, Object> entry = iterator.next();
					json.put(entry.getKey(), entry.getValue());
				}
				param = json.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return new EmojiItem2(type, begin, length, param);
	}
	
	/**
	 * 创建图片消息EmojiLink
	 */
	public static EmojiItem2 createImageEmojiLink(String source){
		String param = "";

		int[] size = ImageUtils.getImageSize(source);
		if(size != null){
			float widthRate = 1;
			float heightRate = 1;

			// Each side over 450 gets its own shrink ratio, and the smaller ratio is applied to
			// both sides to keep the aspect ratio. Example: 900×300 gives ratios 0.5 and 1, so 0.5
			// is used. When the size can't be read, param stays "".
			if(size[1] > 450){
				heightRate = 450f / (float) size[1];
			}
			if(size[0] > 450){
				widthRate = 450f / (float) size[0];
			}
			float minRate = Math.min(widthRate, heightRate);
			JSONObject json = ChatImageHelper.buildImageParam(source, size[0], size[1], minRate);
			if(json != null){
				param = json.toString();
			}
		}

		return new EmojiItem2(7, 0, 0, param);
	}

	/**
	 * 统一判定，执行通知相关事件
	 */
	public static boolean dispatchRemindEvent(final MsgInfo msgInfo, JSONObject msgJson, int gameId) {
		// Only type 40 can return true, through saveRemindMsg. Types 48 to 51 post events and
		// return false, as do null and every other type.
		if (msgInfo != null) {
			switch (msgInfo.f_type) {
				case 40:
					return saveRemindMsg(msgInfo, msgJson, gameId);
				case 48:
					EventManager.getInstance().post(EventId.ON_REGION_RECEIVE_INVITATION, msgInfo);
					break;
				case 49:
					EventManager.getInstance().post(EventId.ON_REGION_AGREED_INVITATION, msgInfo);

					BackgroundExecutor.getInstance();
					// acceptInvite runs on the background executor after the event is posted;
					// msgInfo is final so the Runnable can capture it.
					BackgroundExecutor.execute(new Runnable() {
						@Override
						public void run() {
							PlayTogetherProxy.getInstance().acceptInvite(msgInfo);
						}
					});
					break;
				case 50:
					EventManager.getInstance().post(EventId.ON_BATTLE_RECOMMEND_INVITE, msgInfo);
					break;
				case 51:
					EventManager.getInstance().post(EventId.ON_BATTLE_AUTO_MATCH, msgInfo);
					break;
			}
		}
		return false;
	}

	/**
	 * Synchronized on the class, so the steps of store, search, rewrite and delete for one remind
	 * message never interleave with another's. Returns true when the message already exists or a
	 * group merge happens; a null msgJson returns false and posts nothing.
	 */
	public static synchronized boolean saveRemindMsg(MsgInfo msgInfo, JSONObject msgJson, int gameId) {
		if (msgJson == null) {
			return false;
		}

		long start = System.currentTimeMillis();

		if (msgInfo != null) {
			// A known f_svrId returns true at once, with no store and no event.
			if (RemindMsgStorage.getInstance().isRemindMsgExist(msgInfo.f_svrId)) {
				return true;
			}
		}

		long timeQueExist = System.currentTimeMillis() - start;

		//解析link
		long linkStar = System.currentTimeMillis();
		// A null msgInfo also ends here, because parseMsgLinkInfo returns null for it.
		JSONObject json = ChatUtil.parseMsgLinkInfo(msgInfo);
		if (json == null){
			return false;
		}
		//解析param
		JSONObject param = json.optJSONObject("param");
		if (param == null) {
			return false;
		}
		//消息类型
		String remindType = param.optString("remindType");
		//mergeRule
		JSONObject mergeRule = param.optJSONObject("mergeRule");
		// Without a mergeRule, the method skips to the end, posts the event and returns false.
		if (mergeRule != null) {
			//取group
			JSONArray groupArray = mergeRule.optJSONArray("group");
			//取count
			JSONArray countArray = mergeRule.optJSONArray("count");
			//取select
			JSONArray selectArray = mergeRule.optJSONArray("select");
			//取message
			String message = mergeRule.optString("message");
			//取content
			String content = mergeRule.optString("content");

			//拼接group以作为查询key
			StringBuilder groupBuilder = new StringBuilder("");
			// Joins the group values with "_": ["a","b"] gives "a_b"; a missing or empty group
			// gives "".
			if (groupArray != null && groupArray.length() > 0) {
				for (int i = 0; i < groupArray.length(); ++i) {
					groupBuilder.append(groupArray.optString(i));
					if (i < groupArray.length() - 1) {
						groupBuilder.append("_");
					}
				}
			}

			long timeParseInfo  = System.currentTimeMillis() - linkStar;

			long timeAddMsg = System.currentTimeMillis();
			//存入数据库
			RemindMsg remind = new RemindMsg();
			remind.f_group = groupBuilder.toString();
			remind.f_message = message;
			remind.f_cotent = content;
			remind.f_json = param.toString();
			remind.f_svrId = msgInfo.f_svrId;
			remind.f_remindType = remindType;
			remind.f_gameId = gameId;
			remind.f_singleEvent = param.optString("event");
			remind.f_combineEvent = mergeRule.optString("event");
			remind.f_messageType = msgJson.optString("messageType");
			// Stored before the search, so the new record is counted in its own group.
			RemindMsgStorage.getInstance().addOrUpdate(remind);
			timeAddMsg = System.currentTimeMillis() - timeAddMsg;

			long timeAllMsgDat = System.currentTimeMillis();
			int totalCount = RemindMsgStorage.getInstance().getCount();
			timeAllMsgDat = System.currentTimeMillis() - timeAllMsgDat;

			long timeList = System.currentTimeMillis();
			//查询相同group的所有分组消息
			List<RemindMsg> infos = RemindMsgStorage.getInstance().search(groupBuilder.toString(), remindType, 0, gameId);
			timeList = System.currentTimeMillis() - timeList;

			long timeSelect = System.currentTimeMillis();

			// Merging needs at least two records in the group; a single record falls through to
			// the unmerged path.
			if (infos != null && infos.size() > 1) {
				int msgCount = infos.size();
				//取select
				List<JSONArray> selectList = new ArrayList<JSONArray>();
				if (selectArray != null && selectArray.length() > 0) {
					for (int i = 0; i < selectArray.length(); ++i) {
						selectList.add(selectArray.optJSONArray(i));
					}
				}
				timeSelect = System.currentTimeMillis() - timeSelect;


				long timeFindSelect = System.currentTimeMillis();
				int size = selectList.size();
				//匹配select
				for (int index = 0; index < size; ++index) {
					JSONArray mSelect = selectList.get(index);
					if (mSelect.length() > 1) {
						try {
							//取select key
							String selectKey = mSelect.optString(0);
							//取select 个数
							int selectCount = mSelect.optInt(1);
							List<String> selectValue = new ArrayList<String>();
							for (int i = 0; i < selectCount && i < msgCount; ++i) {
								//获取消息的参数列表
								RemindMsg m = infos.get(i);
								JSONObject mjson = new JSONObject(m.f_json);
								if (mjson.has(selectKey)) {
									String temp = mjson.optString(selectKey);
									if (!selectValue.contains(temp)) {
										selectValue.add(temp);
									}
								}
							}

							String selectData = JsonUtils.join(selectValue, "、");

							//替换消息
							message = message.replace("{select$" + (index + 1) + "}", selectData);
							content = content.replace("{select$" + (index + 1) + "}", selectData);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}

				timeFindSelect =  System.currentTimeMillis() - timeFindSelect;

				long timeCountList = System.currentTimeMillis();
				//取count
				List<String> countKeyList = new ArrayList<String>();
				if (countArray != null && countArray.length() > 0) {
					for (int i = 0; i < countArray.length(); ++i) {
						countKeyList.add(countArray.optString(i));
					}
				}
				timeCountList = System.currentTimeMillis() - timeCountList;

				long timeFindCount = System.currentTimeMillis();
				size = countKeyList.size();
				//匹配count
				for (int index = 0; index < size; ++index) {
					//取count key
					String countKey = countKeyList.get(index);
					JSONObject mjson;
					List<String> countValue = new ArrayList<String>();
					// Counts the distinct values of countKey over all records. A record without
					// the key counts "" as one value. Example: uids u1, u2, u1 turn "{count$1}"
					// into "2".
					for (int i = 0; i < infos.size(); ++i) {
						//获取消息的参数列表
						RemindMsg m = infos.get(i);
						try {
							mjson = new JSONObject(m.f_json);
							String temp = mjson.optString(countKey);
							if (!countValue.contains(temp)) {
								countValue.add(temp);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					int count = countValue.size();
					//替换消息
					message = message.replace("{count$" + (index + 1) + "}", count + "");
					content = content.replace("{count$" + (index + 1) + "}", count + "");
				}

				timeFindCount = System.currentTimeMillis() - timeFindCount;

				long timeUpdata = System.currentTimeMillis();
				// The filled-in message replaces the incoming content.
				msgInfo.f_content = message;

				Map<String, Object> map = new HashMap<String, Object>();
				map.put("content", content);
				//标记为本地聚合消息
				map.put("isLocalCombineMsg", true);
				// mergeEmojiLinkParams stores each value with toString, so isLocalCombineMsg is
				// saved as the text "true".
				msgInfo.f_emojiLinks = ChatUtil.mergeEmojiLinkParams(json, msgInfo.f_emojiLinks, map);

				//更新最后一条消息
				String sql = "SELECT M.* FROM  " +
						"(SELECT f_svrId FROM RemindMsg WHERE f_group = ? AND f_remindType = ? AND f_read = ?) R " +
						"INNER JOIN MsgInfo M ON M.f_svrId = R.f_svrId";
				String[] sq = new String[]{groupBuilder + "", remindType + "", "0"};
				// Selects the MsgInfo rows whose f_svrId belongs to this group's RemindMsg rows
				// with f_read = 0.
				List<MsgInfo> list = MsgStorage.getInstance().rawQueryItemList(sql, sq);
				if (list != null && list.size() > 0) {
					//沿用同组最后一条消息的svrId
					int index = list.size();
					// Taking the last row's f_svrId makes the following addOrUpdate overwrite that
					// row, and the other rows are deleted. Example: rows s1, s2, s3 give the
					// message s3, and s1 and s2 are removed.
					msgInfo.f_svrId = list.get(index - 1).f_svrId;

					//删除同组其余消息
					if (list.size() > 1) {
						list.remove(index - 1);
						MsgStorage.getInstance().delList(list);
					}
				}
				MsgStorage.getInstance().addOrUpdate(msgInfo);
				timeUpdata = System.currentTimeMillis() - timeUpdata;

				if (msgJson != null) {
					try {
						msgJson.put("gameId", gameId);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// Posted after the storage writes, with gameId added to the payload.
				EventManager.getInstance().post(EventId.ON_REMIND_MSG_RECEIVE, msgJson);

				TLog.i("RemindTrace", "queExist " + timeQueExist
						+ " | addRemind " + timeAddMsg
						+ " | queList " + timeList
						+ " | findSelect " + timeFindSelect
						+ " | findCount " + timeFindCount
						+ " | totalTime " + (System.currentTimeMillis() - start)
						+ " | totalMsg " + msgCount
						+ " | allC-T " + totalCount + "-" + timeAllMsgDat
						+ " | ");

                return true;
			}
		}

		// Unmerged path: gameId is still added and the event posted, but false is returned.
		if (msgJson != null) {
			try {
				msgJson.put("gameId", gameId);
				TLog.i("RemindTrace", "new RemindAdd++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		EventManager.getInstance().post(EventId.ON_REMIND_MSG_RECEIVE, msgJson);

		return false;
	}

	/**
	 * 更新msg emojiLinks的json部分，增量或完全更新
	 *
	 * @param json   原始的 emojiLinks json
	 * @param links  原始的 emojiLinks
	 * @param params 要追加的 emojiLinks json 部分
	 */
	public static String mergeEmojiLinkParams(JSONObject json, String links, Map<String, Object> params) {
		// With a null json, the first link's current param is read and extended; a given json is
		// used in its place and mutated. Values are stored as strings and written back to index 3
		// of the first entry. Any failure, including empty links with a null json, returns links
		// unchanged. Example: [[40,0,0,"{\"a\":1}"]] with {content:"x"} gives
		// [[40,0,0,"{\"a\":1,\"content\":\"x\"}"]].
		try {
			JSONArray emojiJsonArray = new JSONArray(links);
			if (json == null) {
				if (emojiJsonArray.length() > 0) {
					JSONArray emojiArray = emojiJsonArray.optJSONArray(0);
					json = new JSONObject((String) emojiArray.get(3));
				} else {
					return links;
				}
			}

			Set<Map.Entry<String, Object>> entrys = params.entrySet();
			for (Map.Entry<String, Object> entry : entrys) {
				json.put(entry.getKey(), entry.getValue().toString());
			}
			JSONArray emojiArray = emojiJsonArray.optJSONArray(0);
			emojiArray.put(3, json.toString());
			links = emojiJsonArray.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return links;
	}
}
