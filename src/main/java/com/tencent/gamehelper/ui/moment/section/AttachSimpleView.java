/*
 * Bottom action bar of a feed item: time and relation labels, like, comment and forward counters,
 * and a delete action. bind must run before bindData, because it stores the ContextWrapper, sets
 * up the message-center registration and the CommentActionHelper, and decides delete visibility
 * for some source types. bindItemSections then refreshes the labels and the chosen counters.
 * Clicks go to the adapter listener, to the comment helper or to the forward screen; the icon,
 * name and text for forwarding come from the getters, and a forwarded item is resolved to the feed
 * it forwards.
 */
package com.tencent.gamehelper.ui.moment.section;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.moment.CommentItemResolver;
import com.tencent.gamehelper.ui.moment.CommentActionHelper;
import com.tencent.gamehelper.ui.moment.ContextWrapper;
import com.tencent.gamehelper.ui.moment.SubmitMomentActivity;
import com.tencent.gamehelper.ui.moment.model.ButtonForm;
import com.tencent.gamehelper.ui.moment.model.CommentItem;
import com.tencent.gamehelper.ui.moment.model.FeedVideoInfo;
import com.tencent.gamehelper.ui.moment.model.PhotoForm;
import com.tencent.gamehelper.ui.moment.msgcenter.MomentMessageCenter;
import com.tencent.gamehelper.ui.moment.msgcenter.MsgCenterRegistry;
import com.tencent.gamehelper.ui.moment.msgcenter.MsgId;
import com.tencent.gamehelper.ui.moment.msgcenter.MsgListener;
import com.tencent.gamehelper.utils.ViewInject;
import com.tencent.gamehelper.utils.ViewInjector;
import com.tencent.skin.SkinManager;

public class AttachSimpleView extends SectionView<FeedItem> implements View.OnClickListener, MsgListener {

    @ViewInject(viewId = R.id.feed_attach_time)
    private TextView timeText;
    @ViewInject(viewId = R.id.feed_attach_relation)
    private TextView relationText;
    @ViewInject(viewId = R.id.feed_attach_delete)
    private TextView deleteText;
    @ViewInject(viewId = R.id.feed_attach_like)
    private TextView likeText;
    @ViewInject(viewId = R.id.feed_attach_comment)
    private TextView commentText;
    @ViewInject(viewId = R.id.feed_attach_forward)
    private TextView forwardText;

    private Context context;
    private FeedItem feedItem;
    private CommentActionHelper commentHelper;
    private ContextWrapper contextWrapper;
    /**
     * Registry layered on the inherited msgCenter; bindMsgCenter uses it to register this view for
     * MSG_TEST.
     */
    private MsgCenterRegistry msgCenter2;

    // 创建评论的最初始信息
    private CommentItemResolver commentCreator = new CommentItemResolver() {
        @Override
        public CommentItem resolveComment(CommentItem inputComment) {
            // Fills the new comment from the current user data in contextWrapper. roleId is 0 when
            // there is no current role, and the avatar is taken from the user's own contact only
            // when no input comment is given.
            Role role = AccountMgr.getInstance().getCurrentRole();
            CommentItem comment = new CommentItem();
            comment.userId = contextWrapper.userId;
            comment.roleId = role == null ? 0 : role.f_roleId;
            comment.name = contextWrapper.nickName;
            comment.vipTips = contextWrapper.vipTips;
            comment.nickNameColor = contextWrapper.nickNameColor;
            comment.userLevel = contextWrapper.userLevel;
            if (inputComment == null) {
                AppContact appContact = AppContactManager.getInstance().getMySelfContact();
                if (appContact != null) {
                    comment.avatar = appContact.f_avatar;
                }
            }
            comment.jumpType = 0;
            return comment;
        }
    };

    public AttachSimpleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.feed_attach_simple_view, this, true);
        ViewInjector.of(this).injectViews();

        deleteText.setOnClickListener(this);
        likeText.setOnClickListener(this);
        commentText.setOnClickListener(this);
        forwardText.setOnClickListener(this);
    }

    public void bind(Activity activity, MomentMessageCenter msgCenterRegistry, ContextWrapper contextWrapper) {
        bindMsgCenter(msgCenterRegistry);

        this.hostActivity = activity;
        this.contextWrapper = contextWrapper;
        commentHelper = new CommentActionHelper(context, contextWrapper, commentCreator);
        // Source types 1 and 2 fix delete visibility here; type 3 shows delete only when
        // friendUserId equals userId. Types 5 and 6 are decided per item in bindItemSections, and
        // any other type leaves the visibility as the layout set it.
        if (contextWrapper.sourceType == 1) {
            deleteText.setVisibility(VISIBLE);
        } else if (contextWrapper.sourceType == 2) {
            deleteText.setVisibility(GONE);
        } else if (contextWrapper.sourceType == 3) {
            if (contextWrapper.friendUserId == contextWrapper.userId) {
                deleteText.setVisibility(VISIBLE);
            } else {
                deleteText.setVisibility(GONE);
            }
        }
    }

    @Override
    protected void bindMsgCenter(MomentMessageCenter msgCenterRegistry) {
        this.msgCenter = msgCenterRegistry;
        msgCenter2 = new MsgCenterRegistry(this.msgCenter);
        msgCenter2.register(MsgId.MSG_TEST, this);
    }

    @Override
    public void bindData(FeedItem item) {
        // Section code 1 refreshes both the likes and forwards and the comment count.
        bindItemSections(item, 1);
    }

    /**
     * sections selects what to refresh: 1 both counter groups, 2 only likes and forwards, 3 only
     * the comment count. Any other value updates just the labels and delete visibility. bind must
     * have run first, since contextWrapper is read here.
     */
    public void bindItemSections(FeedItem feedItem, int sections) {
        this.feedItem = feedItem;

        timeText.setText(feedItem.f_timeDesc);
        relationText.setText(feedItem.f_relDesc);

        // For types 5 and 6, delete is shown only on items whose owner f_userId equals the
        // viewer's userId.
        if (contextWrapper.sourceType == 5) {
            if (contextWrapper.userId == feedItem.f_userId) {
                deleteText.setVisibility(VISIBLE);
            } else {
                deleteText.setVisibility(GONE);
            }
        } else if (contextWrapper.sourceType == 6) {
            if (feedItem.f_userId == contextWrapper.userId) {
                deleteText.setVisibility(VISIBLE);
            } else {
                deleteText.setVisibility(GONE);
            }
        }

        if (sections == 1 || sections == 2) {
            updateLikeAndForward(feedItem);
        }
        if (sections == 1 || sections == 3) {
            updateCommentCount(feedItem);
        }
    }

    private void updateLikeAndForward(FeedItem feedItem) {
        likeText.setText(feedItem.f_likeTotal);
        forwardText.setText(feedItem.f_forwardTotal);
        // Skin drawable id 20 is used when f_isLike is 0 and 99 otherwise; the resolved drawable
        // is placed to the left of the like count.
        int resId = 0;
        if (feedItem.f_isLike == 0) {
            resId = SkinManager.getInstance().getDrawableId(20, context);
        } else {
            resId = SkinManager.getInstance().getDrawableId(99, context);
        }
        Drawable drawable = ContextCompat.getDrawable(getContext(), resId);
        likeText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
    }

    private void updateCommentCount(FeedItem feedItem) {
        commentText.setText(feedItem.f_commentTotal);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.feed_attach_delete:
                contextWrapper.adapterListener.onDeleteClick(feedItem);
                break;
            case R.id.feed_attach_like:
                contextWrapper.adapterListener.onLikeClick(feedItem);
                break;
            case R.id.feed_attach_comment:
                // Opens comment input for this feed id through the helper, which builds new
                // comments with commentCreator.
                commentHelper.openCommentInput(feedItem.f_feedId);
                break;
            case R.id.feed_attach_forward:
                // Forwarding passes the icon, name and text resolved from the feed, or from the
                // feed it forwards, plus the feed id. The cast needs the context to be an
                // Activity.
                String iconUrl = getIconUrl(feedItem);
                String feedName = getFeedName(feedItem);
                String feedText = getFeedText(feedItem);
                SubmitMomentActivity.startForwardActivity((Activity)context, iconUrl, feedName, feedText, feedItem.f_feedId, 0);
                break;
        }
    }

    @Override
    public void onMsgEvent(MsgId id, Object param) {
        switch (id) {
        }
    }

    /**
     * Starts from f_icon and overrides it by type: 2 takes the first photo thumbnail if there is
     * one, 3 the video thumb, 6 the button icon, and 7 recurses into the forwarded feed when it is
     * present. E.g. a type 7 item that forwards a type 2 photo feed yields that photo's first
     * thumbnail.
     */
    public String getIconUrl(FeedItem feedItem) {
        String url = feedItem.f_icon;
        switch (feedItem.f_type) {
            case 2:
                PhotoForm photoForm = (PhotoForm) feedItem.contentForm;
                if (photoForm.thumbnail != null && photoForm.thumbnail.size() > 0) {
                    url = photoForm.thumbnail.get(0);
                }
                break;
            case 3:
                FeedVideoInfo feedVideoInfo = (FeedVideoInfo) feedItem.contentForm;
                url = feedVideoInfo.thumb;
                break;
            case 7:
                if (feedItem.forwardFeed != null) {
                    url = getIconUrl(feedItem.forwardFeed);
                }
                break;
            case 6:
                ButtonForm buttonForm = (ButtonForm) feedItem.contentForm;
                url = buttonForm.icon;
                break;
        }
        return url;
    }

    /**
     * Type 7 items take the name from forwardFeed; other types return their own f_name.
     */
    public String getFeedName(FeedItem feedItem) {
        if (7 == feedItem.f_type) {
            return feedItem.forwardFeed.f_name;
        } else {
            return feedItem.f_name;
        }
    }

    /**
     * Same type 7 rule as getFeedName, applied to the text.
     */
    public String getFeedText(FeedItem feedItem) {
        if (7 == feedItem.f_type) {
            return feedItem.forwardFeed.f_text;
        } else {
            return feedItem.f_text;
        }
    }
}
