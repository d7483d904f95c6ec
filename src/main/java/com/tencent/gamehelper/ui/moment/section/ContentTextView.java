/*
 * Text-only post section that inflates its layout and joins the moment message center, but shows
 * no item data: bindData(FeedItem) is empty and onMessage ignores every message, including
 * MSG_TEST.
 */
package com.tencent.gamehelper.ui.moment.section;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;

import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.moment.ContextWrapper;
import com.tencent.gamehelper.ui.moment.msgcenter.MomentMessageCenter;
import com.tencent.gamehelper.ui.moment.msgcenter.MsgCenterRegistry;
import com.tencent.gamehelper.ui.moment.msgcenter.MsgId;
import com.tencent.gamehelper.ui.moment.msgcenter.MsgListener;

/**
 * 纯文字内容的帖子
 */
public class ContentTextView extends ContentBaseView<FeedItem> implements MsgListener {

    private MsgCenterRegistry messageCenter;

    public ContentTextView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.feed_content_text_view, this, true);
    }

    @Override
    public void bindData(Activity context, MomentMessageCenter msgCenter, ContextWrapper wrapper) {
        super.bindData(context, msgCenter, wrapper);
        bindMsgCenter(msgCenter);
    }

    @Override
    protected void bindMsgCenter(MomentMessageCenter msgCenter) {
        this.msgCenter = msgCenter;
        // Each call to bindData(Activity, ...) creates a new registry and registers this view
        // again.
        messageCenter = new MsgCenterRegistry(this.msgCenter);
        messageCenter.register(MsgId.MSG_TEST, this);
    }

    @Override
    public void bindData(FeedItem data) {

    }

    @Override
    public void onMessage(MsgId msgId, Object data) {
        switch (msgId) {

            default:
                break;
        }
    }
}
