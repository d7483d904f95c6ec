package com.tencent.gamehelper.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * Screen sizes and dp conversion (on top of {@link com.tencent.util.DisplayUtil}), and the
 * image loader's display options the screens share.
 */
public class DisplayUtil extends com.tencent.util.DisplayUtil {

    /** Pictures: cached in memory and on disk. */
    public static final DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    public static final DisplayImageOptions imageOptions = defaultOptions;

    /** Role avatars: cached, with rounded corners; a role without a picture shows the default head. */
    public static final DisplayImageOptions ROLE_AVTAR_OPTIONS = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(com.tencent.gamehelper.pubgm.R.drawable.common_default_header)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .displayer(new RoundedBitmapDisplayer(8))
            .build();

    /** dp to whole pixels, rounded to nearest. */
    public static int dp2px(Context context, float dp) {
        return (int) dpToPx(context, dp);
    }

    public static int dpToPx(Context context, int dp) {
        return (int) dpToPx(context, (float) dp);
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
