package com.tencent.gamehelper.ui.rolecard;

import android.content.Context;

import com.tencent.gamehelper.pubgm.R;

/**
 * The role card of the PC shooter (10012): roleType 0 is the easy card of the home list, 2 the discover cell,
 * anything else the full card with the role's attributes.
 */
public class NizhanRoleCardView extends BaseRoleCardView {

    public NizhanRoleCardView(Context context, int roleType, int gameId) {
        super(context, roleType, gameId);
    }

    @Override
    protected int getLayoutId() {
        return roleType == 0 ? R.layout.home_role_list_item
                : roleType == 2 ? R.layout.discover_role_card : R.layout.item_default_role;
    }

    @Override
    protected void bindViewContent() {
        if (actionHelper == null) {
            actionHelper = new RoleCardActionHelper(context, gameId);
        }
        if (roleType == 0) {
            actionHelper.bindEasyCard(rootView, cardJson);
        } else if (roleType == 2) {
            fillRoleViews();
        } else {
            actionHelper.bindMaxCard(rootView, cardJson, modeType);
        }
    }

    @Override
    protected void onInit() {
    }
}
