package com.tencent.gamehelper.ui.chat.itemview;

import android.content.Context;

import com.tencent.gamehelper.model.MsgInfo;

/**
 * A reminder from an official account: shown like its other messages, in the reminder's colour.
 */
public class OfficialRemindMsgChatItemView extends OfficialChatItemView {
    public OfficialRemindMsgChatItemView(Context context) {
        super(context);
    }

    @Override
    protected void bindContent(MsgInfo msg) {
        super.bindContent(msg);
        contentView.setBackgroundColor(0xFFFFF3E0);
        contentView.setTextColor(0xFFE65100);
    }
}
