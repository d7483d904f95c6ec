package com.tencent.gamehelper.ui.chat.itemview;

import android.content.Context;

import com.tencent.gamehelper.model.MsgInfo;

/**
 * A shared link: its title, in the one-line style.
 */
public class TextStyleLinkChatItemView extends TextStyleChatItemView {
    public TextStyleLinkChatItemView(Context context) {
        super(context);
    }

    @Override
    protected CharSequence content(MsgInfo msg) {
        return linkTitle(msg);
    }
}
