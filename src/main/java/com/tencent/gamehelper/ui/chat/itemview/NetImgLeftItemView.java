package com.tencent.gamehelper.ui.chat.itemview;

import android.content.Context;

import com.tencent.gamehelper.model.MsgInfo;

/**
 * An image message of someone else, on the left: the picture the message links to.
 */
public class NetImgLeftItemView extends BubbleChatItemView {
    public NetImgLeftItemView(Context context) {
        super(context);
    }

    @Override
    protected boolean isRight() {
        return false;
    }

    @Override
    protected void bindContent(MsgInfo msg) {
        showImage(msg);
    }
}
