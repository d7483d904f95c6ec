/*
 * Walks the replies in order and appends each as one line to a single SpannableStringBuilder. The
 * factory's items become spans over each author name and reply text, and last over the
 * more-replies label. The reply-to part and the ": " separator are left without a span, so tapping
 * them does nothing. Newlines go only between entries, so the result has no leading or trailing
 * break.
 */
package com.tencent.gamehelper.ui.information.comment.reply;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;

import com.tencent.gamehelper.model.Comment;
import com.tencent.gamehelper.pubgm.R;

import java.util.List;

/**
 * Builds a comment's reply block: one line a reply, "author: text" or "author reply name: text",
 * and a "more replies" line when more replies exist than are shown.
 */
public class CommentReplyTextBuilder {
    private final Context context;
    private final CommentReplyFactory factory;

    public CommentReplyTextBuilder(Context context, CommentReplyFactory factory) {
        this.context = context;
        this.factory = factory;
    }

    public SpannableStringBuilder build(List<Comment> replies, boolean moreReply) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (replies != null) {
            for (Comment reply : replies) {
                // Checking the length rather than the loop position keeps a newline from being
                // added before the first line.
                if (builder.length() > 0) {
                    builder.append('\n');
                }
                append(builder, nameOf(reply.f_userName), factory.createPlainItem(reply));
                if (!TextUtils.isEmpty(reply.f_replyNickName)) {
                    builder.append(context.getString(R.string.comment_reply_to));
                    builder.append(reply.f_replyNickName);
                }
                builder.append(": ");
                append(builder, reply.f_content == null ? "" : reply.f_content, factory.createSubReplyItem(reply));
            }
        }
        if (moreReply) {
            // With no replies the link stands alone on the first line.
            if (builder.length() > 0) {
                builder.append('\n');
            }
            append(builder, context.getString(R.string.comment_more_reply), factory.createParentItem());
        }
        return builder;
    }

    private String nameOf(String name) {
        return TextUtils.isEmpty(name) ? context.getString(R.string.comment_anonymous) : name;
    }

    private static void append(SpannableStringBuilder builder, String text, Object span) {
        int start = builder.length();
        builder.append(text);
        // An empty text or a null item from the factory leaves that stretch without a span,
        // because a zero-length span would cover nothing.
        if (span != null && builder.length() > start) {
            builder.setSpan(span, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
