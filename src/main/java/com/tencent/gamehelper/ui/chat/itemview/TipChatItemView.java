/*
 * Shows a centred tip, such as a member joining, using the time line's layout: the message text
 * with its emojis drawn inline, and no sender or bubble.
 */
package com.tencent.gamehelper.ui.chat.itemview;

import android.content.Context;
import android.widget.TextView;

import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.chat.emoji.EmojiParser;
import com.tencent.gamehelper.utils.DisplayUtil;

/**
 * A tip in the middle of the chat, such as someone joining the group: the message's text.
 */
public class TipChatItemView extends ChatItemView {
    private TextView tipView;

    public TipChatItemView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.chat_item_center_text;
    }

    @Override
    protected void initViews() {
        tipView = (TextView) findViewById(R.id.chat_item_text);
    }

    @Override
    protected void bindData() {
        // An item without a message leaves the view as it was last bound.
        if (chatItem == null || chatItem.msgInfo == null) {
            return;
        }
        // Emojis are 16dp square in pixels, smaller than the 18dp and 20dp used for one-line and
        // bubble messages.
        int size = DisplayUtil.dp2px(context, 16);
        tipView.setText(EmojiParser.parseEmojiText(chatItem.msgInfo.f_content, chatItem.msgInfo.f_emojiLinks, size, size));
    }
}
