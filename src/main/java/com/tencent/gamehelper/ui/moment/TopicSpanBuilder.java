/*
 * Turns feed text into styled text in which topic names from the feed become clickable spans. The
 * text can be prefixed with a corner image, and header text also gets an "@author" span. Topic and
 * author spans come from the CommentPresenter. The corner is a MomentSpan built on the given
 * TextView with the shared style, so passing a null TextView drops the corner.
 */
package com.tencent.gamehelper.ui.moment;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.TextView;

import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.moment.common.CommentPresenter;
import com.tencent.gamehelper.ui.moment.common.MomentSpan;
import com.tencent.gamehelper.ui.moment.model.TopicItem;
import com.tencent.gamehelper.utils.DisplayUtil;

import java.util.List;

public class TopicSpanBuilder {

    private CommentPresenter listener;
    private Context context;
    /**
     * Corner image style: t5 size, the moment_hot placeholder and 2dp end spacing; it is shared by
     * every corner span this builder makes.
     */
    protected MomentSpan.SpanStyle style;

    public TopicSpanBuilder(Context context, CommentPresenter listener) {
        this.context = context;
        this.listener = listener;
        style = new MomentSpan.SpanStyle()
                .setSizeRes(R.dimen.t5)
                .setPlaceholderRes(R.drawable.moment_hot)
                .setSpacingEnd(DisplayUtil.dpToPx(context, 2));
    }

    /**
     * Empty or null text gives an empty result, corner included; a null textView only drops the
     * corner.
     */
    public SpannableStringBuilder buildTopicText(TextView textView, CharSequence text, FeedItem feedItem) {
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        if (!TextUtils.isEmpty(text)) {
            if (null != textView) {
                stringBuilder.append(buildCornerSpan(textView, feedItem));
            }
            stringBuilder.append(buildTopicSpans(text, feedItem));
        }
        return stringBuilder;
    }

    /**
     * Unlike buildTopicText, this builds the author prefix and the corner even when text is empty.
     */
    public SpannableStringBuilder buildHeaderText(TextView textView, CharSequence text, FeedItem feedItem) {
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        stringBuilder.append(buildAuthorSpan(feedItem));
        if (null != textView) {
            stringBuilder.append(buildCornerSpan(textView, feedItem));
        }
        stringBuilder.append(buildTopicSpans(text, feedItem));
        return stringBuilder;
    }

    private SpannableStringBuilder buildCornerSpan(TextView textView, FeedItem feedItem) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        if (feedItem != null && !TextUtils.isEmpty(feedItem.f_corner)) {
            MomentSpan span = new MomentSpan(textView, feedItem.f_corner, this.style);
            spannableStringBuilder.append(" ");
            spannableStringBuilder.setSpan(span, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableStringBuilder;
    }

    /**
     * feedItem must be non-null here, unlike in the corner and author builders, which check it.
     */
    private SpannableStringBuilder buildTopicSpans(CharSequence text, FeedItem feedItem) {
        return buildTopicSpans(text, feedItem.topicItems);
    }

    /**
     * Walks the topics in list order and finds each one's first occurrence in the remaining text.
     * The part before the match is appended plain and the topic name gets its own span. Empty
     * names and topics that are not found are skipped. For example, with "a #x# b #y#" and topics
     * [#y#, #x#], #y# is found at index 8, so "a #x# b " is appended plain and nothing remains for
     * #x#.
     */
    public SpannableStringBuilder buildTopicSpans(CharSequence text, List<TopicItem> topicItems) {
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();

        for (int i = 0, size = topicItems.size(); i < size && !TextUtils.isEmpty(text); i++) {
            TopicItem topic = topicItems.get(i);
            String topicText = topic.name;
            if (TextUtils.isEmpty(topicText)) {
                continue;
            }
            int begin = TextUtils.indexOf(text, topicText);
            if (begin < 0) {
                continue;
            }
            CharSequence beforeText = text.subSequence(0, begin);
            if (!TextUtils.isEmpty(beforeText)) {
                stringBuilder.append(new SpannableStringBuilder(beforeText));
            }
            SpannableStringBuilder topicBuilder = new SpannableStringBuilder(topicText);
            topicBuilder.setSpan(listener.createTopicSpan(topic), 0, topicText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            stringBuilder.append(topicBuilder);

            // The text is cut after each match, so later topics are searched only in what remains,
            // and the loop stops once nothing is left.
            text = text.subSequence(begin + topicText.length(), text.length());
        }
        // Whatever follows the last match, or the whole text when nothing matched, is appended
        // without spans.
        if (!TextUtils.isEmpty(text)) {
            stringBuilder.append(new SpannableStringBuilder(text));
        }
        return stringBuilder;
    }

    private SpannableStringBuilder buildAuthorSpan(FeedItem feedItem) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        // The author span covers "@" plus the name and is built from the feed's userId; a null
        // item or an empty name gives no prefix.
        if (feedItem != null && !TextUtils.isEmpty(feedItem.f_name)) {
            String author = "@" + feedItem.f_name;
            spannableStringBuilder.append(author);
            spannableStringBuilder.setSpan(listener.createTimeSpan(feedItem.f_userId), 0, author.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableStringBuilder;
    }

}
