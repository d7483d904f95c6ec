/*
 * Header for the user's own home page that follows the sliding panel. When expanded, it shows a
 * skinned area-server background, the page title, the divider and one set of back, share and menu
 * icons. Any other panel state clears those and switches the icons to a second set. updateTitleBar
 * swaps the back button for the title nav menu when the fragment should redirect to login, and
 * clicks are forwarded to fragment methods.
 */
package com.tencent.gamehelper.ui.personhomepage.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.view.TitleNavMenu;
import com.tencent.gamehelper.view.slidinguppanel.SlidingUpPanelLayout;
import com.tencent.skin.SkinManager;

/**
 * 自己个人主页Header
 */
public class SmobaMyHomeHeaderView extends BaseHomeHeaderView implements View.OnClickListener {
    private ImageView backButton;
    private ImageView shareButton;
    private View areaServerLayout;
    private TitleNavMenu titleNavMenu;
    private ImageView titleMenuIcon;
    private TextView areaServerText;
    private View dividerView;

    public SmobaMyHomeHeaderView(Context context, int headerType, long sessionId, long owner, boolean isSmoba) {
        super(context, headerType, sessionId, owner, isSmoba);
    }

    @Override
    public void initView(View view) {
        // Views are looked up on this header itself, not on the view passed in.
        areaServerLayout = findViewById(R.id.area_server_layout);
        titleNavMenu = (TitleNavMenu) findViewById(R.id.tgt_title_nav_menu);
        titleNavMenu.bindData(null);
        backButton = (ImageView) findViewById(R.id.my_home_header_back);
        areaServerText = (TextView) findViewById(R.id.area_server_view);
        shareButton = (ImageView) findViewById(R.id.share);
        dividerView = findViewById(R.id.my_home_header_divider);

        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        titleMenuIcon = (ImageView) findViewById(R.id.tgt_id_title_menu);
        // The title menu icon is optional in the layout, so every use is null-checked. It starts
        // with the same skin resource that the non-expanded branch sets.
        if (titleMenuIcon != null) {

            int menuBlackResID = SkinManager.getInstance().getResId(122);
            titleMenuIcon.setImageResource(menuBlackResID);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.smoba_myhome_header_layout;
    }

    @Override
    public void updateTitleBar() {
        // Only the nav menu that is showing keeps a listener; hiding it also clears the listener
        // so it stops receiving clicks.
        if (fragment.shouldRedirectLogin()) {
            backButton.setVisibility(View.GONE);
            titleNavMenu.setVisibility(View.VISIBLE);
            titleNavMenu.setOnClickListener(this);
        } else {
            backButton.setVisibility(View.VISIBLE);
            titleNavMenu.setVisibility(View.GONE);
            titleNavMenu.setOnClickListener(null);
        }
    }

    @Override
    public void updateDivider(int tabIndex) {
        // The divider appears only on tab 0.
        if (tabIndex == 0) {
            dividerView.setVisibility(View.VISIBLE);
        } else {
            dividerView.setVisibility(View.GONE);
        }
    }


    @Override
    public void onClick(View v) {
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

    @Override
    public void setShareVisible(boolean enable) {
        if (shareButton != null) {
            // Disabling makes share INVISIBLE rather than GONE, so its space stays and the other
            // header views don't move.
            if (enable) {
                shareButton.setVisibility(View.VISIBLE);
            } else {
                shareButton.setVisibility(View.INVISIBLE);
            }
        }
    }


    @Override
    public void onPanelStateChanged(SlidingUpPanelLayout.PanelState panelState) {
        if (panelState == SlidingUpPanelLayout.PanelState.EXPANDED) {
            int friendHeaderBg = SkinManager.getInstance().getResId(73);
            areaServerLayout.setBackgroundResource(friendHeaderBg);
            // The title needs both the fragment and its page info, so if either is null the old
            // text stays.
            if (fragment != null && fragment.getPageInfo() != null) {
                areaServerText.setText(fragment.getPageInfo().pageTitle);
            }
            updateDivider(0);

            int backNormalResId = SkinManager.getInstance().getResId(125);
            backButton.setImageResource(backNormalResId);

            int shareNormalResId = SkinManager.getInstance().getResId(123);
            shareButton.setImageResource(shareNormalResId);
            setCollapsedStyle(false);

            // The menu icon is swapped together with back and share so that all three icons use
            // the same set.
            if (titleMenuIcon != null) {
                int menuWhiteResID = SkinManager.getInstance().getResId(121);
                titleMenuIcon.setImageResource(menuWhiteResID);
            }
        } else {
            areaServerLayout.setBackground(null);
            areaServerText.setText("");
            // View.GONE is 8, not 0, so this call hides the divider.
            updateDivider(View.GONE);

            int backWhiteResId = SkinManager.getInstance().getResId(126);
            backButton.setImageResource(backWhiteResId);

            int shareWhiteResId = SkinManager.getInstance().getResId(124);
            shareButton.setImageResource(shareWhiteResId);

            setCollapsedStyle(true);

            if (titleMenuIcon != null) {
                int menuBlackResID = SkinManager.getInstance().getResId(122);
                titleMenuIcon.setImageResource(menuBlackResID);
            }
        }
    }
}
