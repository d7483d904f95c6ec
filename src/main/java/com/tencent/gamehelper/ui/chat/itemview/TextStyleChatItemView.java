package com.tencent.gamehelper.ui.chat.itemview;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.chat.ChatUtil;

import org.json.JSONObject;

/**
 * A message in the one-line style of a live room's chat: "name: content", the name in the chat's
 * name colour, with an image under it when the message has one.
 */
public abstract class TextStyleChatItemView extends ChatItemView {
    protected TextView contentView;
    protected ImageView imageView;

    public TextStyleChatItemView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.chat_item_text_style;
    }

    @Override
    protected void initViews() {
        contentView = (TextView) findViewById(R.id.chat_item_content);
        imageView = (ImageView) findViewById(R.id.chat_item_image);
        contentView.setOnLongClickListener(longClickListener);
    }

    @Override
    protected void bindData() {
        if (chatItem == null || chatItem.msgInfo == null) {
            return;
        }
        MsgInfo msg = chatItem.msgInfo;
        String name = TextUtils.isEmpty(msg.f_fromRoleName) ? msg.f_fromUserName : msg.f_fromRoleName;
        SpannableStringBuilder text = new SpannableStringBuilder(name == null ? "" : name).append("：");
        text.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.chat_name_color)), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        CharSequence content = content(msg);
        if (content != null) {
            text.append(content);
        }
        contentView.setText(text);
        contentView.setTag(msg);
        imageView.setVisibility(View.GONE);
        bindImage(msg);
    }

    /** The text after the name. */
    protected abstract CharSequence content(MsgInfo msg);

    /** The title of the message's link, or its text when the link has none. */
    protected static String linkTitle(MsgInfo msg) {
        JSONObject info = ChatUtil.parseMsgLinkInfo(msg);
        String title = info == null ? "" : info.optString("title");
        return TextUtils.isEmpty(title) ? msg.f_content : title;
    }

    /** Shows the message's image under the text; most messages have none. */
    protected void bindImage(MsgInfo msg) {
    }
}
