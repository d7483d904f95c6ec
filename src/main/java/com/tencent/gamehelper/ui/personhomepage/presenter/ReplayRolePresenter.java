package com.tencent.gamehelper.ui.personhomepage.presenter;

import android.content.Context;

import com.tencent.gamehelper.ui.personhomepage.HomePageBaseFragment;

/**
 * Home-page presenter of the action RPG (10014): its page shows the role card with no battle list, as
 * DefaultRolePresenter does.
 */
public class ReplayRolePresenter extends DefaultRolePresenter {

    public ReplayRolePresenter(Context context, HomePageBaseFragment fragment) {
        super(context, fragment);
    }
}
