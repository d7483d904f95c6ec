package com.tencent.gamehelper.ui.chat.itemview;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.chat.ChatUtil;

import org.json.JSONObject;

/**
 * A red packet sent by someone else, on the left: its wish, or the message text when it has none.
 */
public class PkgLeftItemView extends BubbleChatItemView {
    public PkgLeftItemView(Context context) {
        super(context);
    }

    @Override
    protected boolean isRight() {
        return false;
    }

    @Override
    protected void bindContent(MsgInfo msg) {
        JSONObject info = ChatUtil.parseMsgLinkInfo(msg);
        String wish = info == null ? "" : info.optString("title");
        showText(msg, context.getString(R.string.chat_pkg_bubble, TextUtils.isEmpty(wish) ? msg.f_content : wish));
        contentView.setBackgroundColor(0xFFE53935);
        contentView.setTextColor(0xFFFFFFFF);
    }
}
