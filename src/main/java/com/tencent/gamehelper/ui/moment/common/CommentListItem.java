/*
 * Base clickable span whose pressed, popup, touch and click handlers all do nothing, so subclasses
 * override only what they need. CommentPresenter returns its click spans as this type.
 */
package com.tencent.gamehelper.ui.moment.common;

import android.graphics.Rect;
import android.text.style.ClickableSpan;
import android.view.View;

public class CommentListItem extends ClickableSpan implements TouchableSpanListener {
    /**
     * 供外部设定特定的状态
     */
    @Override
    public void setPressed(boolean isPressed) {
        //默认不变色
    }

    /**
     * 被点击后需要显示popup时，通过这个方法显示
     */
    @Override
    public void showPopup(View textView, Rect bounds) {
    }

    @Override
    public void onTouchArea(View textView, Rect bounds) {

    }

    @Override
    public void onClick(View view) {
    }
}
