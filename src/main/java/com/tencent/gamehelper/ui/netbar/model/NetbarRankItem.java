/*
 * Parses one ranking entry of a net bar circle from JSON and tells whether two entries show the
 * same content. parse fills the item and its icon list from the keys name, image, param and icons.
 * matches, from ViewList.ItemMatcher, compares name, image and the icons in order, each icon by
 * its own matches. param is not compared.
 */
package com.tencent.gamehelper.ui.netbar.model;

import com.tencent.gamehelper.view.ViewList;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One ranking of a net bar circle: its name and picture, the avatars of its leaders, and the
 * button action that opens it.
 */
public class NetbarRankItem implements ViewList.ItemMatcher {
    public String name;
    public String imageUrl;
    /**
     * The action's parameters; null when the key is absent or its value is not an object.
     */
    public JSONObject param;
    public List<NetbarRankIcon> icons = new ArrayList<>();

    /** One leader of a ranking: an avatar with a corner badge. */
    public static class NetbarRankIcon implements ViewList.ItemMatcher {
        public String avatarUrl;
        public String cornerUrl;

        @Override
        public boolean matches(Object object) {
            if (!(object instanceof NetbarRankIcon)) {
                return false;
            }
            NetbarRankIcon other = (NetbarRankIcon) object;
            return equal(avatarUrl, other.avatarUrl) && equal(cornerUrl, other.cornerUrl);
        }
    }

    public static NetbarRankItem parse(JSONObject jsn) {
        NetbarRankItem item = new NetbarRankItem();
        // A null entry gives an item whose name, image and param stay null and whose icon list is
        // empty.
        if (jsn == null) {
            return item;
        }
        item.name = jsn.optString("name");
        item.imageUrl = jsn.optString("image");
        item.param = jsn.optJSONObject("param");
        JSONArray icons = jsn.optJSONArray("icons");
        if (icons != null) {
            for (int i = 0; i < icons.length(); i++) {
                JSONObject iconObject = icons.optJSONObject(i);
                // Array entries that are not objects are skipped, so icons can hold fewer items
                // than the array has.
                if (iconObject != null) {
                    NetbarRankIcon icon = new NetbarRankIcon();
                    icon.avatarUrl = iconObject.optString("avatar");
                    icon.cornerUrl = iconObject.optString("corner");
                    item.icons.add(icon);
                }
            }
        }
        return item;
    }

    @Override
    public boolean matches(Object object) {
        if (!(object instanceof NetbarRankItem)) {
            return false;
        }
        NetbarRankItem other = (NetbarRankItem) object;
        // Lists of different lengths never match, which also keeps the index loop below inside
        // other.icons.
        if (!equal(name, other.name) || !equal(imageUrl, other.imageUrl) || icons.size() != other.icons.size()) {
            return false;
        }
        for (int i = 0; i < icons.size(); i++) {
            if (!icons.get(i).matches(other.icons.get(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Null-safe string comparison: two nulls count as equal, but null and "" do not.
     */
    private static boolean equal(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
