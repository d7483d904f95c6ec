/*
 * Draws a feed's header: avatar, nickname, a server line, and either a lock label or a report
 * icon; avatar and report taps go to the adapter listener in the ContextWrapper. bindWithContext
 * must run before bindData, because bindData reads the context's user, admin and game fields.
 * bindWithContext makes a first lock-or-report choice from the source type. Each bindData then
 * makes that choice again from whether the feed belongs to the current user.
 */
package com.tencent.gamehelper.ui.moment.section;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.gamehelper.entity.CommonHeaderItem;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.report.GameStatReporter;
import com.tencent.gamehelper.ui.moment.ContextWrapper;
import com.tencent.gamehelper.ui.moment.msgcenter.MomentMessageCenter;
import com.tencent.gamehelper.ui.moment.msgcenter.MsgCenterRegistry;
import com.tencent.gamehelper.ui.moment.msgcenter.MsgId;
import com.tencent.gamehelper.ui.moment.msgcenter.MsgListener;
import com.tencent.gamehelper.utils.ViewInject;
import com.tencent.gamehelper.utils.ViewInjector;
import com.tencent.gamehelper.view.commonheader.ComAvatarViewGroup;
import com.tencent.gamehelper.view.commonheader.ComNickNameGroup;

public class TitleSimpleView extends SectionView<FeedItem> implements View.OnClickListener, MsgListener {
    @ViewInject(viewId = R.id.feed_title_server)
    private TextView serverText;
    @ViewInject(viewId = R.id.feed_title_lock)
    private TextView lockText;
    @ViewInject(viewId = R.id.feed_title_report)
    private ImageView reportIcon;
    @ViewInject(viewId = R.id.feed_title_avatar)
    private ComAvatarViewGroup avatarGroup;
    @ViewInject(viewId = R.id.feed_title_name_layout)
    private ComNickNameGroup nickNameGroup;

    private FeedItem feedItem;
    private ContextWrapper contextWrapper;
    private MsgCenterRegistry msgRegistry;

    public TitleSimpleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.feed_title_simple_view, this, true);
        ViewInjector.of(this).injectViews();
        reportIcon.setOnClickListener(this);
    }

    public void bindWithContext(Activity hostActivity, MomentMessageCenter msgCenter, ContextWrapper contextWrapper) {
        bindMsgCenter(msgCenter);
        this.hostActivity = hostActivity;
        this.contextWrapper = contextWrapper;
        // Source type 1, and type 3 on the user's own page, show the lock; types 2, 5 and 6, and
        // type 3 on another user's page, show the report icon; any other value leaves both as they
        // were.
        if (this.contextWrapper.sourceType == 1) {
            lockText.setVisibility(View.VISIBLE);
            reportIcon.setVisibility(View.GONE);
        } else if (this.contextWrapper.sourceType == 2) {
            lockText.setVisibility(View.GONE);
            reportIcon.setVisibility(View.VISIBLE);
        } else if (this.contextWrapper.sourceType == 3) {
            if (this.contextWrapper.friendUserId == this.contextWrapper.userId) {
                lockText.setVisibility(View.VISIBLE);
                reportIcon.setVisibility(View.GONE);
            } else {
                lockText.setVisibility(View.GONE);
                reportIcon.setVisibility(View.VISIBLE);
            }
        } else if (this.contextWrapper.sourceType == 5) {
            lockText.setVisibility(View.GONE);
            reportIcon.setVisibility(View.VISIBLE);
        } else if (this.contextWrapper.sourceType == 6) {
            lockText.setVisibility(View.GONE);
            reportIcon.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void bindMsgCenter(MomentMessageCenter msgCenter) {
        this.msgCenter = msgCenter;
        // Registers for MSG_TEST, whose handler in onMessage does nothing.
        msgRegistry = new MsgCenterRegistry(this.msgCenter);
        msgRegistry.register(MsgId.MSG_TEST, this);
    }

    @Override
    public void bindData(FeedItem f) {
        this.feedItem = f;
        // Two header items are created from the same feed, one for the avatar group and one for
        // the nickname group.
        avatarGroup.bind(getContext(), CommonHeaderItem.createItem(f));
        nickNameGroup.bind(getContext(), CommonHeaderItem.createItem(f));
        nickNameGroup.setNickNameTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
        // The author sees the lock label, with f_secret as its text, and no report icon; an admin
        // or any other viewer gets the report icon instead. This replaces the choice
        // bindWithContext made.
        if (this.feedItem.f_userId == this.contextWrapper.userId && !this.contextWrapper.isAdmin) {
            reportIcon.setVisibility(View.GONE);
            lockText.setVisibility(View.VISIBLE);
            lockText.setText(this.feedItem.f_secret);
        } else {
            reportIcon.setVisibility(View.VISIBLE);
            lockText.setVisibility(View.GONE);
            lockText.setText("");
        }
        // The server text shows only for feeds from the context's current game and is cleared
        // otherwise, so a recycled view never shows an old server.
        if (contextWrapper.gameId == feedItem.f_gameId) {
            serverText.setText(feedItem.f_desc);
            serverText.setVisibility(View.VISIBLE);
        } else {
            serverText.setText("");
            serverText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onMessage(MsgId id, Object content) {
        switch (id) {
            case MSG_TEST:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Of the two cases, the constructor gives this listener only to reportIcon; the avatar
            // case also sends a stat report after notifying the adapter.
            case R.id.feed_title_avatar:
                contextWrapper.adapterListener.onAvatarClick(this.feedItem);
                GameStatReporter.reportEvent23406();
                break;
            case R.id.feed_title_report:
                contextWrapper.adapterListener.onReportClick(this.feedItem);
                break;
        }
    }
}
