/*
 * Renders an article's text block with topic spans built by TopicSpanBuilder, which works through
 * a CommentPresenter. The constructor picks one of two renderers, a plain TextView or a
 * DocumentView, from the useTextView flag and hides the other. bindData builds the spanned text
 * and sends it to the renderer that was picked. The presenter reads the current feed through
 * feedProvider, so it sees whatever item bindData stored last.
 */
package com.tencent.gamehelper.ui.moment.section;

import android.app.Activity;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bluejamesbond.text.DocumentView;
import com.bluejamesbond.text.style.b_2;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.moment.ContextWrapper;
import com.tencent.gamehelper.ui.moment.TopicSpanBuilder;
import com.tencent.gamehelper.ui.moment.common.ClickableSpanMovementMethod;
import com.tencent.gamehelper.ui.moment.common.CommentPresenter;
import com.tencent.gamehelper.ui.moment.common.DocumentContent;
import com.tencent.gamehelper.ui.moment.model.CommentWrapper;
import com.tencent.gamehelper.ui.moment.model.TextBlock;
import com.tencent.gamehelper.utils.ViewInject;
import com.tencent.gamehelper.utils.ViewInjector;

public class ArticleTextView extends ArticleBaseView {

    @ViewInject(viewId = R.id.feed_article_text)
    private TextView textView;
    @ViewInject(viewId = R.id.feed_article_document)
    private DocumentView documentView;

    private FeedItem feedItem;
    private CommentPresenter spanHelper;
    private TopicSpanBuilder spanBuilder;
    /**
     * Never reassigned in this class, so the constructor and bindData both take the TextView
     * branch.
     */
    private boolean useTextView = true;

    /**
     * Gives the presenter the item from the latest bindData call; it returns null until bindData
     * has run.
     */
    public CommentPresenter.FeedDataProvider feedProvider = new CommentPresenter.FeedDataProvider() {
        @Override
        public FeedItem getFeedItem() {
            return feedItem;
        }
    };

    public ArticleTextView(Activity activity, ContextWrapper contextWrapper) {
        super(activity, contextWrapper);
        LayoutInflater.from(activity).inflate(R.layout.feed_article_text_view, this, true);
        ViewInjector.of(this).injectViews();

        spanHelper = new CommentPresenter(activity, contextWrapper, null, feedProvider);
        spanBuilder = new TopicSpanBuilder(activity, spanHelper);
        if (useTextView) {
            textView.setVisibility(View.VISIBLE);
            documentView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.GONE);
            documentView.setVisibility(View.VISIBLE);
        }
    }

    public void prepareContent(FeedItem feedItem, CommentWrapper feedContent) {

    }

    public void bindData(FeedItem feedItem, CommentWrapper feedContent) {
        this.feedItem = feedItem;
        TextBlock textBlock = (TextBlock) feedContent.comment;
        // Null or empty text hides the view; otherwise the view is shown and filled.
        if (TextUtils.isEmpty(textBlock.text)) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
            SpannableStringBuilder sb = spanBuilder.buildTopicSpans(textBlock.text, textBlock.topics);

            if (useTextView) {
                textView.setText(sb);
                // A TextView only passes taps to ClickableSpans when a movement method is set; a
                // new one is attached on every bind, together with the text.
                textView.setMovementMethod(new ClickableSpanMovementMethod());
            } else {
                // In the DocumentView branch, the spanned text is wrapped in a DocumentContent
                // before it is handed to the view.
                DocumentContent reportContent = new DocumentContent();
                reportContent.setContent(sb, true, new b_2());
                documentView.a(reportContent);
            }
        }
    }
}
