/*
 * Reads paging and display limits for moments from a JSON string stored in global prefs under
 * "moment_config_params". Each getter reloads and reparses the string on every call, so changes to
 * the pref take effect at once. The hardcoded defaults apply only when the string cannot be
 * parsed. Once it parses, a missing key gives optInt's 0 instead of the default.
 */
package com.tencent.gamehelper.ui.moment.model;

import com.tencent.gamehelper.global.GlobalPrefs;

import org.json.JSONException;
import org.json.JSONObject;

public class MomentConfig {

    /**
     * For example, a stored {"cPageNum":30} makes this return 0, not 10.
     */
    public static int getPageNum() {
        JSONObject jsonObject = loadConfig();
        int pageNum = 10;
        if (jsonObject != null) {
            pageNum = jsonObject.optInt("mPageNum");
        }
        return pageNum;
    }

    public static int getCommentPageNum() {
        JSONObject jsonObject = loadConfig();
        int cPageNum = 20;
        if (jsonObject != null) {
            cPageNum = jsonObject.optInt("cPageNum");
        }
        return cPageNum;
    }

    public static int getDisLikeNum() {
        JSONObject jsonObject = loadConfig();
        int disLikeNum = 10;
        if (jsonObject != null) {
            disLikeNum = jsonObject.optInt("disLikeNum");
        }
        return disLikeNum;
    }

    public static int getDisCommentNum() {
        JSONObject jsonObject = loadConfig();
        int getDisCommentNum = 10;
        if (jsonObject != null) {
            getDisCommentNum = jsonObject.optInt("disComNum");
        }
        return getDisCommentNum;
    }

    public static int getRecommendFlag() {
        JSONObject jsonObject = loadConfig();
        int recommendFlag = 0;
        if (jsonObject != null) {
            // The explicit fallback 0 is the same as this getter's default, so a missing key and
            // an unparseable string give the same result here.
            recommendFlag = jsonObject.optInt("isRecV", 0);
        }
        return recommendFlag;
    }

    /**
     * Returns null on any failure, including a null pref string; both catch branches only print
     * the error.
     */
    private static JSONObject loadConfig() {
        String configParams = GlobalPrefs.getInstance().getString2("moment_config_params");
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(configParams);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

}
