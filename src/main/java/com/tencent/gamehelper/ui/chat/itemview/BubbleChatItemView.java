package com.tencent.gamehelper.ui.chat.itemview;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.chat.ChatUtil;
import com.tencent.gamehelper.ui.chat.emoji.EmojiParser;
import com.tencent.gamehelper.ui.chat.image.ChatImageHelper;
import com.tencent.gamehelper.utils.DisplayUtil;

import org.json.JSONObject;

/**
 * A message bubble beside the sender's avatar, others' on the left and one's own on the right,
 * holding text or an image. A long press on the bubble opens the message's action popup.
 */
public abstract class BubbleChatItemView extends ChatItemView {
    protected ImageView avatarView;
    protected TextView nameView;
    protected TextView contentView;
    protected ImageView imageView;

    public BubbleChatItemView(Context context) {
        super(context);
    }

    /** Whether the bubble is one's own, on the right. */
    protected abstract boolean isRight();

    @Override
    protected int getLayoutId() {
        return isRight() ? R.layout.chat_item_bubble_right : R.layout.chat_item_bubble_left;
    }

    @Override
    protected void initViews() {
        avatarView = (ImageView) findViewById(R.id.chat_item_avatar);
        nameView = (TextView) findViewById(R.id.chat_item_name);
        contentView = (TextView) findViewById(R.id.chat_item_content);
        imageView = (ImageView) findViewById(R.id.chat_item_image);
        contentView.setOnLongClickListener(longClickListener);
        imageView.setOnLongClickListener(longClickListener);
    }

    /** Shows the sender's picture and, on the left, name. */
    protected void bindSender(MsgInfo msg) {
        String icon = msg.f_fromRoleIcon;
        if (TextUtils.isEmpty(icon)) {
            icon = msg.f_fromUserIcon;
        }
        avatarView.setImageResource(R.drawable.common_default_header);
        if (!TextUtils.isEmpty(icon)) {
            ImageLoader.getInstance().displayImage(icon, avatarView);
        }
        String name = TextUtils.isEmpty(msg.f_fromRoleName) ? msg.f_fromUserName : msg.f_fromRoleName;
        nameView.setText(name);
        nameView.setVisibility(isRight() || TextUtils.isEmpty(name) ? View.GONE : View.VISIBLE);
    }

    /** Shows the message's text with its emojis; the image stays hidden. */
    protected void showText(MsgInfo msg, CharSequence text) {
        int size = DisplayUtil.dp2px(context, 20);
        contentView.setVisibility(View.VISIBLE);
        contentView.setText(text != null ? text : EmojiParser.parseEmojiText(msg.f_content, msg.f_emojiLinks, size, size));
        contentView.setTag(msg);
        imageView.setVisibility(View.GONE);
    }

    /**
     * Shows the message's image: the uploaded picture, or the local file it was sent from until it is
     * uploaded, at the size the message gives it.
     */
    protected void showImage(MsgInfo msg) {
        contentView.setVisibility(View.GONE);
        imageView.setVisibility(View.VISIBLE);
        imageView.setTag(msg);
        JSONObject info = ChatUtil.parseMsgLinkInfo(msg);
        ChatImageHelper image = new ChatImageHelper(info);
        if (image.width > 0 && image.height > 0) {
            imageView.getLayoutParams().width = (int) (image.width * image.scale);
            imageView.getLayoutParams().height = (int) (image.height * image.scale);
        }
        String url = !TextUtils.isEmpty(image.url) ? image.url
                : (!TextUtils.isEmpty(image.localPath) ? "file://" + image.localPath : null);
        imageView.setImageResource(R.drawable.common_default_header);
        if (url != null) {
            ImageLoader.getInstance().displayImage(url, imageView);
        }
    }

    @Override
    protected void bindData() {
        if (chatItem == null || chatItem.msgInfo == null) {
            return;
        }
        bindSender(chatItem.msgInfo);
        bindContent(chatItem.msgInfo);
    }

    /** Fills the bubble. */
    protected abstract void bindContent(MsgInfo msg);
}
