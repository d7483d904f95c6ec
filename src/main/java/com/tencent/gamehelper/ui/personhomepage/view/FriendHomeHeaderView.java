/*
 * Title bar that supplies its layout id and, in initView(), finds the area text and routes the
 * back and more-menu buttons to this view's onClick(). A role update is passed to
 * updateAreaServer() together with the flag held by the base class.
 */
package com.tencent.gamehelper.ui.personhomepage.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.tencent.gamehelper.model.RoleModel;
import com.tencent.gamehelper.pubgm.R;

/**
 * The title bar over another user's home page (for games without their own header): a back
 * button and the role's area and server.
 */
public class FriendHomeHeaderView extends BaseHomeHeaderView implements View.OnClickListener {

    private TextView areaServerView;

    public FriendHomeHeaderView(Context context, int type, long userId, long roleId, boolean isSmobaFlag) {
        super(context, type, userId, roleId, isSmobaFlag);
    }

    @Override
    public int getLayoutId() {
        return R.layout.friend_home_header_layout;
    }

    @Override
    public void initView(View view) {
        areaServerView = (TextView) view.findViewById(R.id.area_server_view);
        view.findViewById(R.id.back).setOnClickListener(this);
        view.findViewById(R.id.home_page_more_menu).setOnClickListener(this);
    }

    @Override
    public void updateAreaServer(RoleModel role, boolean isSmoba) {
        // Only the area name is written. A null role clears the text, and the isSmoba flag is not
        // read.
        areaServerView.setText(role == null ? "" : role.f_areaName);
    }

    @Override
    public void onRoleUpdated(RoleModel roleModel, boolean forceUpdate) {
        // forceUpdate is ignored, so each update rewrites the text.
        updateAreaServer(roleModel, isSmobaFlag);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            // Back finishes the host only when the context is an Activity. With any other context
            // the tap does nothing.
            if (context instanceof Activity) {
                ((Activity) context).finish();
            }
        } else if (v.getId() == R.id.home_page_more_menu) {
            showMoreMenu();
        }
    }
}
