// Stand-in for the ViewPagerIndicator library (not served) under the shrunk member names that the app calls.
package com.viewpagerindicator;

import android.content.Context;
import android.widget.LinearLayout;

/** The row that holds the tabs. */
public class IcsLinearLayout extends LinearLayout {
    public IcsLinearLayout(Context context, int themeAttr) {
        super(context);
        setOrientation(HORIZONTAL);
    }
}
