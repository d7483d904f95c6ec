/*
 * Builds an article model from a feed item's JSON content: a title, an optional cover image and an
 * ordered list of body blocks. Each body entry becomes a text, picture or video block, chosen by
 * its numeric "type". When a cover exists it is put first in the block list, so it is laid out as
 * part of the body. Parse errors are logged, and whatever was filled in before the error is kept.
 */
package com.tencent.gamehelper.ui.moment.model;

import android.text.TextUtils;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.model.FeedItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文章数据模型
 */
public class ArticleForm {
    public List<BlockItem> blocks = new ArrayList<>();
    public CharSequence title = "";
    public ImageBlock cover;

    /**
     * Always returns a non-null form. An empty f_content gives title "" and no blocks.
     */
    public static ArticleForm parseArticle(FeedItem item) {
        ArticleForm form = new ArticleForm();
        if (!TextUtils.isEmpty(item.f_content)) {
            JSONArray bodyArray = new JSONArray();
            try {
                JSONObject root = new JSONObject(item.f_content);
                form.title = root.optString("title");
                // 解析封面
                form.cover = ImageBlock.parseImage(root.getJSONObject("cover"));
                bodyArray = root.getJSONArray("body");
            } catch (JSONException e) {
                TLog.e("ArticleForm", e);
            }
            if (bodyArray != null) {
                //封面也是正文的一部分
                if (form.cover != null) {
                    form.blocks.add(form.cover);
                }
                int length = bodyArray.length();
                for (int i = 0; i < length; i++) {
                    try {
                        JSONObject jsonObject = bodyArray.getJSONObject(i);
                        int type = jsonObject.getInt("type");
                        BlockItem blockInfo = null;
                        // Type 1 is text, 2 is picture and 3 is video. Any other type leaves
                        // blockInfo null, and the entry is skipped.
                        switch (type) {
                            case 1:
                                blockInfo = TextBlock.parseText(jsonObject);
                                break;
                            case 2:
                                blockInfo = PictureBlock.parsePicture(jsonObject);
                                break;
                            case 3:
                                blockInfo = MomentVideoItem.fromJson(jsonObject);
                                break;
                        }
                        // Parsers may return null for unusable entries, which are dropped here.
                        // The entry's own type overwrites whatever the parser set.
                        if (blockInfo != null) {
                            blockInfo.type = type;
                            form.blocks.add(blockInfo);
                        }
                    } catch (JSONException e) {
                        TLog.e("ArticleForm", e);
                    }
                }
            }
        }
        return form;
    }


}
