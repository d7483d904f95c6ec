package com.tencent.gamehelper.ui.region.component;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.tencent.gamehelper.pubgm.R;

/**
 * The marker of the user's own position on the region map: a dot over a ring.
 */
public class RegionLocateView extends FrameLayout {

    public RegionLocateView(Context context) {
        super(context);
        ImageView ring = new ImageView(context);
        ring.setImageResource(R.drawable.netclub_map_loaction_around);
        addView(ring, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        ImageView dot = new ImageView(context);
        dot.setImageResource(R.drawable.netclub_map_loaction);
        addView(dot, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }
}
