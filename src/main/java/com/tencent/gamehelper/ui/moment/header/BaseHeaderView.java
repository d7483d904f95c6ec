/*
 * Abstract base for moment list header views. Callers bind a SuggestItem and a data object first,
 * then call refresh to load and show content.
 */
package com.tencent.gamehelper.ui.moment.header;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.tencent.gamehelper.model.SuggestItem;

public abstract class BaseHeaderView extends RelativeLayout {
    public BaseHeaderView(Context context) {
        super(context);
    }

    public BaseHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract void bind(SuggestItem item, Object data);

    public abstract void refresh();
}
