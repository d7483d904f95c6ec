package com.tencent.gamehelper.ui.personhomepage.view.dnfview;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.tencent.gamehelper.view.TGTToast;

/**
 * A tab page of the action RPG's home page, showing one role (roleId). The page reloads when the
 * role, its data or the whole page is refreshed.
 */
public abstract class DNFBaseChileFragment extends Fragment {

    protected long roleId;
    /** The activity the page is shown in, while attached. */
    protected Activity hostActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        hostActivity = getActivity();
    }

    @Override
    public void onDetach() {
        hostActivity = null;
        super.onDetach();
    }

    /** Shown on its own rather than as a tab of the role's home page. */
    protected boolean isStandalone() {
        return getParentFragment() == null;
    }

    protected boolean isDestroyedOrFinishing() {
        return hostActivity == null || hostActivity.isFinishing() || isDetached();
    }

    protected void showError(String message) {
        if (!TextUtils.isEmpty(message)) {
            TGTToast.showToast(message);
        }
    }

    public void setRoleId(long roleId) {
        this.roleId = roleId;
    }

    public abstract void onRefreshRole();

    public abstract void onRefreshData();

    public abstract void onRefreshPage();
}
