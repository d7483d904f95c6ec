/*
 * Renders a comment's sub-replies as one clickable spanned text block under the comment, and hides
 * itself when there are none. init inflates the layout, injects replyText and wraps the anonymous
 * CommentReplyFactory in a CommentReplyTextBuilder, so the factory runs whenever bindComment asks
 * the builder to build. The factory reads the shared context, commentListener and comment fields,
 * so setCommentListener and bindComment must run before building for items to get a listener and
 * the right parent id. Parent and sub-reply items carry selectListener, whose callback stores the
 * updated comment and rebinds the whole view.
 */
package com.tencent.gamehelper.ui.information.comment.view;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.tencent.gamehelper.model.Comment;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.information.comment.CommentActionListener;
import com.tencent.gamehelper.ui.information.comment.CommentSelectListener;
import com.tencent.gamehelper.ui.information.comment.reply.CommentReplyFactory;
import com.tencent.gamehelper.ui.information.comment.reply.CommentReplyItem;
import com.tencent.gamehelper.ui.information.comment.reply.CommentReplyTextBuilder;
import com.tencent.gamehelper.ui.moment.common.ClickableSpanMovementMethod;
import com.tencent.gamehelper.ui.moment.common.CommentListItem;
import com.tencent.gamehelper.utils.ViewInject;
import com.tencent.gamehelper.utils.ViewInjector;

/**
 * 评论回复View
 * @Description 评论回复View
 */
public class CommentReplyView extends CommentBaseView<Comment> {

    @ViewInject(viewId = R.id.comment_reply)
    private TextView replyText;

    private Context context;
    private CommentReplyTextBuilder replyTextBuilder;
    private CommentActionListener commentListener;

    private Comment comment;

    /**
     * The builder calls this to make one list item per entry; the three methods differ only in the
     * last constructor argument and in whether the select listener and a parent id are attached.
     */
    private CommentReplyFactory replyFactory = new CommentReplyFactory(){
        @Override
        public CommentListItem createParentItem() {
            // Built from the view's own comment field, not an argument, so it reflects whatever
            // comment was bound last.
            CommentReplyItem item = new CommentReplyItem(context, comment, commentListener, 3);
            item.setSelectListener(selectListener);
            return  item;
        }

        @Override
        public CommentListItem createPlainItem(Comment comment) {
            return new CommentReplyItem(context, comment, commentListener, 1);
        }

        @Override
        public CommentListItem createSubReplyItem(Comment comment) {
            CommentReplyItem item =  new CommentReplyItem(context, comment, commentListener, 2);
            item.setSelectListener(selectListener);
            // The parent id comes from the outer bound comment, not from the sub-reply passed in,
            // which the parameter name shadows.
            item.setParentCommentId(CommentReplyView.this.comment.f_commentId);
            return item;
        }
    };

    /**
     * Receives a refreshed comment from an item; null is ignored, so the current display stays as
     * it is.
     */
    private CommentSelectListener selectListener = new CommentSelectListener(){
        @Override
        public void onCommentUpdated(Comment comment) {
            if(comment != null){
                CommentReplyView.this.comment = comment;
                CommentReplyView.this.bindComment(comment);
            }
        }
    };

    public CommentReplyView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public CommentReplyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    private void init(){
        // Attaches the layout to this view; injectViews must follow so replyText is found in it,
        // and the builder is created last because it needs the factory field, which already exists
        // at this point.
        LayoutInflater.from(context).inflate(R.layout.comment_reply_view, this, true);
        ViewInjector.of(this).injectViews();
        replyTextBuilder = new CommentReplyTextBuilder(context,replyFactory);
    }

    @Override
    void setCommentListener(CommentActionListener listener){
        this.commentListener = listener;
    }

    public void bindComment(Comment comment) {
        this.comment = comment;

        boolean visible = false;

        if (comment != null) {

            // Overwrites subCommentList with what Comment.getSubCommentList derives from the
            // comment, before the list is tested.
            comment.subCommentList = Comment.getSubCommentList(comment);

            if (comment != null && comment.subCommentList != null && comment.subCommentList.size() > 0) {

                // More replies are flagged when the total exceeds the number shown or the server
                // flag equals 1; e.g. total 5 and shown 3 gives true even when f_moreReply is 0.
                boolean moreReply = comment.f_totalReplyNum > comment.showReplyNum ||  comment.f_moreReply == 1;
                SpannableStringBuilder spanBuilder = replyTextBuilder.build(comment.subCommentList,moreReply);

                replyText.setText(spanBuilder);
                // Without this movement method the clickable spans in the built text would not
                // react to touches.
                replyText.setMovementMethod(new ClickableSpanMovementMethod());

                setVisibility(VISIBLE);
                visible = true;
            }
        }

        // A null comment or a null or empty reply list clears the text and removes the view from
        // layout with GONE.
        if(!visible){
            replyText.setText("");
            setVisibility(GONE);
        }
    }
}
