package com.tencent.gamehelper.ui.personhomepage.presenter;

import android.content.Context;

import com.tencent.gamehelper.ui.personhomepage.HomePageBaseFragment;

/**
 * Home-page presenter of the racing game (10013): its page shows the role card with no battle list, as
 * DefaultRolePresenter does.
 */
public class HeroRolePresenter extends DefaultRolePresenter {

    public HeroRolePresenter(Context context, HomePageBaseFragment fragment) {
        super(context, fragment);
    }
}
