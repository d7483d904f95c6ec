package com.tencent.gamehelper.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The cheer bar of a match card in the league list; the card lays out its two sides inside it.
 */
public class MatchCheerView extends LinearLayout {

    public MatchCheerView(Context context) {
        super(context);
    }

    public MatchCheerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
