/*
 * Base layout for article section views, keeping the hosting Activity and the shared
 * ContextWrapper for subclasses to use.
 */
package com.tencent.gamehelper.ui.moment.section;

import android.app.Activity;
import android.content.Context;
import android.widget.RelativeLayout;

import com.tencent.gamehelper.ui.moment.ContextWrapper;

public abstract class ArticleBaseView extends RelativeLayout {
    protected ContextWrapper contextWrapper;
    protected Activity activity;

    public ArticleBaseView(Context context) {
        super(context);
    }

    /**
     * Subclasses use this constructor; the Context-only one leaves both fields null.
     */
    public ArticleBaseView(Activity activity, ContextWrapper contextWrapper) {
        this(activity);
        this.activity = activity;
        this.contextWrapper = contextWrapper;
    }

}
