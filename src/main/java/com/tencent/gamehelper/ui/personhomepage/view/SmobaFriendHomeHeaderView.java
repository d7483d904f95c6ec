/*
 * Header for a friend's home page whose look follows the sliding panel. When the panel is
 * expanded, the header takes a skinned background, shows the page title and divider, and switches
 * its icons to one set of skin resources. In any other state it clears those, uses a second icon
 * set and applies the collapsed style. Back finishes the page through the fragment, and the more
 * button opens the menu.
 */
package com.tencent.gamehelper.ui.personhomepage.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.personhomepage.entity.HomePageState;
import com.tencent.gamehelper.view.slidinguppanel.SlidingUpPanelLayout;
import com.tencent.skin.SkinManager;

/**
 * 好友个人主页Header
 */
public class SmobaFriendHomeHeaderView extends BaseHomeHeaderView implements View.OnClickListener {

    private ImageView backButton;

    private ImageView moreMenuButton;

    private View dividerView;

    private View friendHeaderContent;

    private TextView areaServerText;

    public SmobaFriendHomeHeaderView(Context context, int headerType, long sessionId, long owner, boolean isSmoba) {
        super(context, headerType, sessionId, owner, isSmoba);
    }

    @Override
    public void initView(View view) {
        // Views are looked up on this header itself, not on the view passed in.
        friendHeaderContent = findViewById(R.id.friend_header_content);
        backButton = (ImageView) findViewById(R.id.back);
        areaServerText = (TextView) findViewById(R.id.area_server_view);
        dividerView = findViewById(R.id.friend_home_header_divider);
        moreMenuButton = (ImageView) findViewById(R.id.home_page_more_menu);
        moreMenuButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.smoba_friendhome_header_layout;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back: {
                fragment.finishPage();
            }
            break;
            case R.id.home_page_more_menu: {
                // Last case, so no break is needed.
                showMoreMenu();
            }
        }
    }

    @Override
    public void onPageInfoLoaded(HomePageState state) {
        if (state != null) {
            // The more button is shown while state.isLoading is true and is otherwise made
            // INVISIBLE, keeping its space. A null state leaves it unchanged.
            if (state.isLoading) {
                moreMenuButton.setVisibility(View.VISIBLE);
                moreMenuButton.setOnClickListener(this);
            } else {
                moreMenuButton.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void updateDivider(int tabIndex) {
        if (tabIndex == 0) {
            dividerView.setVisibility(View.VISIBLE);
        } else {
            dividerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPanelStateChanged(SlidingUpPanelLayout.PanelState panelState) {
        if (panelState == SlidingUpPanelLayout.PanelState.EXPANDED) {
            int friendHeaderBg = SkinManager.getInstance().getResId(73);
            friendHeaderContent.setBackgroundResource(friendHeaderBg);
            // The title needs both the fragment and its page info, so if either is null the old
            // text stays.
            if (fragment != null && fragment.getPageInfo() != null) {
                areaServerText.setText(fragment.getPageInfo().pageTitle);
            }
            updateDivider(0);

            int backNormalResId = SkinManager.getInstance().getResId(125);
            backButton.setImageResource(backNormalResId);

            int moreImgResId = SkinManager.getInstance().getResId(127);
            moreMenuButton.setImageResource(moreImgResId);

            // The expanded branch passes false to setCollapsedStyle and the other branch passes
            // true.
            setCollapsedStyle(false);
        } else {
            friendHeaderContent.setBackground(null);
            areaServerText.setText("");
            // View.GONE is 8, not 0, so this call hides the divider.
            updateDivider(View.GONE);

            int backWhiteResId = SkinManager.getInstance().getResId(126);
            backButton.setImageResource(backWhiteResId);

            int moreWhiteResId = SkinManager.getInstance().getResId(128);
            moreMenuButton.setImageResource(moreWhiteResId);

            setCollapsedStyle(true);
        }
    }
}
