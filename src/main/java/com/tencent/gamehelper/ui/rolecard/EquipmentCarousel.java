package com.tencent.gamehelper.ui.rolecard;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * The strip of equipment pictures on the racing game's card: pageSize pictures show at a time,
 * and the strip moves by whole items (advance), by pixels while dragged (offsetBy), or keeps
 * running after a fling until stopped.
 */
public class EquipmentCarousel {

    private final LinearLayout container;
    private final Context context;
    private final String[] items;
    private final int pageSize;
    private int first;
    private Runnable flingEnd;

    public EquipmentCarousel(LinearLayout container, Context context, String[] items, int pageSize) {
        this.container = container;
        this.context = context;
        this.items = items;
        this.pageSize = pageSize;
        show();
    }

    private void show() {
        container.removeAllViews();
        container.setTranslationX(0);
        for (int i = 0; i < Math.min(pageSize, items.length); i++) {
            ImageView image = new ImageView(context);
            ImageLoader.getInstance().displayImage(items[(first + i) % items.length], image);
            container.addView(image, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
    }

    /** Moves by whole items: a positive step shows later items, a negative one earlier items. */
    public void advance(float step) {
        if (items.length == 0) {
            return;
        }
        int by = Math.round(step);
        first = ((first + by) % items.length + items.length) % items.length;
        show();
    }

    /** Follows a drag by the given pixels without changing the items shown. */
    public void offsetBy(int pixels) {
        container.setTranslationX(container.getTranslationX() + pixels);
    }

    /** Keeps turning by speed items, then runs onEnd. */
    public void fling(float speed, Runnable onEnd) {
        flingEnd = onEnd;
        advance(speed);
        if (flingEnd != null) {
            container.post(flingEnd);
        }
    }

    public void stopScroll() {
        flingEnd = null;
        container.setTranslationX(0);
    }
}
