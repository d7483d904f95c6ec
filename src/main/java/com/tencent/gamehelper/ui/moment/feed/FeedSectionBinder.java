/*
 * Builds and fills the views for one feed's detail sections, chosen by CommentWrapper.type. Types
 * 1 to 3 are article text, photo and video blocks, type 4 is the article content view, and types
 * 5, 6 and 8 reuse the feed_item_view row with different children shown. The same view goes
 * through createView, then bindView, then bindExtra, and each step casts it to the class
 * createView chose for that type. Any other type gets an empty placeholder View and is ignored by
 * both bind steps. This binder's message center serves types 4 and 5, while rows set up through
 * init use their own.
 */
package com.tencent.gamehelper.ui.moment.feed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.moment.ContextWrapper;
import com.tencent.gamehelper.ui.moment.model.CommentWrapper;
import com.tencent.gamehelper.ui.moment.msgcenter.MomentMessageCenter;
import com.tencent.gamehelper.ui.moment.section.ArticlePhotoView;
import com.tencent.gamehelper.ui.moment.section.ArticleTextView;
import com.tencent.gamehelper.ui.moment.section.ArticleVideoView;
import com.tencent.gamehelper.ui.moment.section.AttachSimpleView;
import com.tencent.gamehelper.ui.moment.section.CommentSimpleView;
import com.tencent.gamehelper.ui.moment.section.ContentArticleView;
import com.tencent.gamehelper.ui.moment.section.TitleSimpleView;

public class FeedSectionBinder {

    private Activity activity;
    private ContextWrapper contextWrapper;

    /**
     * Read once from resources. Type 4 is indented on the left by titlePadding plus shiftMargin
     * and on the right by titlePadding alone; for example, 30 and 40 give 70 on the left and 30 on
     * the right.
     */
    private int shiftMargin;
    private int titlePadding;
    private MomentMessageCenter msgCenter;

    public FeedSectionBinder(Activity activity, ContextWrapper contextWrapper) {
        this.activity = activity;
        this.contextWrapper = contextWrapper;
        msgCenter = new MomentMessageCenter();
        titlePadding = activity.getResources().getDimensionPixelSize(R.dimen.feed_content_padding);
        shiftMargin = activity.getResources().getDimensionPixelSize(R.dimen.feed_shift_ml);
    }

    public View createView(CommentWrapper section) {
        View sectionView = null;
        switch (section.type) {
            case 1:
                sectionView = new ArticleTextView(activity, contextWrapper);
                break;

            case 2:
                sectionView = new ArticlePhotoView(activity, contextWrapper);
                break;

            case 3:
                sectionView = new ArticleVideoView(activity, contextWrapper);
                break;

            case 4:
                sectionView = new ContentArticleView(activity);
                sectionView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                sectionView.setPadding(titlePadding + shiftMargin, 0, titlePadding, 0);
                break;

            case 5:
                // Inflated with no parent, so the XML root's layout_* attributes are dropped; only
                // the title child stays visible.
                sectionView = LayoutInflater.from(activity).inflate(R.layout.feed_item_view, null);
                FeedItemView feedItemView = (FeedItemView) sectionView;
                for(int i = 0; i < feedItemView.getChildCount(); i++) {
                    View v = feedItemView.getChildAt(i);
                    if (v.getId() == R.id.feed_title) {
                        v.setVisibility(View.VISIBLE);
                    } else {
                        v.setVisibility(View.GONE);
                    }
                }
                break;

            case 6:
                // Only attach and comment stay visible, and the bottom padding is zeroed.
                sectionView = LayoutInflater.from(activity).inflate(R.layout.feed_item_view, null);
                feedItemView = (FeedItemView) sectionView;
                feedItemView.setPadding(feedItemView.getPaddingLeft(), feedItemView.getPaddingTop(), feedItemView.getPaddingRight(), 0);
                for(int j = 0; j < feedItemView.getChildCount(); j++) {
                    View v = feedItemView.getChildAt(j);
                    int id = v.getId();
                    if (id == R.id.feed_attach || id == R.id.feed_comment) {
                        v.setVisibility(View.VISIBLE);
                    } else {
                        v.setVisibility(View.GONE);
                    }
                }
                break;

            case 8:
                // The full row with all children as inflated, with only the bottom padding zeroed.
                sectionView = LayoutInflater.from(activity).inflate(R.layout.feed_item_view, null);
                sectionView.setPadding(sectionView.getPaddingLeft(), sectionView.getPaddingTop(), sectionView.getPaddingRight(), 0);
                break;

            default:
                sectionView = new View(activity);
        }

        return sectionView;
    }

    /**
     * A view and a section type that do not match throw ClassCastException. Types 1 to 3 only
     * prepare content here and take their data in bindExtra, while type 4 is fully bound here.
     */
    public void bindView(View sectionView, FeedItem feed, CommentWrapper section) {
        switch (section.type) {
            case 1:
                ArticleTextView sectionText = (ArticleTextView) sectionView;
                sectionText.prepareContent(feed, section);
                break;

            case 2:
                ArticlePhotoView sectionImage = (ArticlePhotoView) sectionView;
                sectionImage.prepareContent(feed, section);
                break;

            case 3:
                ArticleVideoView videoView = (ArticleVideoView) sectionView;
                videoView.prepareContent(feed, section);
                break;

            case 4:
                ContentArticleView articleView = (ContentArticleView) sectionView;
                articleView.bindData(activity, msgCenter, contextWrapper);
                articleView.bindData(feed);
                break;

            case 5:
                FeedItemView itemView = (FeedItemView) sectionView;
                TitleSimpleView titleView = (TitleSimpleView) itemView.findViewById(R.id.feed_title);
                // Binds only the title, since the other children are hidden. FeedItemView.init is
                // not called, so the row's own section fields stay unset.
                titleView.bindWithContext(activity, msgCenter, contextWrapper);
                titleView.bindData(feed);
                break;

            case 6:
                itemView = (FeedItemView) sectionView;
                // init binds the row's four sections to its own message center; the feed data
                // arrives later in bindExtra.
                itemView.init(activity, contextWrapper);
                break;

            case 8:
                itemView = (FeedItemView) sectionView;
                itemView.init(activity, contextWrapper);
                break;
        }
    }

    /**
     * Types 4, 5 and any unknown type do nothing here. Type 6 binds only the attach and comment
     * children it left visible. Type 8 runs the full FeedItemView.bind, which also builds the
     * content view, so bindView's init must come first.
     */
    public void bindExtra(View sectionView, FeedItem feed, CommentWrapper section) {
        switch (section.type) {
            case 1:
                ArticleTextView sectionText = (ArticleTextView) sectionView;
                sectionText.bindData(feed, section);
                break;

            case 2:
                ArticlePhotoView sectionImage = (ArticlePhotoView) sectionView;
                sectionImage.bindData(feed, section);
                break;

            case 3:
                ArticleVideoView videoView = (ArticleVideoView) sectionView;
                videoView.bindData(feed, section);
                break;

            case 6:
                FeedItemView itemView = (FeedItemView) sectionView;
                AttachSimpleView attachView = (AttachSimpleView) itemView.findViewById(R.id.feed_attach);
                CommentSimpleView commentView = (CommentSimpleView) itemView.findViewById(R.id.feed_comment);
                attachView.bindData(feed);
                commentView.bindData(feed);
                break;

            case 8:
                itemView = (FeedItemView) sectionView;
                itemView.bind(feed);
                break;
        }
    }

}
