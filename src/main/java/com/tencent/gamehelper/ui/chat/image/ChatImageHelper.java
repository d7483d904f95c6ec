package com.tencent.gamehelper.ui.chat.image;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The parameter of an image message: the local file it was sent from, its size in pixels with the
 * scale it is shown at, and once uploaded the thumbnail ("thumb") and original ("origin") addresses.
 */
public class ChatImageHelper {
    public String localPath;
    public int width;
    public int height;
    public float scale;
    public String thumbUrl;
    public String bigUrl;
    /** What to show: the original, or the thumbnail until the original is known. */
    public String url;

    public ChatImageHelper(JSONObject json) {
        if (json == null) {
            json = new JSONObject();
        }
        localPath = json.optString("localPath");
        width = json.optInt("width");
        height = json.optInt("height");
        scale = (float) json.optDouble("scale", 1);
        thumbUrl = json.optString("thumb");
        bigUrl = json.optString("origin");
        url = bigUrl.length() > 0 ? bigUrl : thumbUrl;
    }

    /** The parameter of a new image message, before upload. */
    public static JSONObject buildImageParam(String localPath, int width, int height, float scale) {
        JSONObject json = new JSONObject();
        try {
            json.put("localPath", localPath);
            json.put("width", width);
            json.put("height", height);
            json.put("scale", scale);
        } catch (JSONException e) {
            return null;
        }
        return json;
    }
}
