/*
 * Shows a link card with an optional thumbnail and title, and keeps the card's URL in a field.
 * bindData(Activity, ...) stores the context from the superclass and then registers for MSG_TEST,
 * which onMsg ignores. bindData(FeedItem) reads the card from the feed's contentForm, which must
 * be a LinkCard. The class is marked deprecated.
 */
package com.tencent.gamehelper.ui.moment.section;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.gamehelper.imagesave.MyImageLoader;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.ui.moment.ContextWrapper;
import com.tencent.gamehelper.ui.moment.model.LinkCard;
import com.tencent.gamehelper.ui.moment.msgcenter.MsgCenterRegistry;
import com.tencent.gamehelper.ui.moment.msgcenter.MsgId;
import com.tencent.gamehelper.ui.moment.msgcenter.MomentMessageCenter;
import com.tencent.gamehelper.ui.moment.msgcenter.MsgListener;

@Deprecated
public class ContentLinkView extends ContentBaseView<FeedItem> implements MsgListener {

    private ImageView thumbnail;
    private TextView summaryText;
    private MyImageLoader imageLoader;

    private MsgCenterRegistry msgRegistry;

    private String linkUrl;

    protected ContentLinkView() {
        super(null);
    }

    @Override
    public void onMsg(MsgId msgId, Object msgContent) {
        switch (msgId) {
            case MSG_TEST: {
                break;
            }
        }
    }


    @Override
    public void bindData(Activity activity, MomentMessageCenter msgCenter, ContextWrapper contextWrapper) {
        // Calls the base binding first, then registers with the message center, which the base
        // class does not do.
        super.bindData(activity, msgCenter, contextWrapper);

        bindMsgCenter(msgCenter);
    }


    @Override
    public void bindData(FeedItem feedItem) {

        // The link is stored and not used for display here. The thumbnail shows only when an image
        // URL is present. Otherwise the image is cleared with resource 0 and the view is hidden,
        // so an earlier card's picture does not stay.
        LinkCard linkCard = (LinkCard) feedItem.contentForm;
        this.linkUrl = linkCard.link;
        if (linkCard.image != null && !TextUtils.isEmpty(linkCard.image)) {
            thumbnail.setVisibility(View.VISIBLE);
            imageLoader.displayImage(linkCard.image, thumbnail, MyImageLoader.defaultOptions);
        } else {
            thumbnail.setImageResource(0);
            thumbnail.setVisibility(View.GONE);
        }

        // A missing or empty title hides the title view.
        if (linkCard.title == null || TextUtils.isEmpty(linkCard.title)) {
            summaryText.setVisibility(View.GONE);
        } else {
            summaryText.setVisibility(View.VISIBLE);
            summaryText.setText(linkCard.title);
        }
    }

    @Override
    protected void bindMsgCenter(MomentMessageCenter msgCenter) {
        // Creates a new registry on each call, registered for MSG_TEST only.
        this.msgCenter = msgCenter;
        msgRegistry = new MsgCenterRegistry(this.msgCenter);
        msgRegistry.register(MsgId.MSG_TEST, this);
    }

}
