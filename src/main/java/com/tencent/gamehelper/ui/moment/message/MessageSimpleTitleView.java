/*
 * Renders the header of a message row: time, avatar, nickname (with its colour and a 16dp size),
 * and a reply button for some message types. The constructor inflates the layout, injects the
 * views and builds a header span pair once per view. bindData stores the message, and the reply
 * listener later reads that stored message to open SingleMomentActivity2 with the message's ids
 * and its JSON form.
 */
package com.tencent.gamehelper.ui.moment.message;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.tencent.gamehelper.entity.CommonHeaderItem;
import com.tencent.gamehelper.global.GameInitializer;
import com.tencent.gamehelper.model.FeedMsg;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.moment.ContextWrapper;
import com.tencent.gamehelper.ui.moment.SingleMomentActivity2;
import com.tencent.gamehelper.ui.moment.common.ActionSpan;
import com.tencent.gamehelper.ui.moment.common.SpanPair;
import com.tencent.gamehelper.ui.moment.msgcenter.MomentMessageCenter;
import com.tencent.gamehelper.ui.moment.section.SectionView;
import com.tencent.gamehelper.utils.DisplayUtil;
import com.tencent.gamehelper.utils.ViewInject;
import com.tencent.gamehelper.utils.ViewInjector;
import com.tencent.gamehelper.view.commonheader.ComAvatarViewGroup;
import com.tencent.gamehelper.view.commonheader.ComNickNameGroup;

public class MessageSimpleTitleView extends SectionView<FeedMsg> {

    public MessageSimpleTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.message_title_view, this, true);
        // Injection follows inflation, so the annotated ids resolve against the views just
        // inflated.
        ViewInjector.of(this).injectViews();

        // Builds the header span once per view: white text on a c2 fill with a c2 border, corner
        // radius 6, a crown icon, and small dp paddings.
        headerRenderer = new SpanPair() ;
        ActionSpan.HeaderStyleBuilder headerStyleBuilder = new ActionSpan.HeaderStyleBuilder() ;
        headerStyleBuilder
                .setTextColor(ContextCompat.getColor(context, R.color.white))
                .setBackgroundColor(ContextCompat.getColor(context,R.color.c2))
                .setBorderColor(ContextCompat.getColor(context,R.color.c2))
                .setCornerRadius(6)
                .setPaddingLeft(DisplayUtil.dpToPx(context,2))
                .setTextSize(context.getResources().getDimensionPixelSize(R.dimen.t7))
                .setIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.crown_normal))
                .setIconSpacing(DisplayUtil.dpToPx(context, 2))
                .setVerticalOffset(DisplayUtil.dpToPx(context, 1))
        ;
        ActionSpan headerSpan = new ActionSpan(headerStyleBuilder);
        // Only the first slot of the pair gets the styled span; the second is null.
        headerRenderer.setSpans(headerSpan, null);

    }

    @ViewInject(viewId = R.id.message_title_time)
    private TextView timeView;

    @ViewInject(viewId = R.id.message_title_reply)
    private TextView replyView;

    @ViewInject(viewId = R.id.message_title_avatar_layout)
    private ComAvatarViewGroup avatarGroup;

    @ViewInject(viewId = R.id.message_title_name_layout)
    private ComNickNameGroup nameGroup;

    /**
     * The last message passed to bindData. The reply listener reads it at click time, so a reused
     * row opens the message it currently shows.
     */
    private FeedMsg feedMsg;
    private SpanPair headerRenderer;

    /**
     * The single listener instance is shared by every bind. It switches on the view id and reacts
     * only to the reply view.
     */
    private View.OnClickListener replyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.message_title_reply:
                    Context context = getContext();
                    Intent intent = new Intent(context, SingleMomentActivity2.class);
                    // The activity receives the game id, the feed id, a reply flag of true, and
                    // the whole message serialized with FeedMsg.toJSON as a string.
                    intent.putExtra("friendGameId", feedMsg.f_gameId);
                    intent.putExtra("feedId", feedMsg.f_feedId);
                    intent.putExtra("reply", true);
                    intent.putExtra("feedMsg", FeedMsg.toJSON(feedMsg).toString());
                    context.startActivity(intent);
                    break;
            }
        }
    };

    public void initWith(Activity activity, MomentMessageCenter msgCenter, ContextWrapper contextWrapper) {
    }

    @Override
    public void bindData(FeedMsg msg) {
        this.feedMsg = msg;

        // Type 1 hides the reply button. Types 2 to 4 show it and attach the listener. Any other
        // type leaves the button's visibility and listener as they were.
        if (msg.f_type == 1) {
            replyView.setVisibility(GONE);
        } else if (msg.f_type == 2 || msg.f_type == 3 || msg.f_type == 4) {
            replyView.setVisibility(VISIBLE);
            replyView.setOnClickListener(replyClickListener);
        }

        timeView.setText(msg.f_timeDesc);
        // Each group gets its own item built from the message by CommonHeaderItem.createItem.
        avatarGroup.bind(getContext() , CommonHeaderItem.createItem(msg));
        nameGroup.bind(getContext()  , CommonHeaderItem.createItem(msg));
        //设置昵称颜色
        nameGroup.setNickNameColorOrDefault(msg.f_nickNameColor,
                GameInitializer.getInstance().getContext().getResources().getColor(R.color.feed_text_blue));
        // The unit is dip, so the 16 is scaled by screen density before display.
        nameGroup.setNickNameTextSize(TypedValue.COMPLEX_UNIT_DIP, 16F);
    }

    @Override
    protected void bindMsgCenter(MomentMessageCenter msgCenter) {
    }

}
