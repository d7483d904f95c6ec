/*
 * Shows a feed whose content is a button card: a title, an icon, a summary and an optional video
 * tag. Tapping the card dispatches the card's button action and reports a statistics event. The
 * forward case (f_type 7) follows the article view: the forwarder's text appears above a framed
 * card taken from forwardFeed. The views are found with findViewById rather than injection.
 * bindData(Activity, ...) must come before bindData(FeedItem), since it creates the text
 * formatter.
 */
package com.tencent.gamehelper.ui.moment.section;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.tencent.gamehelper.action.ButtonActionHandler;
import com.tencent.gamehelper.entity.ButtonInfo;
import com.tencent.gamehelper.imagesave.MyImageLoader;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.report.GameStatReporter;
import com.tencent.gamehelper.storage.GameStorage;
import com.tencent.gamehelper.ui.moment.ContextWrapper;
import com.tencent.gamehelper.ui.moment.TopicSpanBuilder;
import com.tencent.gamehelper.ui.moment.common.ClickableSpanMovementMethod;
import com.tencent.gamehelper.ui.moment.common.CommentPresenter;
import com.tencent.gamehelper.ui.moment.model.ButtonForm;
import com.tencent.gamehelper.ui.moment.model.TextForm;
import com.tencent.gamehelper.ui.moment.msgcenter.MsgId;
import com.tencent.gamehelper.ui.moment.msgcenter.MomentMessageCenter;
import com.tencent.gamehelper.ui.moment.msgcenter.MsgListener;
import com.tencent.gamehelper.utils.DisplayUtil;

public class ContentButtonView extends ContentBaseView<FeedItem> implements View.OnClickListener, MsgListener {


    private TopicSpanBuilder textFormatter;

    private CommentPresenter actionHelper;

    private FeedItem feedItem;

    private DisplayImageOptions imageOptions;
    {
        // The image options use RGB_565 bitmaps with disk and memory caching. They show the
        // def_link drawable while loading, when the URI is empty and when loading fails.
        imageOptions = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisc(true)
                .cacheInMemory(true)
                .considerExifParams(false)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .showImageOnLoading(R.drawable.def_link)
                .showImageForEmptyUri(R.drawable.def_link)
                .showImageOnFail(R.drawable.def_link).build();
    }

    public CommentPresenter.FeedDataProvider feedItemSource = new CommentPresenter.FeedDataProvider() {
        @Override
        public FeedItem getFeedItem() {
            return feedItem;
        }
    };
    private TextView outerText;
    private TextView innerText;
    private ViewGroup linkContentBkg;
    private ViewGroup innerBkg;
    private ImageView thumbnail;
    private TextView summary;
    private View videoTag;
    private Context context;

    private MyImageLoader imageLoader;

    public ContentButtonView(Context context) {
        super(context);

        View view = LayoutInflater.from(context).inflate(
                R.layout.message_content_view, this, true);

        outerText = (TextView) view.findViewById(R.id.textview_outer);
        innerText = (TextView) view.findViewById(R.id.textview_inner);
        linkContentBkg = (ViewGroup) view.findViewById(R.id.link_content_bkg);
        innerBkg = (ViewGroup) view.findViewById(R.id.inner_bkg);
        thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
        summary = (TextView) view.findViewById(R.id.summary);
        videoTag = view.findViewById(R.id.video_tag);

        this.context = context;
        imageLoader = MyImageLoader.getLoader(this.context, MyImageLoader.Type.FREQUENT);
    }

    @Override
    protected void bindMsgCenter(MomentMessageCenter msgCenter) {
    }

    @Override
    public void onMsg(MsgId msgId, Object msgContent) {
    }

    @Override
    public void bindData(Activity activity, MomentMessageCenter msgCenter, ContextWrapper contextWrapper) {
        // The presenter gets only the feed source, with no comment action helper.
        super.bindData(activity, msgCenter, contextWrapper);

        actionHelper = new CommentPresenter(context, this.contextWrapper, null,
                feedItemSource);
        textFormatter = new TopicSpanBuilder(context, actionHelper);
    }

    @Override
    public void bindData(FeedItem feedItem) {
        this.feedItem = feedItem;

        // Both text listeners are cleared before each bind. They are set again only when a text is
        // truncated.
        outerText.setOnClickListener(null);
        innerText.setOnClickListener(null);

        ButtonForm item;
        SpannableStringBuilder title;
        if (feedItem.f_type == 7) {
            TextForm text = (TextForm) feedItem.contentForm;

            SpannableStringBuilder content = textFormatter.buildTopicText(
                    outerText, text.text, feedItem);

            if (!TextUtils.isEmpty(content)) {
                outerText.setVisibility(View.VISIBLE);
                if (content.length() > maxLength) {
                    content.delete(maxLength, content.length());
                    content.append(ellipsisText);
                    outerText.setOnClickListener(this);
                }
                outerText.setText(content);
                outerText.setMovementMethod(new ClickableSpanMovementMethod());
            } else {
                outerText.setText("");
                outerText.setVisibility(View.GONE);
            }

            FeedItem subFeed = feedItem.forwardFeed;

            item = (ButtonForm) subFeed.contentForm;
            // For a forward, the card text is built as a header for the sub-feed, while the user's
            // own card text is built as topic text.
            title = textFormatter.buildHeaderText(innerText, item.text, subFeed);

            innerBkg.setBackground(context.getResources().getDrawable(R.drawable.moment_forward_bkg_shape));
            int dp4 = DisplayUtil.dpToPx(context, 4);
            innerBkg.setPadding(dp4, dp4, dp4, dp4);
            // The card background is c1 inside a forward frame and c6 on the user's own card. It
            // is reset on each bind because the view may switch between the two.
            linkContentBkg.setBackgroundColor(context.getResources().getColor(R.color.c1));
            innerBkg.setOnClickListener(this);
        } else {
            item = (ButtonForm) feedItem.contentForm;

            outerText.setVisibility(View.GONE);

            title = textFormatter.buildTopicText(innerText, item.text, feedItem);

            innerBkg.setPadding(0, 0, 0, 0);
            linkContentBkg.setBackgroundColor(context.getResources().getColor(R.color.c6));
            innerBkg.setBackground(null);
        }

        if (!TextUtils.isEmpty(title)) {
            innerText.setVisibility(View.VISIBLE);
            if (title.length() > maxLength) {
                title.delete(maxLength, title.length());
                title.append(ellipsisText);
                innerText.setOnClickListener(this);
            }
            innerText.setText(title);
            innerText.setMovementMethod(new ClickableSpanMovementMethod());
        } else {
            innerText.setText("");
            innerText.setVisibility(View.GONE);
        }

        // The icon is loaded even when it is null or empty, in which case the options show
        // def_link.
        imageLoader.displayImage(item.icon, thumbnail, imageOptions);
        summary.setText(item.summary);
        if (item.isVideo) {
            videoTag.setVisibility(View.VISIBLE);
        } else {
            videoTag.setVisibility(View.GONE);
        }

        // A final copy is needed so the anonymous listener can use it. The listener is replaced on
        // every bind, and it looks up the game by the outer feed's game id when tapped.
        final ButtonForm buttonForm = item;
        linkContentBkg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                GameItem gameItem = GameStorage.getInstance()
                        .getItemByGameId(feedItem.f_gameId);
                ButtonActionHandler.dispatchAction(hostActivity, gameItem, new ButtonInfo(buttonForm.button));
                GameStatReporter.reportEvent23405();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.textview_outer: {
                openMomentDetail(feedItem.f_gameId, feedItem.f_feedId);
                break;
            }
            case R.id.textview_inner: {
                long feedId;
                if (feedItem.f_type != 7) {
                    feedId = feedItem.f_feedId;
                } else {
                    feedId = feedItem.forwardFeed.f_feedId;
                }
                openMomentDetail(feedItem.f_gameId, feedId);
                break;
            }
            case R.id.inner_bkg: {
                if (feedItem.forwardFeed == null) {
                    return;
                }

                FeedItem subFeed = feedItem.forwardFeed;
                if (subFeed == null) {
                    return;
                }

                openMomentDetail(feedItem.f_gameId, subFeed.f_feedId);
                break;
            }
        }
    }
}
