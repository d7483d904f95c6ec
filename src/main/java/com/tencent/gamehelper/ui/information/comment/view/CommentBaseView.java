package com.tencent.gamehelper.ui.information.comment.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.tencent.gamehelper.ui.information.comment.CommentActionListener;

/**
 * A part of a comment row: takes the row's listener and binds one item.
 */
public abstract class CommentBaseView<T> extends LinearLayout {

    public CommentBaseView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public CommentBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    abstract void setCommentListener(CommentActionListener listener);

    public abstract void bindComment(T item);
}
