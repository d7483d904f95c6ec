/*
 * Fills the content half of a moment-message row from a FeedMsg. It shows a like icon or the reply
 * and comment text (with emoji), a summary of the moment, and a thumbnail. The thumbnail is a
 * video cover with a video tag or a plain image. Call initImageOptions before bindData, because
 * bindData passes the options it builds to every image load.
 */
package com.tencent.gamehelper.ui.moment.message;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.gamehelper.model.FeedMsg;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.chat.emoji.EmojiParser;
import com.tencent.gamehelper.ui.moment.ContextWrapper;
import com.tencent.gamehelper.ui.moment.feed.FeedContentFactory;
import com.tencent.gamehelper.ui.moment.model.FeedVideoInfo;
import com.tencent.gamehelper.ui.moment.msgcenter.MsgId;
import com.tencent.gamehelper.ui.moment.msgcenter.MomentMessageCenter;
import com.tencent.gamehelper.ui.moment.msgcenter.MsgListener;
import com.tencent.gamehelper.ui.moment.section.SectionView;
import com.tencent.gamehelper.utils.ViewInject;
import com.tencent.gamehelper.utils.ViewInjector;

public class MessageContentView extends SectionView<FeedMsg> implements MsgListener {

    public MessageContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // The layout is inflated into this view before injectViews, so the views named by the
        // @ViewInject ids are already children when injection runs.
        LayoutInflater.from(context).inflate(R.layout.message_content_view, this, true);
        ViewInjector.of(this).injectViews();
    }

    @ViewInject(viewId = R.id.textview_inner)
    private TextView textInner;

    @ViewInject(viewId = R.id.summary)
    private TextView summary;

    @ViewInject(viewId = R.id.thumbnail)
    private ImageView thumbnail;

    @ViewInject(viewId = R.id.video_tag)
    private View videoTag;

    /**
     * Kept so bindData can read the emoji size dimension and the reply string from resources.
     */
    private Context context;

    private DisplayImageOptions imageOptions;

    @Override
    public void onMessage(MsgId msgId, Object extra) {

    }

    public void initImageOptions(Activity activity, MomentMessageCenter msgCenter, ContextWrapper contextWrapper) {
        // The same placeholder drawable covers loading, an empty URI and a failed load, so the
        // thumbnail never stays blank. Images are cached in memory and on disc.
        imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .showImageOnLoading(R.drawable.def_link)
                .showImageForEmptyUri(R.drawable.def_link)
                .showImageOnFail(R.drawable.def_link)
                .build();
    }

    @Override
    protected void bindMsgCenter(MomentMessageCenter msgCenter) {
    }


    @Override
    public void bindData(FeedMsg msg) {
        // The null check allows a layout without the outer text view; when it is present it is
        // always hidden.
        View outerView = this.findViewById(R.id.textview_outer);
        if (outerView != null) {
            outerView.setVisibility(View.GONE);
        }
        // init the text inner view
        if (msg.f_type == 1) {
            // setCompoundDrawables draws a drawable only within its bounds, so they are set to the
            // drawable's minimum size first; without bounds the icon would not show.
            Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.comment_good_check);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            textInner.setCompoundDrawables(drawable, null, null, null);
            textInner.setText("");
        } else if (msg.f_type == 2 || msg.f_type == 3 || msg.f_type == 4) {
            // The icon and text are cleared first, so the appends below start from empty text.
            // This also drops what an earlier bind left on a reused view.
            textInner.setCompoundDrawables(null, null, null, null);
            textInner.setText("");
            // The dimension is truncated to whole pixels and used as both width and height of each
            // emoji.
            int size = (int) context.getResources().getDimension(R.dimen.feed_emoji_size);
            CharSequence spanned = EmojiParser.parse(msg.f_text, msg.f_links, size, size);
            // A positive f_replyRoleId puts the comment_reply prefix, formatted with f_name, ahead
            // of the parsed text.
            if (msg.f_replyRoleId > 0) {
                textInner.append(context.getString(R.string.comment_reply, msg.f_name));
            }
            // A null parse result becomes an empty string, so append always receives a non-null
            // sequence.
            if (spanned == null) {
                spanned = "";
            }
            textInner.append(spanned);
        }

        // TextUtils.isEmpty is true for both null and empty, so either result falls back to the
        // moment's own text.
        CharSequence visibleText = FeedContentFactory.getContentText(msg.contentForm);
        if (TextUtils.isEmpty(visibleText)) {
            visibleText = msg.f_momentText;
        }
        summary.setText(visibleText);

        // For type 3 or 5, contentForm is cast to FeedVideoInfo. A null contentForm becomes a
        // fresh FeedVideoInfo, so the loader gets that object's default thumb. Both branches set
        // the tag's visibility, so a reused row never keeps the previous state.
        if (msg.type == 3 || msg.type == 5) {
            FeedVideoInfo videoInfo = msg.contentForm == null ? new FeedVideoInfo() : (FeedVideoInfo) (msg.contentForm);
            ImageLoader.getInstance().displayImage(videoInfo.thumb, thumbnail, imageOptions);
            videoTag.setVisibility(View.VISIBLE);
        } else {
            ImageLoader.getInstance().displayImage(msg.f_thumbnail, thumbnail, imageOptions);
            videoTag.setVisibility(View.GONE);
        }
    }

}
