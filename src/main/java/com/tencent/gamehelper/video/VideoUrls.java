package com.tencent.gamehelper.video;

import android.text.TextUtils;

import com.tencent.gamehelper.video.vicontroller.TvkPlayerManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The urls of a url-sourced video. f_playUrl is either one url or a JSON object of urls by
 * quality name ("sd", "hd" ...) and, under "sources", by source name.
 */
public class VideoUrls {

    private static JSONObject json(ConfigVideo config) {
        if (config == null || TextUtils.isEmpty(config.f_playUrl) || !config.f_playUrl.trim().startsWith("{")) {
            return null;
        }
        try {
            return new JSONObject(config.f_playUrl);
        } catch (JSONException e) {
            return null;
        }
    }

    /** The quality names that have a url, in the order of TvkPlayerManager.qualityKeys. */
    public static List<String> getQualityList(ConfigVideo config) {
        List<String> list = new ArrayList<>();
        JSONObject urls = json(config);
        if (urls != null) {
            for (String key : TvkPlayerManager.qualityKeys) {
                if (!TextUtils.isEmpty(urls.optString(key))) {
                    list.add(key);
                }
            }
        }
        return list;
    }

    /** The url of the chosen quality, else of the best quality there is, else f_playUrl itself. */
    public static String getPlayUrl(ConfigVideo config) {
        if (config == null) {
            return null;
        }
        JSONObject urls = json(config);
        if (urls == null) {
            return config.f_playUrl;
        }
        String url = getUrlByQuality(config.quality, config);
        if (!TextUtils.isEmpty(url)) {
            return url;
        }
        List<String> qualities = getQualityList(config);
        return qualities.isEmpty() ? "" : urls.optString(qualities.get(qualities.size() - 1));
    }

    /** A live stream is chosen the same way as an on-demand url. */
    public static String getStreamUrl(ConfigVideo config) {
        return getPlayUrl(config);
    }

    public static String getUrlByQuality(String quality, ConfigVideo config) {
        JSONObject urls = json(config);
        if (urls == null || TextUtils.isEmpty(quality)) {
            return urls == null && config != null ? config.f_playUrl : null;
        }
        return urls.optString(quality, null);
    }

    public static String getUrlBySource(String source, ConfigVideo config) {
        JSONObject urls = json(config);
        if (urls == null) {
            return config != null ? config.f_playUrl : null;
        }
        JSONObject sources = urls.optJSONObject("sources");
        return sources != null ? sources.optString(source, null) : null;
    }
}
