/*
 * Builds a serializable photo feed model: a caption parsed for emoji and links, and two parallel
 * lists of thumbnail and original URLs. The URLs come from the JSON array in f_content, and the
 * first photo supplies the width and height.
 */
package com.tencent.gamehelper.ui.moment.model;

import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.tencent.gamehelper.global.GameInitializer;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.ui.chat.emoji.EmojiParser;
import com.tencent.gamehelper.utils.DisplayUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhotoForm implements Serializable {
    public int width;
    public int height;
    public List<String> thumbnail = new ArrayList<>();
    public List<String> original = new ArrayList<>();
    public CharSequence text;

    public static Object getForm(FeedItem item) {
        PhotoForm form = new PhotoForm();
        // A links value of "[]" counts as no links. text stays null when there is neither text nor
        // links.
        if (!TextUtils.isEmpty(item.f_text) || (!TextUtils.isEmpty(item.f_links) && !item.f_links.equals("[]"))) {
            int emojiSize = DisplayUtil.dpToPx(GameInitializer.getInstance().getContext(), 23);
            form.text = EmojiParser.parse(item.f_text, item.f_links, emojiSize, emojiSize);
            // Copies the parsed sequence and its spans into a new SpannableStringBuilder, so text
            // ends up as an editable Spanned.
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
            spannableStringBuilder.append(form.text);
            form.text = spannableStringBuilder;
        }
        if (!TextUtils.isEmpty(item.f_content)) {
            JSONArray array = null;
            try {
                array = new JSONArray(item.f_content);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Width and height start at 100 and are then overwritten by the first entry's values,
            // which become 0 when that entry has no sizes. Malformed JSON or an empty array leaves
            // both sizes 0 and both lists empty.
            if (array != null && array.length() > 0) {
                form.width = 100;
                form.height = 100;
                int length = array.length();
                for (int idx = 0; idx < length; ++idx) {
                    JSONObject http = array.optJSONObject(idx);
                    // Each element adds one entry to both lists, so index i refers to the same
                    // photo in each; missing keys add "".
                    form.thumbnail.add(http.optString("thumb"));
                    form.original.add(http.optString("original"));
                    if (idx == 0) {
                        form.width = http.optInt("width");
                        form.height = http.optInt("height");
                    }
                }
            }
        }
        return form;
    }

    @Override
    public String toString() {
        return "PhotoForm{" +
                "width=" + width +
                ", height=" + height +
                ", thumbnail=" + thumbnail +
                ", original=" + original +
                ", text=" + text +
                '}';
    }
}
