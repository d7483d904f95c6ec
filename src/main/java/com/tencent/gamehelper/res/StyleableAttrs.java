package com.tencent.gamehelper.res;

import com.tencent.gamehelper.pubgm.R;

/**
 * The attribute sets of the app's custom views, for obtainStyledAttributes; a view reads its
 * attributes by their index in its set (see res/values/attrs_data.xml).
 */
public final class StyleableAttrs {

    private StyleableAttrs() {
    }

    public static final int[] CustomHorizontalListView = R.styleable.CustomHorizontalListView;
    public static final int[] GifView = R.styleable.GifView;
    public static final int[] ImageList = R.styleable.ImageList;
    public static final int[] SlideDisableListView = R.styleable.SlideDisableListView;
    public static final int[] RotateTextView = R.styleable.RotateTextView;
    public static final int[] ScaleViewPager = R.styleable.ScaleViewPager;
    public static final int[] RadarView = R.styleable.RadarView;
}
