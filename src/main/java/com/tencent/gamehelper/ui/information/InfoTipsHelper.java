package com.tencent.gamehelper.ui.information;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The loading and error tips of a news list, over the list's content.
 */
public class InfoTipsHelper extends TipsViewHelper {
    public InfoTipsHelper(Context context, LinearLayout tipsLayout, View contentView) {
        super(context, tipsLayout, contentView);
    }
}
