package com.tencent.gamehelper.ui.information.comment;

import android.view.KeyEvent;
import android.view.View;

import com.tencent.gamehelper.model.Comment;

import java.util.Properties;

/**
 * What the comment views hand their taps to: the screen that shows them. The screen also hears
 * the host activity's back key and finish.
 */
public interface CommentActionListener {

    /** Handles taps on a whole comment row. */
    interface ItemHandler {
        void onItemClick(Comment comment, CommentSelectListener selectListener);

        void onItemLongClick(View view, Comment comment);
    }

    /** Handles taps inside a comment: its author and its like button. */
    interface CommentHandler {
        void onUserClick(Comment comment);

        void onLikeClick(Comment comment, CommentSelectListener selectListener);
    }

    ItemHandler getItemHandler();

    CommentHandler getCommentHandler();

    /** Properties sent with the screen's statistics events. */
    Properties getReportParams();

    /** Sets the host activity's result before it finishes. */
    void finishWithResult();

    void onKeyEvent(int keyCode, KeyEvent event);
}
