package com.tencent.gamehelper.ui.personhomepage.view.dnfview;

import android.support.v4.app.Fragment;

/**
 * A tab page of the action RPG's home page, showing one role (roleId). The page reloads when the
 * role, its data or the whole page is refreshed.
 */
public abstract class DNFBaseChileFragment extends Fragment {

    protected long roleId;

    public void setRoleId(long roleId) {
        this.roleId = roleId;
    }

    public abstract void onRefreshRole();

    public abstract void onRefreshData();

    public abstract void onRefreshPage();
}
