package com.tencent.gamehelper.res;

import com.tencent.gamehelper.pubgm.R;

/**
 * Attribute sets of list views, for obtainStyledAttributes (see res/values/attrs_data.xml).
 */
public final class Styleable {

    private Styleable() {
    }

    public static final int[] ViewList = R.styleable.ViewList;
}
