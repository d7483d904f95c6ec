/*
 * Inflates comment_bar_view into a horizontal row and passes its taps to the presenter. The write
 * box and the comment count both open the comments, and the like count toggles the like.
 * CommentPresenter sets and clears the presenter, and show() redraws the bar from the params it
 * passes in. The bound WebView is only stored and handed back.
 */
package com.tencent.gamehelper.ui.comment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.gamehelper.pubgm.R;

/**
 * The comment bar under a web page: a box to write a comment, the comment count and the like
 * count with its like state. Taps go to the presenter.
 */
public class CommentView extends LinearLayout {
    private TextView writeView;
    private TextView commentsView;
    private TextView likesView;
    private WebView webView;
    private CommentPresenter presenter;

    public CommentView(Context context) {
        super(context);
        init(context);
    }

    public CommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.comment_bar_view, this, true);
        writeView = (TextView) findViewById(R.id.comment_bar_write);
        commentsView = (TextView) findViewById(R.id.comment_bar_comments);
        likesView = (TextView) findViewById(R.id.comment_bar_likes);
        // One listener serves both the write box and the comment count. Taps are dropped while no
        // presenter is set, as after release.
        OnClickListener openComments = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter != null) {
                    presenter.openComments(getContext());
                }
            }
        };
        writeView.setOnClickListener(openComments);
        commentsView.setOnClickListener(openComments);
        likesView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter != null) {
                    presenter.toggleLike();
                }
            }
        });
    }

    /** The page whose comments the bar shows. */
    public void bindWebView(WebView webView) {
        this.webView = webView;
    }

    public WebView getWebView() {
        return webView;
    }

    void setPresenter(CommentPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Null counts show as "0". The like count is selected when the page is liked, and the like
     * count or the write box is hidden when its enable flag is 0.
     */
    void show(CommentParams params) {
        commentsView.setText(params.comments == null ? "0" : params.comments);
        likesView.setText(params.likes == null ? "0" : params.likes);
        likesView.setSelected(params.liked);
        likesView.setVisibility(params.enableThumb == 0 ? GONE : VISIBLE);
        writeView.setVisibility(params.enableComment == 0 ? GONE : VISIBLE);
    }
}
