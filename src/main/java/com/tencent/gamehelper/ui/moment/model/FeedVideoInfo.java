/*
 * Builds a display model for a feed post's video from a FeedItem: optional emoji-rendered text
 * plus video metadata taken from the first element of the JSON array in f_content. The static
 * orientationToDegrees helper is also used by MomentVideoItem, so both models derive player
 * rotation the same way. Parse failures leave fields at their defaults instead of throwing.
 */
package com.tencent.gamehelper.ui.moment.model;

import android.text.TextUtils;

import com.tencent.gamehelper.global.GameInitializer;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.ui.chat.emoji.EmojiParser;
import com.tencent.gamehelper.utils.DisplayUtil;
import com.tencent.gamehelper.video.VideoConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedVideoInfo {

    public String thumb;

    public int orientation;

    public int width;

    public int height;

    public VideoConfig video = new VideoConfig();

    public CharSequence text;

    public static Object fromFeedItem(FeedItem feedItem) {
        FeedVideoInfo model = new FeedVideoInfo();
        // Text is parsed when there is body text, or when the links string holds more than an
        // empty JSON array "[]"; otherwise text stays null.
        if (!TextUtils.isEmpty(feedItem.f_text) || (!TextUtils.isEmpty(feedItem.f_links) && !feedItem.f_links.equals("[]"))) {
            // Emoji images are drawn square, 23dp converted to pixels for the current display.
            int emojiSize = DisplayUtil.dp2px(GameInitializer.getInstance().getContext(), 23);
            model.text = EmojiParser.parse(feedItem.f_text, feedItem.f_links, emojiSize, emojiSize);
        }
        if (!TextUtils.isEmpty(feedItem.f_content)) {
            JSONArray array = null;
            try {
                array = new JSONArray(feedItem.f_content);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (array != null && array.length() > 0) {
                // Only the first array element describes the video; any later elements are
                // ignored.
                JSONObject json = array.optJSONObject(0);
                if (json != null) {
                    model.orientation = json.optInt("orientation");
                    model.width = json.optInt("width");
                    model.height = json.optInt("height");
                    model.thumb = json.optString("thumb");
                    model.video.vid = json.optString("vid");
                    model.video.rotation = orientationToDegrees(model.orientation);
                    model.video.isUpdate = json.optInt("sIsUpdate") == 1;
                    // isUrl becomes 1 only when sIsUrl is exactly 1; any other value, including a
                    // missing key, gives 0.
                    model.video.isUrl = json.optInt("sIsUrl") == 1 ? 1 : 0;
                    model.video.playUrl = json.optString("playUrl");
                }
            }
        }
        return model;
    }

    /**
     * Treats orientation as a count of quarter turns, e.g. 0 gives 0, 1 gives 90 and 3 gives 270
     * degrees.
     */
    public static int orientationToDegrees(int orientation) {
        return orientation * 90;

    }

}
