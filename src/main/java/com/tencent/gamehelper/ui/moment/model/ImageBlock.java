/*
 * An image block read from a JSON object; ArticleForm uses it for the article cover.
 */
package com.tencent.gamehelper.ui.moment.model;

import org.json.JSONObject;

public class ImageBlock extends BlockItem {
    public String original;
    public int width;
    public int height;
    public String thumb;

    /**
     * Null input gives null. The type is fixed at 4. Missing keys give "" or 0, and nothing is
     * checked, unlike PictureBlock.
     */
    public static ImageBlock parseImage(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        ImageBlock imageBlock = new ImageBlock();
        imageBlock.type = 4;
        imageBlock.original = jsonObject.optString("original");
        imageBlock.width = jsonObject.optInt("width");
        imageBlock.height = jsonObject.optInt("height");
        imageBlock.thumb = jsonObject.optString("thumb");
        return imageBlock;
    }
}
