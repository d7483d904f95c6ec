/*
 * Represents one player as a map marker, and also carries the profile data shown on that player's
 * card. The JSON constructor reads position and basic identity from a location record into the
 * inherited latitude and longitude and the fields below. optUserCardInfo lays a card record over
 * an existing item, or first builds one from the same object when none is passed. It then rebuilds
 * the hero, history and picture lists from that record.
 */
package com.tencent.gamehelper.ui.region.model;

import com.tencent.gamehelper.map.MarkerItem;
import com.tencent.gamehelper.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlayerItem extends MarkerItem {
    public String avatar;  //头像或图片
    public String userName; //玩家昵称
    public String openId;
    public String roleName; //角色名
    public long roleId;
    public long userId;
    public String distance; //距离
    public int sex;
    public int selected;
    public int type;
    public static final int TYPE_PLAYER = 0;
    public static final int TYPE_SELF_LOCATION = 1;

    public PlayerItem() {
    }

    public PlayerItem(JSONObject jsonObject) {
        try {
            // getDouble throws when latitude or longitude is missing or not numeric. The catch
            // then skips every later assignment, so such an item keeps zero ids, null strings and
            // sex 0.
            latitude = jsonObject.getDouble("latitude");
            longitude = jsonObject.getDouble("longitude");
            userId = JsonUtils.optLong(jsonObject, "userId");
            roleId = JsonUtils.optLong(jsonObject, "roleId");
            // optString yields "" for an absent key, so these strings are empty rather than null
            // whenever parsing gets this far.
            roleName = jsonObject.optString("roleName");
            openId = jsonObject.optString("openId");
            sex = jsonObject.optInt("sex");
            avatar = jsonObject.optString("avatar");
            distance = jsonObject.optString("distance");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills card fields from a user card record and returns the item it filled, which is the same
     * instance when one is passed.
     */
    public static PlayerItem optUserCardInfo(PlayerItem playerItem, JSONObject object) {
        // With a null item, the object is parsed twice: first by the constructor, which also reads
        // position and distance, and then by the assignments below.
        if (null == playerItem) {
            playerItem = new PlayerItem(object);
        }
        // Avatar is kept when the key is absent. The other string fields below are overwritten
        // with "" in that case.
        if (object.has("avatar")) {
            playerItem.avatar = object.optString("avatar");
        }
        playerItem.roleId = JsonUtils.optLong(object, "roleId");
        playerItem.roleDescArray = object.optJSONArray("roleDesc");
        playerItem.userId = JsonUtils.optLong(object, "userId");
        playerItem.roleId = JsonUtils.optLong(object, "roleId");
        playerItem.openId = object.optString("openId");
        playerItem.userName = object.optString("nickname");
        playerItem.roleName = object.optString("roleName");
        playerItem.border = object.optString("border");
        // haveOnline records whether the key exists, so a missing status can be told apart from an
        // onlineStatus of 0.
        playerItem.haveOnline = object.has("online");
        playerItem.onlineStatus = object.optInt("online");
        playerItem.winRate = object.optString("winRate");
        playerItem.likeTotal = object.optString("likeTotal");
        // The kill total is read from the "btTotal" key.
        playerItem.killTotal = object.optString("btTotal");
        playerItem.rankNo = object.optString("rankNo");
        // Each call replaces this list and the two below with new lists, so entries from an
        // earlier call are dropped. Array entries that are not JSON objects are skipped.
        playerItem.heroList = new ArrayList<>();
        JSONArray heroList = object.optJSONArray("heroList");
        if (heroList != null) {
            for (int ii = 0; ii < heroList.length(); ii++) {
                JSONObject heroObject = heroList.optJSONObject(ii);
                if (heroObject != null) {
                    HeroItem item = new HeroItem();
                    item.heroName = heroObject.optString("heroName");
                    item.icon = heroObject.optString("icon");
                    item.winRate = heroObject.optString("winRate");
                    item.button = heroObject.optJSONObject("button");
                    playerItem.heroList.add(item);
                }
            }
        }
        playerItem.hisList = new ArrayList<>();
        JSONArray histList = object.optJSONArray("histList");
        if (histList != null) {
            for (int ii = 0; ii < histList.length(); ii++) {
                JSONObject histObject = histList.optJSONObject(ii);
                if (histObject != null) {
                    BlackHistoryItem item = new BlackHistoryItem();
                    item.nickname = histObject.optString("nickname");
                    item.avatar = histObject.optString("avatar");
                    item.sex = histObject.optInt("sex");
                    item.result = histObject.optInt("result");
                    item.button = histObject.optJSONObject("button");
                    playerItem.hisList.add(item);
                }
            }
        }
        playerItem.picList = new ArrayList<>();
        JSONArray imageArr = object.optJSONArray("imageList");
        if (imageArr != null) {
            for (int ii = 0; ii < imageArr.length(); ii++) {
                JSONObject imageObject = imageArr.optJSONObject(ii);
                if (imageObject != null) {
                    PicItem item = new PicItem();
                    item.url = imageObject.optString("url");
                    item.index = imageObject.optInt("index");
                    item.lock = imageObject.optInt("lock");
                    playerItem.picList.add(item);
                }
            }
        }
        // A missing activeState is stored as 0.
        playerItem.activeState = object.optInt("activeState", 0);
        return playerItem;
    }

    /**
     * The fields from here down are set only by optUserCardInfo. The constructor leaves them null,
     * zero or empty.
     */
    public String border;
    public boolean haveOnline;
    public int onlineStatus;
    public String winRate;
    public String likeTotal;
    public String killTotal;
    public String rankNo;
    public JSONArray roleDescArray;
    public List<HeroItem> heroList = new ArrayList<>();
    public List<BlackHistoryItem> hisList = new ArrayList<>();
    public List<PicItem> picList = new ArrayList<>();
    public int activeState;
}
