package com.tencent.gamehelper.ui.personhomepage.view.cfmview;

import android.app.Activity;
import android.content.Context;

import com.tencent.gamehelper.ui.personhomepage.view.commonview.CommonHomePageView;

/**
 * The home-page rows of the mobile shooter (20003): the role card and the shared rows, as CommonHomePageView builds them.
 */
public class CfmHomePageView extends CommonHomePageView {

    public CfmHomePageView(Context context, Activity activity, int type) {
        super(context, activity, type);
    }
}
