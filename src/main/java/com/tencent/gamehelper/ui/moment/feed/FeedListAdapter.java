/*
 * Abstract base for paged feed adapters. The constructor registers the adapter as contextWrapper's
 * adapterListener, so a wrapper shared by several adapters ends up pointing at the last one built.
 * Every AdapterListener callback is an empty default, so subclasses override only the events they
 * need.
 */
package com.tencent.gamehelper.ui.moment.feed;

import android.content.Context;

import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.ui.moment.ContextWrapper;
import com.tencent.gamehelper.ui.moment.listener.AdapterListener;
import com.tencent.gamehelper.ui.moment.model.CommentItem;
import com.tencent.gamehelper.view.pagerlistview.PageListAdapter;

/**
 * Base adapter for feed lists
 */
public abstract class FeedListAdapter<T> extends PageListAdapter<T> implements AdapterListener{

    protected ContextWrapper contextWrapper;

    /**
     * wrapper must be non-null, because its adapterListener field is written immediately.
     */
    protected FeedListAdapter(Context context, ContextWrapper wrapper) {
        super(context);
        contextWrapper = wrapper;
        contextWrapper.adapterListener = this;
    }


    // ----------------
    @Override
    public void onPraise(FeedItem item) {};

    @Override
    public void onComment(FeedItem item) {};

    @Override
    public void onShare(FeedItem item) {};

    @Override
    public void onDelete(FeedItem item) {};

    @Override
    public void onReport(FeedItem item){};

    // ---------------
    /**
     * Callback interface for feed items
     */
    @Override
    public void onPraiseCountChanged(long feedId, int count) {};

    @Override
    public void onFeedRemoved(long feedId) {};

    @Override
    public void onCommentAdded(long feedId, CommentItem comment) {};

    @Override
    public void onCommentRemoved(long feedId, CommentItem comment) {};

    @Override
    public void onFeedUpdated(FeedItem item) {};
}
