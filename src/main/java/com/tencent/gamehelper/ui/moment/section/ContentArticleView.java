/*
 * Shows an article feed: either the user's own article (title plus cover image) or a forward
 * (f_type 7). In a forward, the forwarder's text sits above a framed copy of the original article.
 * bindData(Activity, ...) must run before bindData(FeedItem), because it sets contextWrapper and
 * the maxLength limit and builds the topic span formatter. Texts longer than maxLength are cut and
 * given the shared ellipsis suffix, which makes them clickable. Taps open the detail screen of
 * either the outer feed or the forwarded one.
 */
package com.tencent.gamehelper.ui.moment.section;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.gamehelper.imagesave.MyImageLoader;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.moment.ContextWrapper;
import com.tencent.gamehelper.ui.moment.TopicSpanBuilder;
import com.tencent.gamehelper.ui.moment.common.ClickableSpanMovementMethod;
import com.tencent.gamehelper.ui.moment.common.CommentPresenter;
import com.tencent.gamehelper.ui.moment.model.ArticleForm;
import com.tencent.gamehelper.ui.moment.model.TextForm;
import com.tencent.gamehelper.ui.moment.msgcenter.MsgCenterRegistry;
import com.tencent.gamehelper.ui.moment.msgcenter.MsgId;
import com.tencent.gamehelper.ui.moment.msgcenter.MomentMessageCenter;
import com.tencent.gamehelper.ui.moment.msgcenter.MsgListener;
import com.tencent.gamehelper.utils.DisplayUtil;
import com.tencent.gamehelper.utils.ViewInject;
import com.tencent.gamehelper.utils.ViewInjector;

public class ContentArticleView extends ContentBaseView<FeedItem> implements
        View.OnClickListener, MsgListener {

    @ViewInject(viewId = R.id.inner_bkg)
    private ViewGroup innerBkg;
    @ViewInject(viewId = R.id.textview_outer)
    private TextView outerText;
    @ViewInject(viewId = R.id.textview_inner)
    private TextView innerText;
    @ViewInject(viewId = R.id.article_image)
    private ImageView articleImage;

    private TopicSpanBuilder textFormatter;

    private MsgCenterRegistry msgRegistry;

    private CommentPresenter actionHelper;

    private FeedItem feedItem;

    private Context context;

    /**
     * The image loader is fetched once in the constructor and reused for every bind.
     */
    private MyImageLoader imageLoader = null;

    public CommentPresenter.FeedDataProvider feedItemSource = new CommentPresenter.FeedDataProvider() {
        @Override
        public FeedItem getFeedItem() {
            return feedItem;
        }
    };

    public ContentArticleView(Context context) {
        super(context);

        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.feed_content_article_view, this, true);

        ViewInjector.of(this).injectViews();

        imageLoader = MyImageLoader.getLoader(this.context, MyImageLoader.Type.FREQUENT);
    }

    @Override
    protected void bindMsgCenter(MomentMessageCenter msgCenter) {
        this.msgCenter = msgCenter;
        msgRegistry = new MsgCenterRegistry(this.msgCenter);
        msgRegistry.register(MsgId.MSG_TEST, this);
    }

    @Override
    public void onMsg(MsgId msgId, Object msgContent) {
    }

    @Override
    public void bindData(Activity activity, MomentMessageCenter msgCenter, ContextWrapper contextWrapper) {
        super.bindData(activity, msgCenter, contextWrapper);

        actionHelper = new CommentPresenter(context, this.contextWrapper, null,
                feedItemSource);
        textFormatter = new TopicSpanBuilder(context, actionHelper);

        articleImage.setOnClickListener(this);
    }

    @Override
    public void bindData(FeedItem feedItem) {
        this.feedItem = feedItem;

        // Listeners are cleared on every bind and set again only when a text is truncated. This
        // keeps a listener from an earlier, longer feed from carrying over when this view is bound
        // again.
        outerText.setOnClickListener(null);
        innerText.setOnClickListener(null);

        ArticleForm article;
        SpannableStringBuilder title;
        // Type 7 is a forward. Its own contentForm is a TextForm, and the article is in
        // forwardFeed's contentForm.
        if (feedItem.f_type == 7) {
            TextForm text = (TextForm) feedItem.contentForm;

            SpannableStringBuilder content = textFormatter.buildTopicText(
                    outerText, text.text, feedItem);

            if (!TextUtils.isEmpty(content)) {
                outerText.setVisibility(View.VISIBLE);
                // For example, with maxLength 200, a 250-character text keeps its first 200
                // characters and then gets the ellipsis suffix appended. Tapping it opens the
                // outer feed. When sourceType is 3, maxLength is 600.
                if (content.length() > maxLength) {
                    content.delete(maxLength, content.length());
                    content.append(ellipsisText);
                    outerText.setOnClickListener(this);
                }
                outerText.setText(content);
                outerText.setMovementMethod(new ClickableSpanMovementMethod());
            } else {
                outerText.setVisibility(View.GONE);
            }

            article = (ArticleForm) feedItem.forwardFeed.contentForm;
            title = new SpannableStringBuilder(article.title);

            // The forwarded article is framed with a background and 4dp padding. The other branch
            // removes both, because the same view may show either kind of feed.
            innerBkg.setBackground(context.getResources().getDrawable(
                    R.drawable.moment_forward_bkg_shape));
            int dp4 = DisplayUtil.dpToPx(context, 4);
            innerBkg.setPadding(dp4, dp4, dp4, dp4);

            innerBkg.setOnClickListener(this);
        } else {
            outerText.setVisibility(View.GONE);

            article = (ArticleForm) feedItem.contentForm;
            title = new SpannableStringBuilder(article.title);

            innerBkg.setPadding(0, 0, 0, 0);
            innerBkg.setBackground(null);
        }

        // The title is cut the same way as the outer text, and an empty title hides its view.
        if (!TextUtils.isEmpty(title)) {
            innerText.setVisibility(View.VISIBLE);
            if (title.length() > maxLength) {
                title.delete(maxLength, title.length());
                title.append(ellipsisText);
                innerText.setOnClickListener(this);
            }
            innerText.setText(title);
            innerText.setMovementMethod(new ClickableSpanMovementMethod());
        } else {
            innerText.setText("");
            innerText.setVisibility(View.GONE);
        }

        // With no cover, the image is cleared so that an earlier feed's picture is not shown.
        if (article.cover != null) {
            imageLoader.displayImage(article.cover.thumb, articleImage, MyImageLoader.defaultOptions);
        } else {
            articleImage.setImageDrawable(null);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.textview_outer: {
            openMomentDetail(feedItem.f_gameId, feedItem.f_feedId);
            break;
        }
        case R.id.inner_bkg:
        case R.id.textview_inner:
        case R.id.article_image: {
            long feedId;
            if (feedItem.f_type != 7) {
                feedId = feedItem.f_feedId;
            } else {
                feedId = feedItem.forwardFeed.f_feedId;
            }
            openMomentDetail(feedItem.f_gameId, feedId);
            break;
        }
        }
    }
}
