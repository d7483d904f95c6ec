/*
 * Builds one comment row from title, content and reply child views declared in its layout, and
 * passes the same listener and the same comment to all three. setCommentListener must run before
 * bindComment, because it is where the children are looked up. After that, clicks and long clicks
 * on the row go to the item handler with the current comment.
 */
package com.tencent.gamehelper.ui.information.comment.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.tencent.gamehelper.model.Comment;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.information.comment.CommentActionListener;
import com.tencent.gamehelper.ui.information.comment.CommentSelectListener;

/**
 * 评论条目View
 * @Description 评论条目View
 */
public class CommentViewItem extends LinearLayout implements View.OnClickListener, View.OnLongClickListener {

    private CommentTitleView titleView;

    private CommentContentView contentView;

    private CommentReplyView replyView;

    private CommentActionListener listener;

    private Comment comment;

    /**
     * Lets the item handler return an updated comment, which rebinds all three children at once.
     */
    private CommentSelectListener selectListener = new CommentSelectListener(){
        @Override
        public void onCommentUpdated(Comment comment) {
            if(comment != null){
                CommentViewItem.this.comment = comment;
                CommentViewItem.this.bindComment(comment);
            }
        }
    };

    public CommentViewItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Looks up the children here, not in the constructor, so it must be called once the layout's
     * children exist and before bindComment.
     */
    public void setCommentListener(CommentActionListener listener){
        this.listener = listener;

        titleView = (CommentTitleView) findViewById(R.id.comment_title_view);
        contentView = (CommentContentView) findViewById(R.id.comment_content_view);
        replyView = (CommentReplyView) findViewById(R.id.comment_reply_view);

        titleView.setCommentListener(listener);
        contentView.setCommentListener(listener);
        replyView.setCommentListener(listener);

        setOnClickListener(this);
        setOnLongClickListener(this);
    }

    public void bindComment(Comment comment) {
        titleView.bindComment(comment);
        contentView.bindComment(comment);
        replyView.bindComment(comment);
        // Stored after the children are bound; the click handlers pass this field on.
        this.comment = comment;
    }

    @Override
    public void onClick(View view) {
        // Clicks are dropped when no item handler is available.
        if(listener.getItemHandler() != null){
            listener.getItemHandler().onItemClick(comment,selectListener);
        }
    }

    @Override
    public boolean onLongClick(View view) {
        if(listener.getItemHandler() != null){
            listener.getItemHandler().onItemLongClick(view, comment);
        }

        // Returning true consumes the long press, so it does not also end in a click.
        return true;
    }
}
