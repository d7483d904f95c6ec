/*
 * Shows an image message in the one-line style: the name and colon as text, and the message's
 * picture under it, loaded from the uploaded address or the local file.
 */
package com.tencent.gamehelper.ui.chat.itemview;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.ui.chat.ChatUtil;
import com.tencent.gamehelper.ui.chat.image.ChatImageHelper;

/**
 * An image message in the one-line style: the picture under the name.
 */
public class TextStyleNetImgChatItemView extends TextStyleChatItemView {
    public TextStyleNetImgChatItemView(Context context) {
        super(context);
    }

    @Override
    protected CharSequence content(MsgInfo msg) {
        return "";
    }

    @Override
    protected void bindImage(MsgInfo msg) {
        ChatImageHelper image = new ChatImageHelper(ChatUtil.parseMsgLinkInfo(msg));
        String url = !TextUtils.isEmpty(image.url) ? image.url
                : (!TextUtils.isEmpty(image.localPath) ? "file://" + image.localPath : null);
        // With no address the image stays hidden, so it takes a long press only when shown.
        if (url != null) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setTag(msg);
            imageView.setOnLongClickListener(longClickListener);
            ImageLoader.getInstance().displayImage(url, imageView);
        }
    }
}
