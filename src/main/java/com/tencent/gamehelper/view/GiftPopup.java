/*
 * Shows a full-screen popup that lists roles through a RoleSelectAdapter and marks one as
 * selected. The constructor builds the window, the list and the adapter in one pass, and takes the
 * starting selection from the account's current role. After that, updateRole, refreshGifts and
 * removeGift only forward to the adapter. Callers attach item-click and dismiss listeners and then
 * call showAt; taps that reach the root view close the popup through clickListener.
 */
package com.tencent.gamehelper.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.adapter.RoleSelectAdapter;

/**
 * 角色选择popup
 */
public class GiftPopup {

    private Context context;
    private PopupWindow popupWindow;
    private ListView listView;
    private RoleSelectAdapter adapter;
    /**
     * Selected role, set first in initView and replaced by updateRole only when the f_roleId
     * differs.
     */
    private Role role;//选取中的角色

    public GiftPopup(Context c) {
        context = c;
        initView();
        initState();
    }

    private void initView() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.gift_pop_view, null);
        listView = (ListView) contentView.findViewById(R.id.listView);

        // Both sizes are MATCH_PARENT and focusable is true, so the window covers the space below
        // the anchor and takes input focus.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        // Color 0 gives a fully transparent background; PopupWindow relies on a background
        // drawable to react to touches outside it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));

        // At construction role is still null, so this always takes the account's current role; the
        // adapter gets 0 as the selected id when there is none.
        if (role == null) {
            role = AccountMgr.getInstance().getCurrentRole();
        }

        adapter = new RoleSelectAdapter(context, role != null ? role.f_roleId : 0);
        listView.setAdapter(adapter);

        // The root gets the pop_view id so clickListener's switch matches it; any other id falls
        // through and does nothing.
        contentView.setId(R.id.pop_view);
        contentView.setOnClickListener(clickListener);
    }

    private void initState() {

    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.pop_view: {
                    dismiss();
                }
                break;
                default: {

                }
            }
        }
    };

    public void updateRole(Role role) {
        // A null role is ignored, and a role with the same f_roleId as the stored one changes
        // nothing; only a new id updates both the field and the adapter.
        if (role != null && (this.role == null || this.role.f_roleId != role.f_roleId)) {
            this.role = role;
            adapter.setSelectedRoleId(role.f_roleId);
        }
    }

    public void showAt(View anchor) {
        if (anchor != null && popupWindow != null) {
            popupWindow.showAsDropDown(anchor);
        }
    }

    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    public void refreshGifts(long roleId) {
        if (adapter != null) {
            adapter.reloadRoles(roleId, true);
        }
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        if(listView != null){
            listView.setOnItemClickListener(listener);
        }
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        if (popupWindow != null) {
            popupWindow.setOnDismissListener(listener);
        }
    }

    /**
     * Only moves the adapter's selected id to roleId; the role field is left untouched.
     */
    public void removeGift(long roleId) {
        if (adapter != null) {
            adapter.setSelectedRoleId(roleId);
        }
    }

}
