/*
 * Shows one picture block of an article and hides itself when the block has no original URL. The
 * constructor inflates the layout, injects the image view and works out the available width once.
 * bindData then sets the image height so the picture keeps its aspect ratio at that width, and
 * only after that hands the URL to the shared image loader.
 */
package com.tencent.gamehelper.ui.moment.section;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tencent.gamehelper.imagesave.MyImageLoader;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.moment.ContextWrapper;
import com.tencent.gamehelper.ui.moment.model.CommentWrapper;
import com.tencent.gamehelper.ui.moment.model.PictureBlock;
import com.tencent.gamehelper.utils.DisplayUtil;
import com.tencent.gamehelper.utils.ViewInject;
import com.tencent.gamehelper.utils.ViewInjector;

public class ArticlePhotoView extends ArticleBaseView {

    @ViewInject(viewId = R.id.feed_article_image)
    private ImageView imageView;

    private FeedItem feedItem;
    private int maxWidth;
    private MyImageLoader imageLoader = null;

    public ArticlePhotoView(Activity activity, ContextWrapper contextWrapper) {
        super(activity, contextWrapper);
        LayoutInflater.from(activity).inflate(R.layout.feed_article_photo_view, this, true);
        ViewInjector.of(this).injectViews();
        imageLoader = MyImageLoader.getLoader(activity, MyImageLoader.Type.FREQUENT);

        // Available width is the screen width minus the left shift and the padding on both sides,
        // e.g. 1080 - 40 - 2*30 = 980 px.
        int pad = activity.getResources().getDimensionPixelSize(R.dimen.feed_content_padding);
        int ml = activity.getResources().getDimensionPixelSize(R.dimen.feed_shift_ml);
        maxWidth = DisplayUtil.getScreenWidth(activity) - ml - pad * 2;
    }

    public void prepareContent(FeedItem feedItem, CommentWrapper feedContent) {

    }

    public void bindData(FeedItem feedItem, CommentWrapper feedContent) {
        this.feedItem = feedItem;
        PictureBlock pictureBlock = (PictureBlock) feedContent.comment;
        // A null block or an empty original URL collapses the whole view with GONE, so no empty
        // image slot remains in the article.
        if (pictureBlock != null && !TextUtils.isEmpty(pictureBlock.original)) {
            setVisibility(View.VISIBLE);
            updateImageHeight(pictureBlock.width, pictureBlock.height);
            imageLoader.displayImage(pictureBlock.original, imageView, MyImageLoader.defaultOptions);
        } else {
            setVisibility(View.GONE);
        }
    }

    /**
     * Height follows the picture's ratio: an 800x600 picture at maxWidth 980 gives 600/800*980 =
     * 735 px. A zero width or height returns early and leaves the current layout height as it was.
     */
    private void updateImageHeight(int width, int height) {
        if (width == 0 || height == 0) {
            return;
        }
        int h = (int) (height * 1f / width * maxWidth);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.height = h;
        imageView.setLayoutParams(layoutParams);
    }
}
