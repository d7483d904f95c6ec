/*
 * Shows the circle label attached to a feed, with its icon, name and description, and opens that
 * circle's page when tapped. bindWithContext supplies the activity and installs the click
 * listener. bindData hides the whole section when the feed's label is not a CircleInfo.
 */
package com.tencent.gamehelper.ui.moment.section;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.circle.CircleActivity;
import com.tencent.gamehelper.ui.moment.ContextWrapper;
import com.tencent.gamehelper.ui.moment.model.CircleInfo;
import com.tencent.gamehelper.ui.moment.msgcenter.MomentMessageCenter;
import com.tencent.gamehelper.ui.moment.msgcenter.MsgId;
import com.tencent.gamehelper.ui.moment.msgcenter.MsgListener;
import com.tencent.gamehelper.utils.DisplayUtil;
import com.tencent.gamehelper.utils.ViewInject;
import com.tencent.gamehelper.utils.ViewInjector;

public class LabelSimpleView extends SectionView<FeedItem> implements View.OnClickListener, MsgListener {

    @ViewInject(viewId = R.id.circle_icon)
    private ImageView circleIcon;
    @ViewInject(viewId = R.id.circle_name)
    private TextView circleName;
    @ViewInject(viewId = R.id.circle_desc)
    private TextView circleDesc;

    private FeedItem feedItem;
    private CircleInfo labelForm;
    private ContextWrapper contextWrapper;

    public LabelSimpleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.feed_label_simple_view, this, true);
        ViewInjector.of(this).injectViews();
    }

    /**
     * Stores the host activity that onClick uses; the listener goes on the inner feed_label_layout
     * rather than on this view.
     */
    public void bindWithContext(Activity hostActivity, MomentMessageCenter msgCenter, ContextWrapper contextWrapper) {
        bindMsgCenter(msgCenter);
        this.hostActivity = hostActivity;
        this.contextWrapper = contextWrapper;
        findViewById(R.id.feed_label_layout).setOnClickListener(this);
    }

    @Override
    protected void bindMsgCenter(MomentMessageCenter msgCenter) {
        this.msgCenter = msgCenter;
    }

    @Override
    public void bindData(FeedItem f) {
        this.feedItem = f;
        // instanceof is false for null, so this test alone decides; any other label type hides the
        // section.
        if (f.labelForm != null && f.labelForm instanceof CircleInfo) {
            setVisibility(VISIBLE);
            labelForm = (CircleInfo) f.labelForm;
            ImageLoader.getInstance().displayImage(labelForm.icon, circleIcon, DisplayUtil.imageOptions);
            circleName.setText(labelForm.name);
            circleDesc.setText(labelForm.desc);
        } else {
            // Clearing the icon keeps a recycled, hidden view from holding the previous feed's
            // image.
            circleIcon.setImageResource(0);
            setVisibility(GONE);
        }
    }

    @Override
    public void onMessage(MsgId id, Object content) {
        switch (id) {
            case MSG_TEST:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.feed_label_layout:
                // labelForm is set only by a bind that made the section visible.
                if (labelForm != null) {
                    CircleActivity.startCircle(hostActivity, labelForm.circleId);
                }
                break;
        }
    }
}
