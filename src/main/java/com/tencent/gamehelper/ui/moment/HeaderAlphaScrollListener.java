/*
 * Fades a header's background in as the list scrolls, along with its nav_split divider when one
 * exists, while still pausing image loading as PauseOnScrollListener does. The alpha runs from 0
 * with the list at the top to 255 once the first item has scrolled away, and getAlpha reports the
 * last value set.
 */
package com.tencent.gamehelper.ui.moment;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AbsListView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.tencent.gamehelper.pubgm.R;

public class HeaderAlphaScrollListener extends PauseOnScrollListener {

    private Drawable headerBackground;
    private Drawable splitBackground;
    private int alpha = 0;

    public int getAlpha() {
        return alpha;
    }

    public HeaderAlphaScrollListener(ImageLoader imageLoader, boolean pauseOnScroll, boolean pauseOnFling, AbsListView.OnScrollListener customListener, View header) {
        super(imageLoader, pauseOnScroll, pauseOnFling, customListener);
        // mutate gives this header its own drawable state, so setAlpha does not change other views
        // that share the drawable. The header must have a background.
        headerBackground = header.getBackground().mutate();
        View navSplit = header.findViewById(R.id.nav_split);
        if (navSplit != null) {
            splitBackground = navSplit.getBackground().mutate();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        super.onScrollStateChanged(view, scrollState);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        if (firstVisibleItem == 0) {
            View first = view.getChildAt(0);
            if (first != null) {
                float top = first.getTop();
                float height = first.getHeight();
                // Alpha is the share of the first child scrolled above the top. For example, top
                // -50 and height 200 give 50/200*255, which truncates to 63.
                alpha = (int) (-top / height * 255);
            }
        } else {
            // Any first visible item past 0 makes the header fully opaque.
            alpha = 255;
        }
        if (headerBackground != null) {
            headerBackground.setAlpha(alpha);
        }
        if (splitBackground != null) {
            splitBackground.setAlpha(alpha);
        }
    }
}
