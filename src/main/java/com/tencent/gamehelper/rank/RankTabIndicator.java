/*
 * Tab indicator for the rank pages; it reuses CommonTabIndicator and supplies only its own tab
 * layout, layout_pubg_tab.
 */
package com.tencent.gamehelper.rank;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.gamehelper.pubgm.R;
import com.tencent.wegame.common.pageindicator.CommonTabIndicator;

public class RankTabIndicator extends CommonTabIndicator {

    public RankTabIndicator(Context context) {
        super(context);
    }

    public RankTabIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getTabLayoutRes() {
        return R.layout.layout_pubg_tab;
    }
}
