package com.tencent.gamehelper.ui.moment.message;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.tencent.gamehelper.model.FeedMsg;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.moment.ContextWrapper;
import com.tencent.gamehelper.ui.moment.msgcenter.MomentMessageCenter;

/**
 * One message row: a title section and a content section that share this row's own message center.
 */
public class MessageItemView extends LinearLayout {

    // The title view to show user info
    private MessageSimpleTitleView titleView;

    // The content view to show text or other info such as whether or not the
    // msg is comment or reply
    private MessageContentView contentView;

    // Msg center passed to the child views
    private MomentMessageCenter msgCenter = new MomentMessageCenter();

    public MessageItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Call once after inflation and before bindMsg. Until then both child fields are null.
     */
    public void bindChildViews(Activity activity, ContextWrapper contextWrapper) {
        titleView = (MessageSimpleTitleView) this.findViewById(R.id.message_title);
        contentView = (MessageContentView) this.findViewById(R.id.message_content_container);

        titleView.initWith(activity, msgCenter, contextWrapper);
        contentView.initImageOptions(activity, msgCenter, contextWrapper);
    }

    /**
     * Binds the title first, then the content, with the same message.
     */
    public void bindMsg(FeedMsg msg) {
        titleView.bindData(msg);
        contentView.bindData(msg);
    }

}
