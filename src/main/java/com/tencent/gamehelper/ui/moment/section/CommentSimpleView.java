/*
 * Renders the block under a feed entry: the like list, the forward list, a preview of the
 * comments, a "more" link and a small triangle pointer. bindData(Activity, MomentMessageCenter,
 * ContextWrapper) must run first. It registers with the message center, stores the ContextWrapper
 * and builds a chain of helpers (CommentActionHelper, then CommentPresenter, then
 * CommentSpanBuilder) that turns feed data into clickable spans. After that, bindData(FeedItem) or
 * bindFeedWithMode stores the current feed item and refreshes all or part of the block. The
 * presenter reads the current item through feedItemSource, and the triangle is shown whenever
 * likes or comments are visible.
 */
package com.tencent.gamehelper.ui.moment.section;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.moment.CommentActionHelper;
import com.tencent.gamehelper.ui.moment.CommentItemResolver;
import com.tencent.gamehelper.ui.moment.CommentSpanBuilder;
import com.tencent.gamehelper.ui.moment.ContextWrapper;
import com.tencent.gamehelper.ui.moment.common.ClickableSpanMovementMethod;
import com.tencent.gamehelper.ui.moment.common.CommentPresenter;
import com.tencent.gamehelper.ui.moment.common.TriangleView;
import com.tencent.gamehelper.ui.moment.model.CommentItem;
import com.tencent.gamehelper.ui.moment.msgcenter.MsgCenterRegistry;
import com.tencent.gamehelper.ui.moment.msgcenter.MsgId;
import com.tencent.gamehelper.ui.moment.msgcenter.MomentMessageCenter;
import com.tencent.gamehelper.ui.moment.msgcenter.MsgListener;
import com.tencent.gamehelper.utils.JsonUtils;
import com.tencent.gamehelper.utils.ViewInject;
import com.tencent.gamehelper.utils.ViewInjector;

public class CommentSimpleView extends SectionView<FeedItem> implements View.OnClickListener, MsgListener {

    public CommentSimpleView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.feed_comment_simple_view, this, true);

        ViewInjector.of(this).injectViews();

        this.context = context;
    }

    @ViewInject(viewId = R.id.feed_comment_like)
    private TextView likeText;
    @ViewInject(viewId = R.id.feed_comment_forward)
    private TextView forwardText;
    @ViewInject(viewId = R.id.feed_comment_container)
    private ViewGroup commentContainer;
    @ViewInject(viewId = R.id.feed_comment_content)
    private TextView commentContent;
    @ViewInject(viewId = R.id.feed_more_container)
    private ViewGroup moreContainer;
    @ViewInject(viewId = R.id.feed_comment_more)
    private TextView moreText;
    @ViewInject(viewId = R.id.triangle_view)
    private TriangleView triangleView;

    /**
     * A new registry is created on each bindMsgCenter call and only registers for MSG_TEST.
     */
    private MsgCenterRegistry msgRegistry;

    /**
     * Builds the like, forward and comment span texts. It is only created in bindData(Activity,
     * ...), so that method must be called before any refresh method.
     */
    private CommentSpanBuilder commentPresenter;

    private ContextWrapper contextWrapper;

    private FeedItem feedItem;

    private Context context;

    private CommentActionHelper commentController;

    private CommentPresenter actionHelper;

    /**
     * Returns the field at call time, not at construction, so the presenter always works on the
     * feed item bound most recently.
     */
    public CommentPresenter.FeedDataProvider feedItemSource = new CommentPresenter.FeedDataProvider() {
        @Override
        public FeedItem getFeedItem() {
            return feedItem;
        }
    };

    /**
     * The helper chain is built in dependency order: the comment controller needs replyBuilder,
     * the presenter wraps the controller, and the span builder wraps the presenter. replyBuilder
     * is a field initializer, so it is already set when this runs.
     */
    public void bindData(Activity activity, MomentMessageCenter msgCenter, ContextWrapper contextWrapper) {

        bindMsgCenter(msgCenter);
        hostActivity = activity;
        this.contextWrapper = contextWrapper;

        moreText.setOnClickListener(this);
        commentController = new CommentActionHelper(context, this.contextWrapper, replyBuilder);
        actionHelper = new CommentPresenter(context, this.contextWrapper, commentController, feedItemSource);
        commentPresenter = new CommentSpanBuilder(context, actionHelper);

        // Sets the initial visibility by sourceType. Types 1, 2 and 5 show both likes and
        // comments, while type 3 shows likes but hides the comment container. Any other value
        // leaves visibility unchanged. A later refresh overrides the like visibility.
        if (this.contextWrapper.sourceType == 1) {
            likeText.setVisibility(VISIBLE);
            commentContainer.setVisibility(VISIBLE);
        } else if (this.contextWrapper.sourceType == 2) {
            likeText.setVisibility(VISIBLE);
            commentContainer.setVisibility(VISIBLE);
        } else if (this.contextWrapper.sourceType == 5) {
            likeText.setVisibility(VISIBLE);
            commentContainer.setVisibility(VISIBLE);
        } else if (this.contextWrapper.sourceType == 3) {
            likeText.setVisibility(VISIBLE);
            commentContainer.setVisibility(GONE);
        }
    }

    @Override
    protected void bindMsgCenter(MomentMessageCenter msgCenter) {
        this.msgCenter = msgCenter;
        msgRegistry = new MsgCenterRegistry(this.msgCenter);
        msgRegistry.register(MsgId.MSG_TEST, this);
    }

    @Override
    public void bindData(FeedItem feedItem) {
        bindFeedWithMode(feedItem, 1);
    }

    // refMode 1 refreshes everything, 2 only likes and forwards, 3 only comments.
    public void bindFeedWithMode(FeedItem feedItem, int refMode) {
        // Stored first, so that feedItemSource and the "more" click handler see this item during
        // and after the refresh.
        this.feedItem = feedItem;

        if (refMode == 1 || refMode == 2) {
            refreshLikeAndForward(feedItem);
        }

        if (refMode == 1 || refMode == 3) {
            refreshComments(feedItem);
        }

        // Runs after the refreshes because refreshLikeAndForward may have made the forward text
        // visible. Feed types 4 and 5 always end with it hidden, even in mode 3, which does not
        // touch the forward text otherwise.
        if (feedItem.f_type == 4 || feedItem.f_type == 5) {
            forwardText.setVisibility(View.GONE);
        }
    }

    /**
     * Each list is shown with span text when it has at least one entry. Otherwise its text is
     * cleared and the view is set to GONE. The last argument to buildLikeText is 1 for likes and 2
     * for forwards. Both lists are assumed non-null.
     */
    public void refreshLikeAndForward(FeedItem feedItem) {
        if (feedItem.likeItems.size() > 0) {
            likeText.setVisibility(View.VISIBLE);

            SpannableStringBuilder like =
                    commentPresenter.buildLikeText(feedItem.likeItems, feedItem.f_likeTotal, 1);
            likeText.setText(like);
            // Without this movement method, the clickable spans in the text would not react to
            // taps.
            likeText.setMovementMethod(new ClickableSpanMovementMethod());
        } else {
            likeText.setText("");
            likeText.setVisibility(View.GONE);
        }

        if (feedItem.forwardItems.size() > 0) {
            forwardText.setVisibility(View.VISIBLE);

            SpannableStringBuilder forward =
                    commentPresenter.buildLikeText(feedItem.forwardItems, feedItem.f_forwardTotal, 2);
            forwardText.setText(forward);
            forwardText.setMovementMethod(new ClickableSpanMovementMethod());
        } else {
            forwardText.setText("");
            forwardText.setVisibility(View.GONE);
        }

        // Likes changed, so the triangle is re-evaluated, since it depends on like visibility.
        updateTriangleVisibility();
    }

    public void refreshComments(FeedItem feedItem) {
        // hasMore starts true and only a numeric total can clear it. For example, a total of "5"
        // with 5 loaded comments gives false, "12" with 5 gives true, and a non-numeric total
        // keeps the "more" link visible.
        boolean hasMore = true;
        if (JsonUtils.isNumeric(feedItem.f_commentTotal)) {
            int totalNum = JsonUtils.toInt(feedItem.f_commentTotal);
            if (totalNum <= feedItem.commentItems.size()) {
                hasMore = false;
            }
        }

        // For sourceType 3, comments are never shown. The container stays hidden as set in
        // bindData, and the triangle is left as it was.
        if (contextWrapper.sourceType != 3) {
            if (feedItem.commentItems.size() > 0) {
                // Set visible.
                commentContainer.setVisibility(View.VISIBLE);

                SpannableStringBuilder comment =
                        commentPresenter.buildCommentText(feedItem.commentItems, false);
                commentContent.setText(comment);
                commentContent.setMovementMethod(new ClickableSpanMovementMethod());

                // The "more" link is only updated when there are comments to show.
                if (hasMore) {
                    moreContainer.setVisibility(View.VISIBLE);
                } else {
                    moreContainer.setVisibility(View.GONE);
                }
            } else {
                // Set invisible.
                commentContainer.setVisibility(View.GONE);
                commentContent.setText("");
            }

            updateTriangleVisibility();
        }
    }

    /**
     * The triangle is hidden only when both the comment container and the like text are GONE.
     * Forward text is not considered, so a feed with only forwards gets no triangle. For
     * sourceType 3, the triangle's visibility is never changed here.
     */
    private void updateTriangleVisibility() {
        if (contextWrapper.sourceType != 3) {
            if (commentContainer.getVisibility() == View.GONE
                    && likeText.getVisibility() == View.GONE) {
                triangleView.setVisibility(View.GONE);
            } else {
                triangleView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Builds the reply item passed to the comment controller. The author fields come from the
     * current user in contextWrapper and the current role, with roleId 0 when there is no role.
     * The reply-target fields are copied from the comment being answered. The commentId is kept so
     * that the reply belongs to the same comment thread.
     */
    private CommentItemResolver replyBuilder = new CommentItemResolver() {
        @Override
        public CommentItem resolveComment(CommentItem commentItem) {
            Role role = AccountMgr.getInstance().getCurrentRole();
            CommentItem item = new CommentItem();

            item.commentId = commentItem.commentId;
            item.userId = contextWrapper.userId;
            item.roleId = role == null ? 0 : role.f_roleId;

            item.name = contextWrapper.nickName;
            item.vipTips = contextWrapper.vipTips;
            item.nickNameColor = contextWrapper.nickNameColor;
            item.userLevel = contextWrapper.userLevel;
            item.jumpType = 0;

            item.replyRoleId = commentItem.roleId;
            item.replyUserId = commentItem.userId;

            item.replyName = commentItem.name;
            item.replyVipTips = commentItem.vipTips;
            item.replyNickNameColor = commentItem.nickNameColor;
            item.replyUserLevel = commentItem.userLevel;
            item.replyJumpType = commentItem.jumpType;

            // The author avatar is looked up by user id in the contact manager and is left unset
            // when no contact is found.
            AppContact friend = AppContactManager.getInstance().getAppContact(item.userId);
            if (friend != null) {
                item.avatar = friend.f_avatar;
            }
            item.replyAvatar = commentItem.avatar;

            return item;
        }
    };

    @Override
    public void onMsg(MsgId msgId, Object msgContent) {
        switch (msgId) {
        case MSG_TEST: {
            break;
        }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.feed_comment_more: {
            contextWrapper.adapterListener.onMoreCommentClick(feedItem);
            break;
        }
        }
    }
}
