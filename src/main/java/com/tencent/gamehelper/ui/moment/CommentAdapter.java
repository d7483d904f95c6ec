package com.tencent.gamehelper.ui.moment;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.tencent.gamehelper.ui.moment.feed.FeedPageListView;
import com.tencent.gamehelper.view.pagerlistview.RefreshCallback;

/**
 * The comment list under a single moment, which also follows the list's loading: a pull to
 * refresh restarts the comment paging (onRefresh), and the moment's own comment preview shows
 * only while the list has no comments of its own to show. It hands itself to the list that shows
 * it, which then asks for the first page.
 */
public class CommentAdapter extends FeedCommentListAdapter implements RefreshCallback {
    private final View commentView;

    public CommentAdapter(Activity activity, ListView listView, ContextWrapper contextWrapper, View commentView) {
        super(activity, listView, contextWrapper);
        this.commentView = commentView;
        ((FeedPageListView) listView).setFeedAdapter(this);
    }

    @Override
    public void onLoadingChanged(boolean empty) {
        if (commentView != null) {
            commentView.setVisibility(empty ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onRefreshFinished() {
    }
}
