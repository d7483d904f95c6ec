/*
 * The constructor builds both image views itself, so no layout is inflated. setImages loads each
 * URL through the Universal Image Loader singleton, using the same display options for both.
 */
package com.tencent.gamehelper.ui.auxiliary;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/** Two avatars side by side: the collage of the nearby players on the team-up cell. */
public class PlayTogetherImagesView extends LinearLayout {
    private final ImageView first;
    private final ImageView second;

    public PlayTogetherImagesView(Context context) {
        this(context, null);
    }

    public PlayTogetherImagesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        first = new ImageView(context);
        second = new ImageView(context);
        // Width 0 with weight 1 on each child splits the row's width evenly between the two
        // images.
        addView(first, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        addView(second, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
    }

    public void setImages(String url1, String url2, DisplayImageOptions options) {
        // Each URL is loaded on its own, so one failing does not stop the other.
        ImageLoader.getInstance().displayImage(url1, first, options);
        ImageLoader.getInstance().displayImage(url2, second, options);
    }
}
