/*
 * Shows a red packet in the one-line style: after the name, the chat_pkg_bubble string filled with
 * the link's title, or the message text when the title is empty.
 */
package com.tencent.gamehelper.ui.chat.itemview;

import android.content.Context;

import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.pubgm.R;

/**
 * A red packet, in the one-line style.
 */
public class TextStylePkgChatItemView extends TextStyleChatItemView {
    public TextStylePkgChatItemView(Context context) {
        super(context);
    }

    @Override
    protected CharSequence content(MsgInfo msg) {
        return context.getString(R.string.chat_pkg_bubble, linkTitle(msg));
    }
}
