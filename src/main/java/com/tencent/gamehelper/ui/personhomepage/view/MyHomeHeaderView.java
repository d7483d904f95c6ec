/*
 * Header bar for the user's own home page. initView looks up the title-bar views and sets their
 * starting visibility, and later updates are driven by the fragment's HomePageState or by a passed
 * RoleModel. updateTitleBar chooses between a back button and the title navigation menu, depending
 * on whether the fragment should redirect to login. updateHeaderState reuses updateTitleBar
 * whenever the panel state is not 0. Avatar, divider, area-server and subtitle updates each read
 * page or role data, and clicks are forwarded to fragment methods.
 */
package com.tencent.gamehelper.ui.personhomepage.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.gamehelper.global.GlobalPrefs;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.RoleModel;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.personhomepage.entity.HomePageState;
import com.tencent.gamehelper.utils.DisplayUtil;
import com.tencent.gamehelper.view.TitleNavMenu;
import com.tencent.skin.SkinManager;
import com.tencent.skin.SkinResolver;

/**
 * fragment, headerType and isSmobaFlag come from BaseHomeHeaderView. fragment is dereferenced
 * without a null check in every update and click path, so it must be set before any of them run.
 */
public class MyHomeHeaderView extends BaseHomeHeaderView implements View.OnClickListener {

    private View backView;
    private View leftView;
    private View shareView;
    private View areaServerLayout;
    private View areaServerTitleLayout;
    private View areaServerWithDown;
    private View dividerView;
    private TitleNavMenu titleNavMenu;
    private TextView areaServerView;
    private TextView subTitleView;
    private ImageView smallAvatarView;

    public MyHomeHeaderView(Context context, int headerType, long sessionId, long owner, boolean isSmoba) {
        super(context, headerType, sessionId, owner, isSmoba);
    }

    @Override
    public void initView(View view) {
        backView = view.findViewById(R.id.my_home_header_back);
        areaServerLayout = view.findViewById(R.id.area_server_layout);
        // Outside isSmoba mode the area-server block is made INVISIBLE rather than GONE, so it
        // still takes its space and the other title views don't shift.
        if (isSmobaFlag) {
            areaServerLayout.setVisibility(View.VISIBLE);
        } else {
            areaServerLayout.setVisibility(View.INVISIBLE);
        }

        areaServerTitleLayout = view.findViewById(R.id.area_server_title_layout);
        leftView = view.findViewById(R.id.left_view);
        leftView.setVisibility(View.VISIBLE);

        titleNavMenu = (TitleNavMenu) view.findViewById(R.id.tgt_title_nav_menu);
        titleNavMenu.bindData(null);
        areaServerWithDown = view.findViewById(R.id.area_server_with_down);
        areaServerView = (TextView) view.findViewById(R.id.area_server_view);

        subTitleView = (TextView)view.findViewById(R.id.sub_title);
        // The subtitle and the area-server row start hidden; updateSubTitle and updateAreaServer
        // reveal them once role data arrives.
        subTitleView.setVisibility(View.GONE);

        areaServerWithDown.setVisibility(View.GONE);

        shareView = view.findViewById(R.id.share);
        // Share starts INVISIBLE; updateHeaderState later decides from headerType whether it
        // shows.
        shareView.setVisibility(View.INVISIBLE);
        shareView.setOnClickListener(this);

        dividerView = view.findViewById(R.id.my_home_header_divider);
        dividerView.setVisibility(View.GONE);

        // The small avatar sits inside the nav menu, so it is looked up from titleNavMenu;
        // updateAvatar null-checks it before loading.
        smallAvatarView = (ImageView)titleNavMenu.findViewById(R.id.tgt_id_small_avatar);
    }

    @Override
    public void updateTitleBar() {
        leftView.setVisibility(View.VISIBLE);
        // When the fragment should redirect to login, the nav menu and area title replace the back
        // button; otherwise the reverse. Only the view being shown gets this class as its click
        // listener here.
        if (fragment.shouldRedirectLogin()) {
            backView.setVisibility(View.GONE);
            areaServerTitleLayout.setVisibility(View.VISIBLE);
            titleNavMenu.setVisibility(View.VISIBLE);
            titleNavMenu.setOnClickListener(this);
        } else {
            titleNavMenu.setVisibility(View.GONE);
            areaServerTitleLayout.setVisibility(View.GONE);
            backView.setVisibility(View.VISIBLE);
            backView.setOnClickListener(this);
        }
    }

    @Override
    public void applySkin(Context context, int skinType) {
        int skinId = SkinResolver.getSkinId(skinType);
        SkinManager.getInstance().changeSkin(context, skinId);
    }

    @Override
    public int getLayoutId() {
        return R.layout.my_home_header_layout;
    }

    @Override
    public void updateAvatar(boolean isAlphaTransparent) {
        if(smallAvatarView!= null) {
            HomePageState state = fragment.getPageInfo();
            // The contact is looked up by state.lastUpdateTime, and a contact with a non-empty
            // avatar URL wins.
            AppContact appContact = AppContactManager.getInstance().getAppContact(state.lastUpdateTime);
            if(appContact != null && !TextUtils.isEmpty(appContact.f_avatar)) {
                ImageLoader.getInstance().displayImage(appContact.f_avatar, smallAvatarView, DisplayUtil.defaultOptions);
            } else if(state.lastUpdateTime == state.expireTime) {
                ImageLoader.getInstance().displayImage(GlobalPrefs.getInstance().getString2("avatar"), smallAvatarView, DisplayUtil.defaultOptions);
            }
        }
    }

    @Override
    public void updateDivider(int tabIndex) {
        // The divider appears only on tab 0; every other index hides it.
        if (tabIndex == 0) {
            dividerView.setVisibility(View.VISIBLE);
        } else {
            dividerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void updateAreaServer(RoleModel role, boolean isSmoba) {
        HomePageState state = fragment.getPageInfo();
        // For the owner in isSmoba mode, the page title is shown in place of the role's area
        // server. If neither case matches, for example a null role for a non-owner, the row keeps
        // its previous state.
        if (isSmoba && state.isOwner) {
            areaServerWithDown.setVisibility(View.VISIBLE);
            areaServerView.setText(state.pageTitle);
        } else if (role != null) {
            areaServerWithDown.setVisibility(View.VISIBLE);
            areaServerView.setText(role.areaServer);
        }
    }

    @Override
    public void updateSubTitle(RoleModel role, int curTabIndex) {
        if (role != null) {
            // Tab 8 hides the subtitle, and tab 0 shows it as "RoleName | Job". Any other tab, or
            // a null role, leaves the subtitle as it was.
            if (curTabIndex == 8) {
                subTitleView.setVisibility(View.GONE);
            } else if(curTabIndex == 0){
                subTitleView.setVisibility(View.VISIBLE);
                subTitleView.setText(role.f_roleName + " | " + role.f_roleJob);
            }
        }
    }

    @Override
    public void updateHeaderState(int panelState) {
        // Panel state 0 hides the left and share views and returns before updateTitleBar, so the
        // title bar is not refreshed in that state.
        if (panelState == 0) {
            leftView.setVisibility(View.INVISIBLE);
            shareView.setVisibility(View.INVISIBLE);
            return;
        }
        updateTitleBar();
        // Share becomes visible only for header type 20001.
        if (headerType == 20001) {
            shareView.setVisibility(View.VISIBLE);
        } else {
            shareView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Each case matches a view that has this class as listener: back, share, and the nav menu,
        // which is registered only when updateTitleBar shows it.
        switch (v.getId()) {
            case R.id.my_home_header_back:
                fragment.finishPage();
                break;
            case R.id.share:
                fragment.onPageError(null);
                break;
            case R.id.tgt_title_nav_menu: {
                fragment.onPageBlur();
            }
                break;
        }
    }
}
