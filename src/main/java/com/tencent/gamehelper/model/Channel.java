/*
 * Models a home-page channel entry read from server JSON, together with string type constants and
 * static predicates that classify a type string. parse copies the scalar fields and keeps the raw
 * JSON text in originJson. subChannels, banners, parenType, buttonType and gameId are not set by
 * parse and stay at their defaults unless assigned elsewhere. The negative ID_ constants and the
 * SCENE_ codes sit beside the predicates, and toString dumps the object with Gson.
 */
package com.tencent.gamehelper.model;

import com.google.gson.Gson;
import com.tencent.gamehelper.utils.JsonUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 首页频道model
 */
public class Channel implements Serializable {

    /**
     * The predicates below call equals on these constants rather than on the argument, so a null
     * type simply returns false.
     */
    public static final String TYPE_NORMAL = "text";//普通帖子
    public static final String TYPE_LIVE = "live";//直播帖子
    public static final String TYPE_VIDEO = "video";//独立的视频
    public static final String TYPE_URL = "url";//类型为url产生 带跳转页面
    public static final String TYPE_LEAGUE = "event";//赛事大全入口
    public static final String TYPE_COLUMN = "column";
    public static final String TYPE_JOB = "dnfjob";
    public static final String TYPE_HERO = "smobahero";
    public static final String TYPE_HERO_MORE = "smobaheromore";

    /**
     * A fixed serialVersionUID keeps Java serialisation of a Channel stable as long as the field
     * set stays compatible.
     */
    private static final long serialVersionUID = -4584462358199914681L;

    //频道的id
    public long channelId;
    //频道名字
    public String channelName;
    //是否需要展示联赛入口
    public int showLeagueBtn;
    //是否直接缓存到本地
    public boolean cache;
    //入口的类型，类型为帖子 或者是一些特定的跳转类型
    public String type;
    //跳转类型
    public int urlType;
    //跳转参数
    public String param;
    //频道列表更新时间
    public long lastUpdate;
    //点击跳转页面 判断url是否为空 获取到url 跳转页面
    public String url;
    //二级频道
    public ArrayList<Channel> subChannels;
    //赛事tab需要展示banner
    public String banners;
    //父类型区分直播、帖子、入口等等
    public String parenType;
    //二级入口的按钮类型
    public int buttonType;
    //赛事type的 页面中 一个按钮的标题
    public String eventTitle;
    //赛事type的 页面中 一个按钮的url
    public String eventUrl;
    // 游戏ID
    public int gameId;
    // 原始json
    public String originJson;

    /***
     * 将chanel 的json转换为 channel对象
     *
     * @param json
     * @return
     */
    public static Channel parse(JSONObject json) {
        if (null == json) {
            return null;
        }
        Channel channel = new Channel();
        channel.channelId = JsonUtils.getLong(json, "channelId", -1l);
        channel.channelName = json.optString("channelName");
        // The JSON key is "showYear", read as an int into showLeagueBtn; a missing key gives 0.
        channel.showLeagueBtn = json.optInt("showYear");
        // cache is true only when the value is exactly 1. A missing key gives optInt 0 and false,
        // and 2 also gives false.
        channel.cache = json.optInt("cache") == 1;
        channel.type = json.optString("type");
        channel.urlType = json.optInt("urlType");
        channel.param = json.optString("param");
        channel.lastUpdate = JsonUtils.getLong(json, "lastUpdate");
        // The jump URL comes from the "sRedirectAddress" key, not from a key named "url".
        channel.url = json.optString("sRedirectAddress");
        channel.eventTitle = json.optString("eventTitle");
        channel.eventUrl = json.optString("eventUrl");
        // The whole source object is stored as text, so fields that parse does not copy can still
        // be read from originJson later.
        channel.originJson = json.toString();

        return channel;
    }

    public static boolean isVideo(String type) {
        // Live channels count as video, so a "live" type returns true here and from isLive.
        return TYPE_VIDEO.equals(type) || TYPE_LIVE.equals(type);
    }

    public static boolean isCommon(String type) {
        return TYPE_NORMAL.equals(type);
    }

    public static boolean isLive(String type) {
        return TYPE_LIVE.equals(type);
    }

    public static boolean isWebView(String type) {
        return TYPE_URL.equals(type);
    }

    public static boolean isLeague(String type) {
        return TYPE_LEAGUE.equals(type);
    }

    public static boolean isColumn(String type) { //专栏
        return TYPE_COLUMN.equals(type);
    }

    public static boolean isDNFJob(String type) { //dnf自编职业
        return TYPE_JOB.equals(type);
    }


    public static boolean isHero(String type) { //王者荣耀英雄攻略入口
        return TYPE_HERO.equals(type);
    }

    public static boolean isHeroMore(String type) { //王者荣耀英雄攻略入口 英雄更多攻略
        return TYPE_HERO_MORE.equals(type);
    }

    /**
     * The special channel ids are negative so they cannot clash with server ids. Each is paired
     * with a SCENE_ code, for example ID_INFO_TAG -3 with SCENE_INFO_TAGS 4.
     */
    public static final int ID_COLLECTION = -1;
    //收藏频道
    public static final int SCENE_COLLECTION = 1;

    public static final int ID_SMOBA_MOMENT = -2;
    public static final int SCENE_SMOBA_MOMENT = 2;

    public static final int ID_INFO_TAG = -3;
    public static final int SCENE_INFO_TAGS = 4;

    //默认频道
    public static final int SCENE_NORMAL = 0;
    //专栏频道
    public static final int SCENE_COLUMNINFO = 3;
    //works频道
    public static final int SCENE_WORKS = 5;
    //moment频道
    public static final int SCENE_GAME_MOMENT = 6;

    @Override
    public String toString() {
        final Gson gson = new Gson();
        return "" + gson.toJson(this);
    }
}
