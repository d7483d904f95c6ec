/*
 * Renders a system chat message as one TextView: the sender role name inside bracket characters,
 * colored with skin theme color 3, followed by the message content with emoji images parsed in.
 * When the item's viewType is 2, bindData first restyles the layout, shrinking the bottom spacer
 * and giving the message a background shape, margins and padding. initViews must run before
 * bindData so that messageView is found. bindData skips any step whose view, item or message is
 * missing.
 */
package com.tencent.gamehelper.ui.chat.itemview;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.gamehelper.global.GameInitializer;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.chat.emoji.EmojiParser;
import com.tencent.gamehelper.utils.DisplayUtil;
import com.tencent.skin.SkinManager;

/**
 * 系统消息
 */
public class SystemChatItemView extends ChatItemView {
    private TextView messageView;

    public SystemChatItemView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.chat_system_view;
    }

    @Override
    protected void initViews() {
        messageView = (TextView) findViewById(R.id.message);
    }

    @Override
    protected void bindData() {
        // The restyling runs only for viewType 2, and nothing in this method undoes it for other
        // types. Each block checks its view and layout params first, so a layout lacking either is
        // left alone.
        if (chatItem != null && chatItem.viewType == 2) {
            View view = findViewById(R.id.bottomlayout);
            if (view != null && view.getLayoutParams() != null) {
                ViewGroup.LayoutParams params = view.getLayoutParams();
                // The height is 6 + 0.66 = 6.66 dp, converted to pixels with the application
                // context rather than this view's context.
                params.height = DisplayUtil.dp2px(GameInitializer.getInstance().getContext(), (float) (6 + 0.66));
                view.setLayoutParams(params);
            }

            // The cast below needs LinearLayout params, hence the instanceof check; any other
            // parent type skips the margins and padding.
            if(messageView != null && messageView.getLayoutParams() != null && messageView.getLayoutParams() instanceof LinearLayout.LayoutParams){
                messageView.setBackgroundResource(R.drawable.liveroom_system_msg_shape);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) messageView.getLayoutParams();
                params.topMargin = DisplayUtil.dpToPx(GameInitializer.getInstance().getContext(), 3);
                params.leftMargin = params.rightMargin = DisplayUtil.dpToPx(GameInitializer.getInstance().getContext(), 6);
                messageView.setLayoutParams(params);
                int paddingInner = DisplayUtil.dpToPx(GameInitializer.getInstance().getContext(), 5);
                messageView.setPadding(paddingInner, paddingInner, paddingInner, paddingInner);
            }
        }

        if (messageView != null && chatItem != null && chatItem.msgInfo != null) {
            MsgInfo msg = chatItem.msgInfo;
            String name = "【" + msg.f_fromRoleName + "】";
            // Concatenating with an empty string always hands the parser a non-null String, even
            // when f_content is null.
            String content = "" + msg.f_content;
            Spannable nameSpan = new SpannableStringBuilder(name);
            int themeColor = SkinManager.getInstance().getThemeColor(GameInitializer.getInstance().getContext(), 3);
            // The color span covers only the bracketed name; the appended content keeps whatever
            // spans EmojiParser produced.
            nameSpan.setSpan(new ForegroundColorSpan(themeColor), 0, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            CharSequence contentSpan = EmojiParser.parseEmojiText(content, msg.f_emojiLinks, DisplayUtil.dpToPx(getContext(), 15), DisplayUtil.dpToPx(getContext(), 15));
            ((SpannableStringBuilder) nameSpan).append(contentSpan);
            messageView.setText(nameSpan);
        }
    }
}
