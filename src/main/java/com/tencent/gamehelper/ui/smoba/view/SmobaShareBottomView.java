package com.tencent.gamehelper.ui.smoba.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The strip drawn under a shared battle picture: where the picture comes from.
 */
public class SmobaShareBottomView extends LinearLayout {

    static final int HEIGHT_DP = 80;

    public SmobaShareBottomView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        TextView text = new TextView(context);
        text.setText("来自掌上助手 · 扫码查看我的战绩");
        text.setGravity(Gravity.CENTER);
        addView(text);
    }

    /** The strip's height in pixels. */
    public static int getBottomHeight(Context context) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, HEIGHT_DP,
                context.getResources().getDisplayMetrics());
    }
}
