/*
 * Inflates its layout in either constructor and fills the content and time views on each bind,
 * ignoring the row listener. The time is shown only when positive, after being brought to
 * milliseconds. The content view is hidden when the text is empty.
 */
package com.tencent.gamehelper.ui.information.comment.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.tencent.gamehelper.model.Comment;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.information.comment.CommentActionListener;
import com.tencent.gamehelper.utils.DateUtils;

/**
 * The text of a comment and when it was written.
 */
public class CommentContentView extends CommentBaseView<Comment> {

    private TextView contentText;
    private TextView timeText;

    public CommentContentView(Context context) {
        super(context);
        init(context);
    }

    public CommentContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.comment_content_view, this, true);
        contentText = (TextView) findViewById(R.id.comment_content);
        timeText = (TextView) findViewById(R.id.comment_time);
    }

    @Override
    void setCommentListener(CommentActionListener listener) {
    }

    @Override
    public void bindComment(Comment comment) {
        contentText.setText(comment.f_content);
        // A zero or negative time counts as unknown and hides the time view, rather than showing
        // time zero.
        if (comment.f_commentTime > 0) {
            // Comments parsed from the "id/time/userinfo" payload hold milliseconds, others seconds.
            long millis = comment.f_commentTime > 100000000000L ? comment.f_commentTime : comment.f_commentTime * 1000;
            timeText.setText(DateUtils.formatTime(millis));
            timeText.setVisibility(VISIBLE);
        } else {
            timeText.setVisibility(GONE);
        }
        contentText.setVisibility(TextUtils.isEmpty(comment.f_content) ? GONE : VISIBLE);
    }
}
