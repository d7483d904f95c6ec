/*
 * Base for a feed's section views: a RelativeLayout that holds the host activity and message
 * center for subclasses and offers one entry point for binding data of type T.
 */
package com.tencent.gamehelper.ui.moment.section;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.tencent.gamehelper.ui.moment.msgcenter.MomentMessageCenter;

public abstract class SectionView<T> extends RelativeLayout {
    protected Activity hostActivity;
    protected MomentMessageCenter msgCenter;

    public SectionView(Context context) {
        super(context);
    }

    public SectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 数据绑定入口
     *
     * @param data
     */
    public abstract void bindData(T data);

    /**
     * Subclasses store the center here and may register their listeners with it.
     */
    protected abstract void bindMsgCenter(MomentMessageCenter msgCenter);
}
