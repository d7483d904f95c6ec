package com.tencent.gamehelper.ui.chat.itemview;

import android.content.Context;

import com.tencent.gamehelper.model.MsgInfo;

/**
 * An image message of one's own, on the right: the picture the message links to.
 */
public class NetImgRightItemView extends BubbleChatItemView {
    public NetImgRightItemView(Context context) {
        super(context);
    }

    @Override
    protected boolean isRight() {
        return true;
    }

    @Override
    protected void bindContent(MsgInfo msg) {
        showImage(msg);
    }
}
