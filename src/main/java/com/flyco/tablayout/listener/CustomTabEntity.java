package com.flyco.tablayout.a;

import android.support.annotation.DrawableRes;

/**
 * Both methods return drawable resource ids, as the annotations require.
 */
public interface a_2 {

    @DrawableRes
    int a();

    @DrawableRes
    int b();
}
