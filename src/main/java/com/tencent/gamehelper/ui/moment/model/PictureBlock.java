/*
 * A picture block in an article body, with original URL and size.
 */
package com.tencent.gamehelper.ui.moment.model;

import android.text.TextUtils;

import org.json.JSONObject;

public class PictureBlock extends BlockItem {
    public String original;
    public int width;
    public int height;

    /**
     * Returns null unless original is non-empty and both sizes are positive. For example, width 0
     * gives null, and ArticleForm then drops the entry.
     */
    public static PictureBlock parsePicture(JSONObject jsonObject) {
        PictureBlock blockInfo = new PictureBlock();
        blockInfo.type = 2;
        blockInfo.original = jsonObject.optString("original");
        blockInfo.width = jsonObject.optInt("width");
        blockInfo.height = jsonObject.optInt("height");
        if (TextUtils.isEmpty(blockInfo.original) || blockInfo.width <= 0 || blockInfo.height <= 0) {
            return null;
        }
        return blockInfo;
    }
}
