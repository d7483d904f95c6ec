package com.tencent.gamehelper.view;

import android.content.Context;
import android.widget.TextView;

import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.chat.itemview.ChatItemView;

/**
 * The chat row that tells the user a message was blocked or that someone was muted: the
 * message's text, centred and grey, with no avatar.
 */
public class BannedChatItemView extends ChatItemView {

    private TextView messageView;

    public BannedChatItemView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.chat_banned_view;
    }

    @Override
    protected void initViews() {
        messageView = (TextView) findViewById(R.id.banned_message);
    }

    @Override
    protected void bindData() {
        if (messageView != null && chatItem != null && chatItem.msgInfo != null) {
            messageView.setText(chatItem.msgInfo.f_content);
        }
    }
}
