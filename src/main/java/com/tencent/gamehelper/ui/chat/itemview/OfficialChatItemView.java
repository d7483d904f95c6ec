/*
 * Shows an official account's message as a left-hand text bubble: the usual sender picture and
 * name are filled first, then replaced by the account's own name and picture when an account is
 * set, and the message text is shown with its emojis.
 */
package com.tencent.gamehelper.ui.chat.itemview;

import android.content.Context;
import android.text.TextUtils;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.gamehelper.model.MsgInfo;

/**
 * A message of an official account, on the left under the account's picture and name.
 */
public class OfficialChatItemView extends BubbleChatItemView {
    public OfficialChatItemView(Context context) {
        super(context);
    }

    @Override
    protected boolean isRight() {
        return false;
    }

    @Override
    protected void bindSender(MsgInfo msg) {
        super.bindSender(msg);
        // With no account set, the sender's picture and name from the message stay as the base
        // class filled them.
        if (officialAccount != null) {
            nickNameGroup.setNickName(officialAccount.f_name);
            if (!TextUtils.isEmpty(officialAccount.f_icon)) {
                ImageLoader.getInstance().displayImage(officialAccount.f_icon, avatarView);
            }
        }
    }

    @Override
    protected void bindContent(MsgInfo msg) {
        showText(msg, null);
    }
}
