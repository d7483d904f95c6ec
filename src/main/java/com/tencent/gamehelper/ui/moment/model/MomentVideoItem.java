/*
 * Parses a moment's video block from JSON into a MomentVideoItem of type 3, copying the first
 * entry of the "content" array into thumbnail, size, orientation and VideoConfig fields. Rotation
 * comes from FeedVideoInfo.orientationToDegrees so it matches feed items.
 */
package com.tencent.gamehelper.ui.moment.model;

import android.text.TextUtils;

import com.tencent.gamehelper.video.VideoConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MomentVideoItem extends BlockItem {

    public String thumb;

    public int width;

    public int height;

    public int orientation;

    public VideoConfig video = new VideoConfig();

    /**
     * Returns null for a null root, or when the first entry has no thumbnail or a non-positive
     * size; e.g. width 640 with height 0 gives null.
     */
    public static MomentVideoItem fromJson(JSONObject root) {
        MomentVideoItem item = null;
        if (root != null) {
            JSONArray array = null;
            try {
                array = root.getJSONArray("content");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            item = new MomentVideoItem();
            item.type = 3;
            if (array != null && array.length() > 0) {
                JSONObject json = array.optJSONObject(0);
                item.thumb = json.optString("thumb");
                item.width = json.optInt("width");
                item.height = json.optInt("height");
                if (TextUtils.isEmpty(item.thumb) || item.width <= 0 || item.height <= 0) {
                    return null;
                }
                item.orientation = json.optInt("orientation");
                item.video.vid = json.optString("vid");
                item.video.rotation = FeedVideoInfo.orientationToDegrees(item.orientation);
                item.video.isUpdate = json.optInt("sIsUpdate") == 1;
                item.video.isUrl = json.optInt("sIsUrl") == 1 ? 1 : 0;
                item.video.playUrl = json.optString("playUrl");
            }
        }
        return item;
    }

}
