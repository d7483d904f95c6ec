/*
 * Styles one span of a comment's reply block and handles taps on it, choosing by kind. The reply
 * text gets the text colour, and every other kind gets the name colour, always without an
 * underline. A tap on a kind-1 item goes to the listener's comment handler as a user click. Any
 * other kind goes to the item handler, together with whatever select listener was set.
 * setParentCommentId also writes the id into the wrapped Comment, so code that later receives that
 * Comment on a click sees it.
 */
package com.tencent.gamehelper.ui.information.comment.reply;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextPaint;
import android.view.View;

import com.tencent.gamehelper.model.Comment;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.information.comment.CommentActionListener;
import com.tencent.gamehelper.ui.information.comment.CommentSelectListener;
import com.tencent.gamehelper.ui.moment.common.CommentListItem;

/**
 * A clickable part of a reply block. Kind 1 is a reply author's name (opens the author), kind 2 a
 * reply's text (answers that reply), kind 3 the "more replies" link (opens the comment itself).
 */
public class CommentReplyItem extends CommentListItem {
    public static final int KIND_USER = 1;
    public static final int KIND_SUB_REPLY = 2;
    public static final int KIND_PARENT = 3;

    private final Context context;
    private final Comment comment;
    private final CommentActionListener listener;
    private final int kind;
    /**
     * Optional. It is null until setSelectListener is called, and it is passed on only for taps on
     * kinds other than 1.
     */
    private CommentSelectListener selectListener;
    private String parentCommentId;

    public CommentReplyItem(Context context, Comment comment, CommentActionListener listener, int kind) {
        this.context = context;
        this.comment = comment;
        this.listener = listener;
        this.kind = kind;
    }

    public void setSelectListener(CommentSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    public void setParentCommentId(String parentCommentId) {
        this.parentCommentId = parentCommentId;
        // The id is written through to the shared Comment so a click handler reading it sees the
        // parent. A null id clears only this item's field and leaves the Comment's value as it
        // was.
        if (comment != null && parentCommentId != null) {
            comment.f_parentCommentId = parentCommentId;
        }
    }

    public String getParentCommentId() {
        return parentCommentId;
    }

    public int getKind() {
        return kind;
    }

    public Comment getComment() {
        return comment;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setUnderlineText(false);
        if (kind == KIND_SUB_REPLY) {
            ds.setColor(ContextCompat.getColor(context, R.color.comment_reply_text));
        } else {
            ds.setColor(ContextCompat.getColor(context, R.color.comment_reply_name));
        }
    }

    @Override
    public void onClick(View view) {
        // Without a listener or a comment there is no one to tell, so the tap is dropped.
        if (listener == null || comment == null) {
            return;
        }
        if (kind == KIND_USER) {
            if (listener.getCommentHandler() != null) {
                listener.getCommentHandler().onUserClick(comment);
            }
        } else if (listener.getItemHandler() != null) {
            listener.getItemHandler().onItemClick(comment, selectListener);
        }
    }
}
