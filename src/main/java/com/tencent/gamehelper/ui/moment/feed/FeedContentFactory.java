/*
 * Maps a feed item's integer f_type to the section view that displays it and to the parsed model
 * object behind that view, then reads text and thumbnail URLs back out of those models.
 * createContentView and buildContentForm switch on overlapping codes but not identically. The view
 * side unwraps type 7 to the forwarded feed's type, while the form side parses type 7 as text.
 * Type 4 gets a LinkCard form but the plain text view. getThumbnailUrl casts item.contentForm to
 * the class buildContentForm returns for the same type, so the two switches must stay in step.
 */
package com.tencent.gamehelper.ui.moment.feed;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.ui.moment.model.ArticleForm;
import com.tencent.gamehelper.ui.moment.model.ButtonForm;
import com.tencent.gamehelper.ui.moment.model.CircleInfo;
import com.tencent.gamehelper.ui.moment.model.FeedVideoInfo;
import com.tencent.gamehelper.ui.moment.model.LinkCard;
import com.tencent.gamehelper.ui.moment.model.PhotoForm;
import com.tencent.gamehelper.ui.moment.model.PhotoGridForm;
import com.tencent.gamehelper.ui.moment.model.TextForm;
import com.tencent.gamehelper.ui.moment.section.ContentArticleView;
import com.tencent.gamehelper.ui.moment.section.ContentBaseView;
import com.tencent.gamehelper.ui.moment.section.ContentButtonView;
import com.tencent.gamehelper.ui.moment.section.ContentPhotoView;
import com.tencent.gamehelper.ui.moment.section.ContentTextView;
import com.tencent.gamehelper.ui.moment.section.ContentVideoView;

import java.util.Arrays;
import java.util.List;

public class FeedContentFactory {

    /**
     * Fixed-size list from Arrays.asList: set works, but add or remove throws
     * UnsupportedOperationException.
     */
    public static List<String> SAMPLE_PHOTO_URLS = Arrays.asList("http://photos.example/sample/01.jpg", "http://photos.example/sample/02.jpg", "http://photos.example/sample/03.jpg", "http://photos.example/sample/04.jpg", "http://photos.example/sample/05.jpg", "http://photos.example/sample/05.jpg", "http://photos.example/sample/06.jpg", "http://photos.example/sample/07.jpg", "http://photos.example/sample/08.jpg", "http://photos.example/sample/09.jpg");

    private Context context;

    public FeedContentFactory(Context context) {
        this.context = context;
    }

    /**
     * Returns a new, unbound view on each call; the caller still has to give it context and data.
     */
    public ContentBaseView createContentView(FeedItem item) {
        ContentBaseView contentView = null;
        int type = item.f_type;
        boolean isForward = false;
        // transform
        if (type == 7) {
            // Forwards take the inner feed's type, so forwardFeed must be non-null here. A
            // forwarded photo post (inner type 2) gets a ContentPhotoView with isForward true.
            type = item.forwardFeed.f_type;
            isForward = true;
        }

        switch (type) {

            case 1:
            case 2:
                contentView = new ContentPhotoView(context, isForward);
                break;

            case 3:
                contentView = new ContentVideoView(context);
                break;

            case 5:
                contentView = new ContentTextView(context);
                break;

            case 6:
                contentView = new ContentButtonView(context);
                break;

            case 8:
                // 贴子、文章
                contentView = new ContentArticleView(context);
                break;

            // Type 4 and any unknown code fall back to the plain text view.
            default:
                contentView = new ContentTextView(context);
        }

        return contentView;
    }

    /**
     * Switches on the item's own f_type without unwrapping forwards and returns the parser's
     * result as Object, so callers must test its class, as getContentText does.
     */
    public static Object buildContentForm(FeedItem item) {
        Object form = null;
        int type = item.f_type;

        switch (type) {
            case 1:
            case 2:
                form = PhotoForm.getForm(item);
                break;

            case 3:
                // 视频
                form = FeedVideoInfo.fromFeedItem(item);
                break;

            case 5:
                // 照片
                form = PhotoGridForm.parsePhotos(item);
                break;

            case 4:
                // 链接
                form = LinkCard.parseLinkCard(item);
                break;

            case 6:
                // 专区专题
                form = ButtonForm.parseButton(item);
                break;

            case 7:
                // 转发
                form = TextForm.parseTextForm(item);
                break;

            case 8:
                // 贴子、文章
                form = ArticleForm.parseArticle(item);
                break;

            default:
                // text
                form = TextForm.parseTextForm(item);
        }

        return form;
    }

    /**
     * Only these four form classes carry text; null and any other class give null.
     */
    public static CharSequence getContentText(Object form) {
        if (form == null) {
            return null;
        }
        if (form instanceof PhotoForm) {
            return ((PhotoForm) form).text;
        }
        if (form instanceof FeedVideoInfo) {
            return ((FeedVideoInfo) form).text;
        }
        if (form instanceof PhotoGridForm) {
            return ((PhotoGridForm) form).text;
        }
        if (form instanceof TextForm) {
            return ((TextForm) form).text;
        }

        return null;
    }

    /**
     * TextUtils.isEmpty treats a null label and an empty label alike, and both give null.
     */
    public static Object getLabelForm(FeedItem item) {
        return TextUtils.isEmpty(item.f_label)? null : CircleInfo.parseCircle(item);
    }

    /**
     * Example: a type 2 item whose thumbnail list is [a, b] returns a. An empty or null list, and
     * any type other than 2, 3 or 8, returns an empty string rather than null. Types 3 and 8
     * return the stored thumb as it is, and type 8 needs a non-null cover.
     */
    public static String getThumbnailUrl(FeedItem item) {
        switch (item.f_type) {
            case 2:
                PhotoForm photoForm = (PhotoForm)item.contentForm;
                if (photoForm.thumbnail != null && photoForm.thumbnail.size() > 0) {
                    return photoForm.thumbnail.get(0);
                }
                break;

            case 3:
                FeedVideoInfo videoInfo = (FeedVideoInfo)item.contentForm;
                return videoInfo.thumb;

            case 8:
                ArticleForm articleForm = (ArticleForm)item.contentForm;
                return articleForm.cover.thumb;
        }
        return "";
    }
}
