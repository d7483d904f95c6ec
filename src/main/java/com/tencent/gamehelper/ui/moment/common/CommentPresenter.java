/*
 * Builds the spans used in a feed item's like, comment and reply lines. The constructor prepares
 * four style objects once from resources. Each create method makes a new span, and click spans get
 * the presenter's context, wrapper, action callback and feed provider through bindSpan. Topic and
 * time spans receive their own init or bind with some of these. A span keeps the style object it
 * was given, so all spans built from one style share it.
 */
package com.tencent.gamehelper.ui.moment.common;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v4.content.ContextCompat;

import com.tencent.gamehelper.global.GameInitializer;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.moment.CommentActionHelper;
import com.tencent.gamehelper.ui.moment.ContextWrapper;
import com.tencent.gamehelper.ui.moment.model.CommentItem;
import com.tencent.gamehelper.ui.moment.model.LikeItem;
import com.tencent.gamehelper.ui.moment.model.TopicItem;
import com.tencent.gamehelper.utils.DisplayUtil;

public class CommentPresenter {


    /**
     * TopicSpan asks it for the current feed item at touch and click time, and ignores the tap
     * when it returns null.
     */
    public interface FeedDataProvider {
        FeedItem getFeedItem();
    }

    private Context context;
    private ContextWrapper wrapper;
    private CommentActionHelper momentCallback;
    private FeedDataProvider feedSource;

    private ActionSpan.HeaderStyleBuilder rankCrownStyle;
    private ActionSpan.HeaderStyleBuilder userCrownStyle;
    /**
     * A placeholderRes of 0 makes LinkSpan skip the placeholder. Setting both width and height
     * gives every badge exactly these pixel bounds, and clickable makes showPopup place the bubble
     * at the tapped bounds.
     */
    private LinkSpan.Options vipStyle;
    private LinkSpan.Options levelStyle;

    public CommentPresenter(Context context, ContextWrapper wrapper, CommentActionHelper callback, FeedDataProvider feedSource) {
        this.context = context;
        this.wrapper = wrapper;
        this.momentCallback = callback;
        this.feedSource = feedSource;

        // Identical to userCrownStyle except for a zero left margin. Each builder decodes its own
        // crown bitmap, which ActionSpan fits to the text height minus 2dp at the top and bottom.
        rankCrownStyle = new ActionSpan.HeaderStyleBuilder()
                .setBackgroundColor(ContextCompat.getColor(context, R.color.white))
                .setTextColor(ContextCompat.getColor(context, R.color.c2))
                .setBorderColor(ContextCompat.getColor(context, R.color.c2))
                .setCornerRadius(6)
                .setMarginLeft(0)
                .setMarginRight(DisplayUtil.dpToPx(context, 2))
                .setTextSize(context.getResources().getDimensionPixelSize(R.dimen.t7))
                .setIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.crown_normal))
                .setIconPaddingTop(DisplayUtil.dpToPx(context, 2))
                .setIconSpacing(DisplayUtil.dpToPx(context, 1));

        userCrownStyle = new ActionSpan.HeaderStyleBuilder()
                .setBackgroundColor(ContextCompat.getColor(context, R.color.white))
                .setTextColor(ContextCompat.getColor(context, R.color.c2))
                .setBorderColor(ContextCompat.getColor(context, R.color.c2))
                .setCornerRadius(6)
                .setMarginLeft(DisplayUtil.dpToPx(context, 2))
                .setMarginRight(DisplayUtil.dpToPx(context, 2))
                .setTextSize(context.getResources().getDimensionPixelSize(R.dimen.t7))
                .setIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.crown_normal))
                .setIconPaddingTop(DisplayUtil.dpToPx(context, 2))
                .setIconSpacing(DisplayUtil.dpToPx(context, 1));

        //Vip标示的大小
        vipStyle = new LinkSpan.Options()
                .setPlaceholderRes(0)
                .setClickable(true)
                .setWidth(context.getResources().getDimensionPixelSize(R.dimen.vip_width))
                .setHeight(context.getResources().getDimensionPixelSize(R.dimen.vip_height));

        //等级标示的大小
        levelStyle = new LinkSpan.Options()
                .setPlaceholderRes(0)
                .setClickable(true)
                .setWidth(context.getResources().getDimensionPixelSize(R.dimen.level_width))
                .setHeight(context.getResources().getDimensionPixelSize(R.dimen.level_height));
    }


    /**
     * 默认的点击Span
     */
    public CommentListItem createDefaultSpan() {
        // Unlike the other click spans, this one carries no user or comment data.
        CommentClickSpan clickSpan = new CommentClickSpan(3);
        bindSpan(clickSpan);
        return clickSpan;
    }

    /**
     * 点赞列表点击后的跳转
     */
    public CommentListItem createLikeSpan(LikeItem likeItem) {
        // Likes carry no nickname color, so null goes where the comment variants pass one.
        CommentClickSpan clickSpan = new CommentClickSpan(likeItem.userId, null, likeItem.jumpType, 1, 1);
        bindSpan(clickSpan);
        return clickSpan;
    }

    /**
     * 评论列表点击后的跳转
     */
    public CommentListItem createCommentSpan(CommentItem commentItem) {
        CommentClickSpan clickSpan = new CommentClickSpan(commentItem.userId, commentItem.nickNameColor, commentItem.jumpType, 1, 2);
        bindSpan(clickSpan);
        return clickSpan;
    }

    /**
     * 回复列表点击后的跳转
     */
    public CommentListItem createReplySpan(CommentItem commentItem) {
        // Uses the reply target's id, color and jump type, so the span is tied to the user being
        // replied to rather than the author.
        CommentClickSpan clickSpan = new CommentClickSpan(commentItem.replyUserId, commentItem.replyNickNameColor, commentItem.replyJumpType, 1, 2);
        bindSpan(clickSpan);
        return clickSpan;
    }

    /**
     * 整条评论的点击Span
     */
    public CommentListItem createCommentOnlySpan(CommentItem commentItem) {
        CommentClickSpan clickSpan = new CommentClickSpan(commentItem, 2);
        bindSpan(clickSpan);
        return clickSpan;
    }

    /**
     * 某个Topic的span{@link TopicSpan}
     * 点击后跳转到话题动态的页面
     */
    public TopicSpan createTopicSpan(TopicItem topicItem) {
        TopicSpan topicSpan = new TopicSpan(topicItem);
        topicSpan.init(context, wrapper, feedSource);
        return topicSpan;
    }

    /**
     * 时间的特殊Span
     */
    public UserLinkSpan createTimeSpan(long createTime) {
        UserLinkSpan timeSpan = new UserLinkSpan();
        timeSpan.bind(context, wrapper, createTime);
        return timeSpan;
    }

    /**
     * Vip标示Span
     * 图片url由外部传入
     * vipTips如果为空不显示气泡
     */
    public LinkSpan createVipSpan(CommentItem commentItem, String url, boolean isSomeOneNick) {
        // isSomeOneNick picks the commenter's tips, otherwise the reply target's tips, and empty
        // tips make showPopup show nothing. The span gets the application context from
        // GameInitializer, not the presenter's context.
        String vipTips = isSomeOneNick ? commentItem.vipTips : commentItem.replyVipTips;
        LinkSpan options = new LinkSpan(GameInitializer.getInstance().getContext(), url, vipTips, vipStyle);
        return options;
    }

    /**
     * 等级标示Span
     * 图片url由外部传入
     * levelTips目前为空，无需显示气泡
     */
    public LinkSpan createLevelSpan(CommentItem commentItem, String url, boolean isSomeOneLeader) {
        // With empty tips, LinkSpan.showPopup returns without showing a bubble.
        String levelTips = "";
        LinkSpan levelSpan = new LinkSpan(GameInitializer.getInstance().getContext(), url, levelTips, levelStyle);
        return levelSpan;
    }

    /**
     * Gives each CommentClickSpan the same four collaborators the presenter was built with.
     */
    private void bindSpan(CommentClickSpan span) {
        span.init(context, wrapper, momentCallback, feedSource);
    }
}
