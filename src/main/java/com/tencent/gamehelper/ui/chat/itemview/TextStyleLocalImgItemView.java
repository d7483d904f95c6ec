/*
 * Shows a big emoji message in the one-line style: only the name and colon as text, with the
 * emoji's picture from the app's drawables shown under it.
 */
package com.tencent.gamehelper.ui.chat.itemview;

import android.content.Context;
import android.view.View;

import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.ui.chat.ChatUtil;
import com.tencent.gamehelper.ui.chat.emoji.EmojiItem2;

/**
 * A big emoji message in the one-line style: the emoji's picture under the name.
 */
public class TextStyleLocalImgItemView extends TextStyleChatItemView {
    public TextStyleLocalImgItemView(Context context) {
        super(context);
    }

    @Override
    protected CharSequence content(MsgInfo msg) {
        // Empty, so the line holds just the coloured name and colon.
        return "";
    }

    @Override
    protected void bindImage(MsgInfo msg) {
        EmojiItem2 emoji = ChatUtil.parseEmojiLink(msg);
        // The emoji's param is used as a drawable name; a missing emoji or an unknown name gives
        // 0, and the image then stays hidden as bindData left it.
        int resId = emoji == null ? 0 : getResources().getIdentifier(emoji.param, "drawable", context.getPackageName());
        if (resId != 0) {
            imageView.setImageResource(resId);
            imageView.setVisibility(View.VISIBLE);
        }
    }
}
