/*
 * Holds the limits for publishing a moment article: title length, image and video counts and body
 * text length, each as a min/max pair with built-in defaults. The constructor overlays them from a
 * JSON string stored in GlobalPrefs under MOMENT_ARTICLE_CONFIG, where keys t, i, v and w each map
 * to a two-element array [min, max]. Values are read once at construction, so a later preference
 * change needs a new instance.
 */
package com.tencent.gamehelper.ui.moment.publish;

import android.text.TextUtils;

import com.tencent.gamehelper.global.GlobalPrefs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MomentPublishConfig {

    public int titleMinLength;

    public int titleMaxLength = 15;

    public int imageMinCount;

    public int imageMaxCount = 9;

    public int videoMinCount;

    public int videoMaxCount = 3;

    public int inputMinLength;

    public int inputMaxLength = 10000;

    public int minCount = 3;

    public MomentPublishConfig() {
        String jsonStr = GlobalPrefs.getInstance().getString2("MOMENT_ARTICLE_CONFIG");
        // An absent or empty preference leaves every default in place.
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                JSONObject t = new JSONObject(jsonStr);
                JSONArray titleArray = t.optJSONArray("t");
                // Arrays with fewer than two elements are ignored, and a negative element keeps
                // its default, e.g. "i":[-1,6] leaves imageMinCount 0 and sets imageMaxCount 6; a
                // non-numeric element reads as 0 through optInt and is applied.
                if (titleArray != null && titleArray.length() > 1) {
                    int titleMinLength = titleArray.optInt(0);
                    int titleMaxLength = titleArray.optInt(1);
                    if (titleMinLength >= 0) { this.titleMinLength = titleMinLength; }
                    if (titleMaxLength >= 0) { this.titleMaxLength = titleMaxLength; }
                }
                JSONArray imageArray = t.optJSONArray("i");
                if (imageArray != null && imageArray.length() > 1) {
                    int imageMinCount = imageArray.optInt(0);
                    int imageMaxCount = imageArray.optInt(1);
                    if (imageMinCount >= 0) { this.imageMinCount = imageMinCount; }
                    if (imageMaxCount >= 0) { this.imageMaxCount = imageMaxCount; }
                }
                JSONArray videoArray = t.optJSONArray("v");
                if (videoArray != null && videoArray.length() > 1) {
                    int videoMinCount = videoArray.optInt(0);
                    int videoMaxCount = videoArray.optInt(1);
                    if (videoMinCount >= 0) { this.videoMinCount = videoMinCount; }
                    if (videoMaxCount >= 0) { this.videoMaxCount = videoMaxCount; }
                }
                JSONArray inputArray = t.optJSONArray("w");
                if (inputArray != null && inputArray.length() > 1) {
                    int inputMinCount = inputArray.optInt(0);
                    int inputMaxCount = inputArray.optInt(1);
                    if (inputMinCount >= 0) { this.inputMinLength = inputMinCount; }
                    if (inputMaxCount >= 0) { this.inputMaxLength = inputMaxCount; }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
