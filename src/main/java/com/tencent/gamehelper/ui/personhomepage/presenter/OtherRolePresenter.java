package com.tencent.gamehelper.ui.personhomepage.presenter;

import android.content.Context;

import com.tencent.gamehelper.ui.personhomepage.HomePageBaseFragment;

/**
 * Home-page presenter of the mobile shooter (20003): its page shows the role card with no battle list, as
 * DefaultRolePresenter does.
 */
public class OtherRolePresenter extends DefaultRolePresenter {

    public OtherRolePresenter(Context context, HomePageBaseFragment fragment) {
        super(context, fragment);
    }
}
