package com.tencent.gamehelper.ui.personhomepage.view.nzview;

import android.app.Activity;
import android.content.Context;

import com.tencent.gamehelper.ui.personhomepage.view.commonview.CommonHomePageView;

/**
 * The home-page rows of the PC shooter (10012): the role card and the shared rows, as CommonHomePageView builds them.
 */
public class NzHomePageView extends CommonHomePageView {

    public NzHomePageView(Context context, Activity activity, int type) {
        super(context, activity, type);
    }
}
