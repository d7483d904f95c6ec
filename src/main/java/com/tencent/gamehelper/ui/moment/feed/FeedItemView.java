/*
 * A single feed row made of four fixed sections found by id (label, title, attach and comment)
 * plus one content view at child index 2. The content view is built by FeedContentFactory for the
 * feed's type and swapped out when the type changes. Every section, including each new content
 * view, is handed the same MomentMessageCenter, which is created once per row. init must run
 * before bind or bindPartial, because both use the section fields it fills. getCenterOffset
 * measures how near the content sits to the screen's middle, and setAutoPlay starts video or GIF
 * playback in it.
 */
package com.tencent.gamehelper.ui.moment.feed;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.moment.ContextWrapper;
import com.tencent.gamehelper.ui.moment.msgcenter.MomentMessageCenter;
import com.tencent.gamehelper.ui.moment.section.AttachSimpleView;
import com.tencent.gamehelper.ui.moment.section.CommentSimpleView;
import com.tencent.gamehelper.ui.moment.section.ContentBaseView;
import com.tencent.gamehelper.ui.moment.section.ContentPhotoView;
import com.tencent.gamehelper.ui.moment.section.ContentVideoView;
import com.tencent.gamehelper.ui.moment.section.LabelSimpleView;
import com.tencent.gamehelper.ui.moment.section.TitleSimpleView;
import com.tencent.gamehelper.utils.DisplayUtil;

public class FeedItemView extends LinearLayout{

    private Activity activity;
    private LabelSimpleView labelView;
    private TitleSimpleView titleView;
    private AttachSimpleView attachView;
    private ContentBaseView contentView;
    private CommentSimpleView commentView;

    /**
     * Last bound feed. It is null until the first bind, so that first bind always builds a content
     * view.
     */
    private FeedItem feedItem;
    private FeedContentFactory contentFactory;

    private MomentMessageCenter msgCenter;
    private ContextWrapper contextWrapper;
    private int screenHeight;

    public FeedItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        screenHeight = DisplayUtil.getScreenHeight(context);
        msgCenter = new MomentMessageCenter();
        contentFactory = new FeedContentFactory(context);
    }

    /**
     * Must run once after inflation and before any bind. The four sections are found by id, and
     * each is given the activity, this row's message center and contextWrapper.
     */
    public void init(Activity activity, ContextWrapper contextWrapper) {
        this.activity = activity;
        this.contextWrapper = contextWrapper;
        // static facets
        labelView = (LabelSimpleView) findViewById(R.id.feed_label);
        titleView = (TitleSimpleView) findViewById(R.id.feed_title);
        attachView = (AttachSimpleView) findViewById(R.id.feed_attach);
        commentView = (CommentSimpleView) findViewById(R.id.feed_comment);
        // set with msg receiver
        labelView.bindWithContext(activity, msgCenter, contextWrapper);
        titleView.bindWithContext(activity, msgCenter, contextWrapper);
        attachView.bind(activity, msgCenter, contextWrapper);
        commentView.bindData(activity, msgCenter, contextWrapper);
    }

    /**
     * A new content view gets the context and message center first, goes into child index 2, and
     * only then receives the feed. feedItem is stored last so the next call compares against this
     * one.
     */
    public void bind(FeedItem feed) {
        // bind data
        labelView.bindData(feed);
        titleView.bindData(feed);
        attachView.bindData(feed);
        commentView.bindData(feed);
        // dynamic content
        if (needsNewContent(feed)) {
            removeContentAt(2);
            contentView = contentFactory.createContentView(feed);
            contentView.bindData(activity, msgCenter, contextWrapper);
            addView(contentView, 2);
        }
        contentView.bindData(feed);
        feedItem = feed;
    }

    // the content view is reused only for forwarded feeds of the same inner type
    private boolean needsNewContent(FeedItem feed) {
        // Example: two forwards that both wrap type 2 keep the view. Two plain type 2 posts in a
        // row still get a new one, because forwardFeed is null.
        return  feedItem == null
                || feedItem.f_type != feed.f_type
                || feedItem.forwardFeed == null
                || feed.forwardFeed == null
                || feedItem.forwardFeed.f_type != feed.forwardFeed.f_type;
    }

    /**
     * Refreshes only attach and comment, using the row position; label, title and content keep
     * what they were last bound to.
     */
    public void bindPartial(FeedItem feed, int position) {
        // lazy modes
        attachView.bindItemSections(feed, position);
        commentView.bindFeedWithMode(feed, position);
    }

    private void removeContentAt(int index) {
        View view = getChildAt(index);
        if (view != null && view instanceof ContentBaseView) {
        }
        removeViewAt(index);
    }

    /**
     * Returns the distance in pixels from the content's centre to half of screenHeight, or -1 when
     * there is no content or the content is not wholly within 0..screenHeight. Tops are
     * parent-relative, so the list's top counts as the screen's top. Example: screenHeight 1920,
     * row top 500, content top 100 and height 400 give top 600, bottom 1000, centre 800 and a
     * result of 160.
     */
    public int getCenterOffset() {
        if (contentView != null) {
            int top = this.getTop() + contentView.getTop();
            // Adds the content height to top, giving the content's bottom edge.
            int bottom = top + contentView.getHeight();
            if (top >= 0 && bottom <= screenHeight) {
                int contentCenter = (top + contentView.getHeight() / 2);
                return Math.abs(screenHeight / 2 - contentCenter);
            }
        }
        return -1;
    }

    /**
     * Requires a prior bind, since feedItem is read without a null check. Forwards (type 7) match
     * neither branch, and passing false does nothing; nothing here pauses playback.
     */
    public void setAutoPlay(boolean isAutoPlay) {
        // video autoplay check
        if (feedItem.f_type == 3 && isAutoPlay && contentView != null && contentView instanceof ContentVideoView) {
            ContentVideoView contentVideo = ((ContentVideoView) contentView);
            contentVideo.resumePlayback();
        }
        // gif autoplay
        else if (feedItem.f_type == 2 && isAutoPlay && contentView != null && contentView instanceof ContentPhotoView) {
            // gifs auto play
            boolean isGifExist = Boolean.TRUE.equals(contentView.getTag(R.id.gif_tag));
            if (isGifExist)
                ((ContentPhotoView) contentView).playGifs();
        }
    }
}
