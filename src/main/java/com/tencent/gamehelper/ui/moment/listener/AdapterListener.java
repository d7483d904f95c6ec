package com.tencent.gamehelper.ui.moment.listener;

import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.ui.moment.model.CommentItem;

/**
 * What the views of a feed item tell the list that shows it. The views and helpers call the
 * on...Click and comment forms; the lists implement the result forms. Each called form hands on
 * to the result form by default, so every list receives them whichever names it implements.
 */
public interface AdapterListener {

    // comments
    default void onSubmitComment(long feedId, CommentItem comment) {
        onCommentAdded(feedId, comment);
    }

    default void onCommentAdded(long feedId, CommentItem comment) {
        onCommentAdd(feedId, comment);
    }

    default void onCommentAdd(long feedId, CommentItem comment) {
    }

    default void onDeleteComment(long feedId, CommentItem comment) {
        onCommentRemoved(feedId, comment);
    }

    default void onCommentRemoved(long feedId, CommentItem comment) {
        onCommentDelete(feedId, comment);
    }

    default void onCommentDelete(long feedId, CommentItem comment) {
    }

    default void onCommentCountChanged(long feedId, int commentCount) {
    }

    default void onMoreCommentClick(FeedItem feedItem) {
        onComment(feedItem);
    }

    default void onComment(FeedItem feedItem) {
        onFeedComment(feedItem);
    }

    default void onFeedComment(FeedItem feedItem) {
        onFeedPinned(feedItem);
    }

    // the feed item
    default void onFeedClick(FeedItem feedItem) {
        onFeedClicked(feedItem);
    }

    default void onFeedClicked(FeedItem feedItem) {
    }

    default void onFeedLongClick(FeedItem feedItem) {
    }

    default void onDeleteClick(FeedItem feedItem) {
        onFeedDeleted(feedItem);
    }

    default void onFeedDeleted(FeedItem feedItem) {
        onDelete(feedItem);
    }

    default void onDelete(FeedItem feedItem) {
        onFeedDelete(feedItem);
    }

    default void onFeedDelete(FeedItem feedItem) {
    }

    default void onLikeClick(FeedItem feedItem) {
        onPraise(feedItem);
    }

    default void onPraise(FeedItem feedItem) {
        onFeedLiked(feedItem);
    }

    default void onFeedLiked(FeedItem feedItem) {
    }

    default void onLikeChanged(long feedId) {
    }

    default void onPraiseCountChanged(long feedId, int count) {
    }

    default void onReportClick(FeedItem feedItem) {
        onReport(feedItem);
    }

    default void onReport(FeedItem feedItem) {
    }

    default void onShare(FeedItem feedItem) {
        onFeedShare(feedItem);
    }

    default void onFeedShare(FeedItem feedItem) {
    }

    default void onFeedForwarded(FeedItem feedItem) {
        onFeedForward(feedItem);
    }

    default void onFeedForward(FeedItem feedItem) {
    }

    default void onFeedHidden(FeedItem feedItem) {
    }

    default void onFeedPinned(FeedItem feedItem) {
    }

    default void onFeedExposed(FeedItem feedItem) {
    }

    default void onFeedUpdated(FeedItem feedItem) {
    }

    default void onFeedRemoved(long feedId) {
        onMomentRemoved(feedId);
    }

    default void onMomentRemoved(long feedId) {
    }

    default void onMomentUpdate(long feedId, int position) {
    }

    // people and video
    default void onAvatarClick(FeedItem feedItem) {
    }

    default void onUserNameClick(long userId, long commentId) {
    }

    default void blockUser(long userId) {
    }

    default void onVideoPlay(FeedItem feedItem) {
    }

    default void onVideoPlayStateChanged(FeedItem feedItem) {
    }
}
