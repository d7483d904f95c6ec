/*
 * Models one feed post as a database row keyed by f_feedId, keeping its likes, comments, forwards,
 * topics and forwarded post as raw JSON strings. initFromJson, updateFromParams and
 * updateFromContent copy server JSON into those strings and counters. parseFeedData then turns the
 * strings into likeItems, forwardItems, commentItems, topicItems, contentForm, labelForm and a
 * parsed forwardFeed. addOrRemoveLike, addComment and deleteComment edit only the strings and
 * count texts, so the lists stay as they were until the matching parse method runs again. setAlter
 * copies like, forward or comment state from another item and shares that item's list objects.
 */
package com.tencent.gamehelper.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.tencent.common.log.TLog;
import com.tencent.gamehelper.ui.moment.feed.FeedContentFactory;
import com.tencent.gamehelper.ui.moment.model.CommentItem;
import com.tencent.gamehelper.ui.moment.model.LikeItem;
import com.tencent.gamehelper.ui.moment.model.TopicItem;
import com.tencent.gamehelper.utils.JsonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedItem extends DBItem implements Serializable {

    private static final String TAG = "FeedItem";

    public static DBInfo dbInfo = initAutoDBInfo(FeedItem.class);
    public static String CREATE_TABLE = getCreateSql(dbInfo);

    @Override
    public DBInfo getDBInfo() {
        return dbInfo;
    }

    @DBFieldAnnotation(defValue = "", primaryKey = 1)
    public long f_Id = -1;
    public long f_feedId; // 动态id
    public int f_gameId; // 游戏id
    public long f_userId; // 用户id
    public long f_version; // 版本号
    public long f_roleId; // 角色id
    public String f_name; // 名字
    public int f_sex; // 性别
    public String f_icon; // 头像
    public String f_border; // 个人信息边框
    public String f_vipTips; // v标签
    public String f_nickNameColor;// 昵称颜色
    public String f_userLevel;// 等级
    public String f_desc; // 个人描述
    public String f_content; // 动态消息主体
    public String f_relDesc;
    public String f_source; // 动态来源
    public int f_type; // 动态类型
    public String f_text; // 正文（文字内容）
    public String f_corner;// 角标
    public long f_time; // 时间
    public String f_timeDesc; // 时间描述
    /**
     * Count texts are kept as strings. The like and comment editors below change them only when
     * JsonUtils.isNumeric accepts them.
     */
    public String f_likeTotal; // 点赞数
    public int f_isLike; // 自己是否点赞了
    public String f_likeList; // 点赞列表
    public String f_commentTotal; // 评论数
    public String f_commentList; // 评论列表
    public String f_links; // 外链内容
    public String f_forwardTotal; // 转发数
    public String f_forwardList; // 转发列表
    public String f_forwardFeed; // 转发动态
    public String f_shareUrl; // 分享链接
    public String f_label; // 标签
    public int f_jumpType; // 跳转类型
    public String f_topic;// 话题
    public String f_playNum; // 浏览数
    public int f_onlineStatus; // 在线状态
    public String f_offlineTimeStr; // 离线时间
    public int f_canAdd; // 可添加好友
    public String f_secret;

    /**
     * Derived from the string fields by parseFeedData. contentForm is built only while it is null,
     * forwardFeed only when f_forwardFeed is non-empty, and the label and lists on each parse.
     */
    public Object contentForm;
    public FeedItem forwardFeed;
    public Object labelForm;
    public List<LikeItem> likeItems = new ArrayList<>();
    public List<LikeItem> forwardItems = new ArrayList<>();
    public List<CommentItem> commentItems = new ArrayList<>();
    public List<TopicItem> topicItems = new ArrayList<>();

    @Override
    public void setRowId(long rowId) {
        f_Id = rowId;
    }

    @Override
    public long getRowId() {
        return f_Id;
    }

    @Override
    public String[] getWhereArgs() {
        return new String[]{"f_feedId"};
    }

    public static FeedItem initFromJson(JSONObject jsonObject) {
        // Builds a fresh item from one server moment: "momentId" becomes f_feedId, and
        // "oForwardMoment" becomes the forwarded post's text. Missing strings become "" and
        // numbers 0, except "online", which falls back to -1. No lists are parsed here, so
        // parseFeedData must run afterwards.
        FeedItem item = new FeedItem();
        item.f_feedId = JsonUtils.getLong(jsonObject, "momentId");
        item.f_gameId = jsonObject.optInt("gameId");
        item.f_userId = JsonUtils.getLong(jsonObject, "userId");
        item.f_version = JsonUtils.getLong(jsonObject, "version");
        item.f_roleId = JsonUtils.getLong(jsonObject, "roleId");
        item.f_name = jsonObject.optString("name");
        item.f_sex = jsonObject.optInt("sex");
        item.f_desc = jsonObject.optString("desc");
        item.f_icon = jsonObject.optString("icon");
        item.f_border = jsonObject.optString("border");
        item.f_vipTips = jsonObject.optString("v");
        item.f_nickNameColor = jsonObject.optString("color");
        item.f_userLevel = jsonObject.optString("userLevel");
        item.f_jumpType = jsonObject.optInt("jumpType");
        item.f_canAdd = jsonObject.optInt("canAdd");
        item.f_secret = jsonObject.optString("secret");
        item.f_relDesc = jsonObject.optString("relDesc");
        item.f_source = jsonObject.optString("source");
        item.f_type = jsonObject.optInt("type");
        item.f_text = jsonObject.optString("text");
        item.f_corner = jsonObject.optString("corner");
        item.f_content = jsonObject.optString("content");
        item.f_time = JsonUtils.getLong(jsonObject, "time");
        item.f_timeDesc = jsonObject.optString("timeDesc");
        item.f_likeList = jsonObject.optString("likeList");
        item.f_likeTotal = jsonObject.optString("likeTotal");
        item.f_isLike = jsonObject.optInt("isLike");
        item.f_commentList = jsonObject.optString("commentList");
        item.f_commentTotal = jsonObject.optString("commentTotal");
        item.f_links = jsonObject.optString("links");
        item.f_onlineStatus = jsonObject.optInt("online", -1);
        item.f_offlineTimeStr = jsonObject.optString("offlineTime");
        item.f_forwardTotal = jsonObject.optString("forwardTotal");
        item.f_forwardList = jsonObject.optString("forwardList");
        item.f_forwardFeed = jsonObject.optString("oForwardMoment");
        item.f_label = jsonObject.optString("label");
        item.f_playNum = jsonObject.optString("playNum");
        item.f_topic = jsonObject.optString("topic");
        item.f_shareUrl = jsonObject.optString("shareUrl");
        return item;
    }

    public void updateFromParams(JSONObject jsonObject) {
        // Refreshes author info, counts, time and labels in place. It leaves the ids, type, text,
        // content, links, source, share URL, secret, version and the like, comment and forward
        // list strings untouched. updateFromContent adds the version and the lists.
        f_name = jsonObject.optString("name");
        f_sex = jsonObject.optInt("sex");
        f_icon = jsonObject.optString("icon");
        f_border = jsonObject.optString("border");
        f_vipTips = jsonObject.optString("v");
        f_nickNameColor = jsonObject.optString("color");
        f_userLevel = jsonObject.optString("userLevel");
        f_canAdd = jsonObject.optInt("canAdd");
        f_desc = jsonObject.optString("desc");
        f_likeTotal = jsonObject.optString("likeTotal");
        f_isLike = jsonObject.optInt("isLike");
        f_commentTotal = jsonObject.optString("commentTotal");
        f_time = JsonUtils.getLong(jsonObject, "time");
        f_corner = jsonObject.optString("corner");
        f_timeDesc = jsonObject.optString("timeDesc");
        f_relDesc = jsonObject.optString("relDesc");
        f_onlineStatus = jsonObject.optInt("online", -1);
        f_offlineTimeStr = jsonObject.optString("offlineTime");
        f_forwardTotal = jsonObject.optString("forwardTotal");
        f_label = jsonObject.optString("label");
        f_playNum = jsonObject.optString("playNum");
        f_forwardFeed = jsonObject.optString("oForwardMoment");
        f_topic = jsonObject.optString("topic");
    }

    public void refreshDisplayData(int likeSize, int commentSize) {
        // Trims f_likeList and f_commentList to their first likeSize and commentSize entries when
        // the total is larger. A total that isNumeric rejects keeps the default of size+1, which
        // forces the trim. For example, likeSize 5 with "12" keeps 5 entries, while "3" leaves the
        // list alone. Likes and comments share one try block, so an empty or invalid f_likeList
        // (new JSONArray("") throws) also skips the comment trim.
        long totalLike = likeSize + 1;
        try {
            if (JsonUtils.isNumeric(f_likeTotal)) {
                totalLike = JsonUtils.parseLong(f_likeTotal);
            }
            if (totalLike > likeSize) {
                JSONArray jsonArray = new JSONArray(f_likeList);
                JSONArray changeArray = new JSONArray();
                for (int i = 0, len = jsonArray.length(); i < len && i < likeSize; i++) {
                    changeArray.put(jsonArray.getJSONObject(i));
                }
                f_likeList = changeArray.toString();
            }

            long totalComment = commentSize + 1;
            if (JsonUtils.isNumeric(f_commentTotal)) {
                totalComment = JsonUtils.parseLong(f_commentTotal);
            }
            if (totalComment > commentSize) {
                JSONArray jsonArray = new JSONArray(f_commentList);
                JSONArray changeArray = new JSONArray();
                for (int i = 0, len = jsonArray.length(); i < len && i < commentSize; i++) {
                    changeArray.put(jsonArray.getJSONObject(i));
                }
                f_commentList = changeArray.toString();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void updateFromContent(JSONObject jsonObject) {
        // Runs updateFromParams first, then replaces the version and the three list strings.
        // Content is replaced only when non-empty, so a response without "content" keeps the
        // stored body. The parsed lists are not rebuilt here.
        updateFromParams(jsonObject);
        f_version = JsonUtils.getLong(jsonObject, "version");
        f_likeList = jsonObject.optString("likeList");
        f_commentList = jsonObject.optString("commentList");
        f_forwardList = jsonObject.optString("forwardList");
        String content = jsonObject.optString("content");
        if (!TextUtils.isEmpty(content)) {
            f_content = content;
        }
    }

    public FeedItem parseFeedData() {
        // Mode 1 parses every list.
        return parseFeedData(1);
    }

    // mode: 1 全部，2 点赞与转发，3 评论
    public FeedItem parseFeedData(int mode) {
        // Mode 2 covers likes and forwards, and mode 3 covers comments. Any other value parses
        // none of the lists but still runs the steps below. contentForm is built only while null,
        // labelForm and topicItems are rebuilt on every call, and a non-empty f_forwardFeed is
        // parsed again into forwardFeed.
        if (mode == 1 || mode == 2) {
            parseLikeList();
            parseForwardList();
        }
        if (mode == 1 || mode == 3) {
            parseCommentList();
        }

        if (contentForm == null) {
            contentForm = FeedContentFactory.buildContentForm(this);
        }
        labelForm = FeedContentFactory.getLabelForm(this);
        parseTopicList();

        if (!TextUtils.isEmpty(f_forwardFeed)) {
            forwardFeed = initForward(this);
        }
        return this;
    }

    public FeedItem initForward(FeedItem item) {
        // Parses item's f_forwardFeed, not this object's, into a new FeedItem and runs
        // parseFeedData on it. That call recurses if the forwarded post has a forwarded post of
        // its own. Returns null for an empty string, or for invalid JSON, which is logged.
        FeedItem forward = null;
        if (!TextUtils.isEmpty(item.f_forwardFeed)) {
            try {
                JSONObject forwardFeed = new JSONObject(item.f_forwardFeed);
                forward = initFromJson(forwardFeed);
                forward.parseFeedData();
            } catch (JSONException e) {
                TLog.printStackTrace(e);
            }
        }
        return forward;
    }

    public void parseLikeList() {
        try {
            // The list is cleared first, so after a JSONException it holds only the entries parsed
            // before the failure. An empty f_likeList gives an empty list. Forwards below use
            // LikeItem the same way.
            likeItems.clear();
            if (!TextUtils.isEmpty(f_likeList)) {
                JSONArray commentArray = new JSONArray(f_likeList);
                for (int i = 0; i < commentArray.length(); i++) {
                    JSONObject likeJson = commentArray.getJSONObject(i);
                    LikeItem likeItem = new LikeItem(likeJson);
                    likeItems.add(likeItem);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void parseForwardList() {
        try {
            forwardItems.clear();
            if (!TextUtils.isEmpty(f_forwardList)) {
                JSONArray forwardArray = new JSONArray(f_forwardList);
                for (int i = 0; i < forwardArray.length(); i++) {
                    JSONObject likeJson = forwardArray.getJSONObject(i);
                    LikeItem forwardItem = new LikeItem(likeJson);
                    forwardItems.add(forwardItem);
                }
            }
        } catch (JSONException e) {
            TLog.printStackTrace(e);
        }
    }

    public void parseCommentList() {
        try {
            commentItems.clear();
            // There is no empty check here. An empty f_commentList makes the JSONArray constructor
            // throw JSONException, which is caught, leaving commentItems empty.
            JSONArray commentArray = new JSONArray(f_commentList);
            for (int i = 0; i < commentArray.length(); i++) {
                JSONObject commentJson = commentArray.getJSONObject(i);
                CommentItem comment = new CommentItem(commentJson);
                commentItems.add(comment);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void parseTopicList() {
        try {
            topicItems.clear();
            // Same pattern for topics, but any Exception is caught, so a failure while parsing
            // ends the loop and is only printed instead of reaching parseFeedData.
            JSONArray topicArray = new JSONArray(f_topic);
            for (int i = 0; i < topicArray.length(); i++) {
                JSONObject commentJson = topicArray.getJSONObject(i);
                TopicItem topic = new TopicItem(commentJson);
                topicItems.add(topic);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // mode: 1 全部，2 点赞，3 评论，4 转发
    public void setAlter(FeedItem feedItem, int mode) {
        // The numbering differs from parseFeedData: here 2 is likes only, 3 is comments and 4 is
        // forwards, while 1 does all three.
        if (mode == 1 || mode == 2) {
            setLike(feedItem);
        }

        if (mode == 1 || mode == 4) {
            setForward(feedItem);
        }

        if (mode == 1 || mode == 3) {
            setComment(feedItem);
        }
    }

    public void setLike(FeedItem feedItem) {
        // The list object is shared, not copied, so a later parseLikeList on either item clears
        // and refills the list both items hold.
        f_isLike = feedItem.f_isLike;
        f_likeTotal = feedItem.f_likeTotal;
        f_likeList = feedItem.f_likeList;
        likeItems = feedItem.likeItems;
    }

    public void setForward(FeedItem feedItem) {
        // Copies the count and the list object but not f_forwardList. A parseForwardList on this
        // item would therefore rebuild the shared list from this item's own string.
        f_forwardTotal = feedItem.f_forwardTotal;
        forwardItems = feedItem.forwardItems;
    }

    public void setComment(FeedItem feedItem) {
        // commentItems is shared with feedItem the same way setLike shares likeItems.
        f_commentTotal = feedItem.f_commentTotal;
        f_commentList = feedItem.f_commentList;
        commentItems = feedItem.commentItems;
    }

    public void addOrRemoveLike(int add, long userId, long roleId, String name) {
        try {
            // With add 0, every entry with a matching userId is removed. Any other value appends a
            // new entry without checking for an existing one. f_isLike becomes add, and a numeric
            // total moves by one, floored at 0: "7" with add 1 becomes "8", and "0" with add 0
            // stays "0". likeItems is not updated.
            JSONArray jsonArray = TextUtils.isEmpty(f_likeList) ? new JSONArray() : new JSONArray(f_likeList);
            if (0 == add) {
                // 取消
                JSONArray changeArray = new JSONArray();
                for (int i = 0, len = jsonArray.length(); i < len; i++) {
                    JSONObject likeJson = jsonArray.getJSONObject(i);
                    long currentId = JsonUtils.getLong(likeJson, "userId");
                    if (currentId != userId) {
                        changeArray.put(likeJson);
                    }
                }
                jsonArray = changeArray;
            } else {
                // 点赞
                JSONObject likeJson = new JSONObject();
                likeJson.put("roleId", roleId);
                likeJson.put("userId", userId);
                likeJson.put("name", name);
                jsonArray.put(likeJson);
            }
            f_isLike = add;
            f_likeList = jsonArray.toString();
            if (JsonUtils.isNumeric(f_likeTotal)) {
                long totalLike = JsonUtils.parseLong(f_likeTotal);
                String summary = "" + Math.max((0 == add ? -1 : 1) + totalLike, 0);
                f_likeTotal = summary;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void addComment(long commentId, CommentItem commentItem) {
        try {
            // Writes commentId into the caller's commentItem before appending its JSON. A numeric
            // total then rises by one, for example from "4" to "5".
            JSONArray jsonArray = TextUtils.isEmpty(f_commentList) ? new JSONArray() : new JSONArray(f_commentList);
            commentItem.commentId = commentId;
            jsonArray.put(commentItem.genJSONObject());
            f_commentList = jsonArray.toString();
            if (JsonUtils.isNumeric(f_commentTotal)) {
                long totalCommend = JsonUtils.parseLong(f_commentTotal);
                String summary = "" + (totalCommend + 1);
                f_commentTotal = summary;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void deleteComment(long commentId) {
        try {
            // Removes every entry with this commentId, then lowers a numeric total by one, floored
            // at 0, whatever number of entries was removed. An empty f_commentList throws
            // JSONException before anything changes.
            JSONArray jsonArray = new JSONArray(f_commentList);
            JSONArray changeArray = new JSONArray();
            for (int i = 0, len = jsonArray.length(); i < len; i++) {
                JSONObject comment = jsonArray.getJSONObject(i);
                long currentId = JsonUtils.getLong(comment, "commentId");
                if (currentId != commentId) {
                    changeArray.put(comment);
                }
            }
            jsonArray = changeArray;
            f_commentList = jsonArray.toString();
            if (JsonUtils.isNumeric(f_commentTotal)) {
                long totalComment = JsonUtils.parseLong(f_commentTotal);
                String summary = "" + Math.max(0, totalComment - 1);
                f_commentTotal = summary;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String toString() {
        // Gson serializes instance fields, so the parsed lists and forwardFeed appear next to the
        // raw strings they came from.
        return "" + (new Gson()).toJson(this);
    }
}
