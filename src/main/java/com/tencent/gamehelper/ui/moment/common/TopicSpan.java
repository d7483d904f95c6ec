/*
 * Clickable topic text drawn in blue with no underline, with a pressed background while
 * setPressed(true) holds. A tap opens TopicMomentActivity for its TopicItem. init has to run
 * before the span is drawn or clicked, because updateDrawState reads context and onClick reads the
 * provider and wrapper.
 */
package com.tencent.gamehelper.ui.moment.common;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.text.TextPaint;
import android.view.View;

import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.moment.ContextWrapper;
import com.tencent.gamehelper.ui.moment.TopicMomentActivity;
import com.tencent.gamehelper.ui.moment.model.TopicItem;

public class TopicSpan extends CommentListItem {

    private Context context;
    private ContextWrapper wrapper;
    private CommentPresenter.FeedDataProvider feedProvider;

    private boolean pressed = false;
    private TopicItem topic;

    public TopicSpan(TopicItem topic) {
        this.topic = topic;
    }

    public void init(Context context, ContextWrapper wrapper, CommentPresenter.FeedDataProvider provider) {
        this.context = context;
        this.wrapper = wrapper;
        this.feedProvider = provider;
    }

    /**
     * 供外部设定特定的状态
     */
    @Override
    public void setPressed(boolean isPressed) {
        this.pressed = isPressed;
    }

    @Override
    public void onTouchArea(View textView, Rect bounds) {
        if (feedProvider.getFeedItem() == null || wrapper.listScroll)
            return;
    }

    /**
     * 设置不需要下划线
     */
    @Override
    public void updateDrawState(TextPaint ds) {
        // Colors are resolved on every draw-state update, and the background switches between the
        // pressed color and transparent.
        ds.setColor(ContextCompat.getColor(context, R.color.feed_text_blue));
        ds.setUnderlineText(false);
        if (pressed) {
            ds.bgColor = ContextCompat.getColor(context, R.color.info_item_pressed);
        } else {
            ds.bgColor = ContextCompat.getColor(context, R.color.transparent);
        }
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View widget) {
        // Taps are ignored while there is no current feed item or wrapper.listScroll is set.
        if (feedProvider.getFeedItem() == null || wrapper.listScroll) {
            return;
        }
        //去相关页面
        TopicMomentActivity.start(context, topic);
    }
}
