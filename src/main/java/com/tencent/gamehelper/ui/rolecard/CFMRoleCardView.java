/*
 * The role card for the CFM game. It maps roleType to a layout and fills that layout for easy,
 * max, discovery, card page, no-role and floating forms. Most binding goes to a
 * RoleCardActionHelper that is created on first bind and reused. The card page forms also switch
 * the header text and the add or bind button by isSelfCard and isOwnerView, which must be set
 * before binding.
 */
package com.tencent.gamehelper.ui.rolecard;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.gamehelper.entity.LoadingHint;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.utils.DisplayUtil;

public class CFMRoleCardView extends BaseRoleCardView {
    public CFMRoleCardView(Context context, int roleType, int gameId) {
        super(context, roleType, gameId);
    }

    @Override
    protected int getLayoutId() {
        int layoutId = R.layout.specify_item_cfm_role;
        if (roleType == 0) {
            layoutId = R.layout.home_role_list_item;
        } else if (roleType == 2) {
            layoutId = R.layout.discover_role_card;
        } else if (roleType == 5) {
            layoutId = R.layout.common_item_role_v2;
        } else if (roleType != 3 && roleType != 4) {
            layoutId = R.layout.item_default_role;
        }
        return layoutId;
    }

    @Override
    protected void bindViewContent() {
        // The helper is created once per view and reused on every rebind.
        if (actionHelper == null) {
            actionHelper = new RoleCardActionHelper(context, gameId);
        }

        if (roleType == 0) { //EasyCard
            actionHelper.bindEasyCard(rootView, cardJson);
        } else if (roleType == 1) { //MaxCard
            actionHelper.bindMaxCard(rootView, cardJson, modeType);
            actionHelper.bindCommonInfo(rootView, cardJson);
        } else if (roleType == 2) { //发现页MaxCard
            fillRoleViews();
        } else if (roleType == 3) { //CardPage
            // The card page delegates to the helper with the battle list, listener and extra data,
            // then adjusts the header below.
            actionHelper.bindCardPage(dataList, listener, rootView, cardJson, extra,
                    isOwnerView);
            TextView curRoleTag = (TextView) rootView.findViewById(R.id.cur_role_tag);
            View addAccount = rootView.findViewById(R.id.add_account);

            // A self card hides both the header tag and the add button. Otherwise the text depends
            // on whether the page owner is viewing.
            if (isSelfCard) {
                curRoleTag.setVisibility(View.GONE);
                addAccount.setVisibility(View.GONE);
            } else {
                curRoleTag.setVisibility(View.VISIBLE);
                if (isOwnerView) { //设置成自己的主页
                    curRoleTag.setText("我的游戏角色");
                    addAccount.setVisibility(View.VISIBLE);
                    addAccount.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The listener must be set before this button is tapped, because it is
                            // called without a null check.
                            listener.onRoleSwap(new LoadingHint(), 0);
                        }
                    });
                } else { //否则展示他人名片
                    curRoleTag.setText("Ta的游戏角色");
                    addAccount.setVisibility(View.GONE);
                }
            }
            actionHelper.bindCommonInfo(rootView, cardJson);
        } else if (roleType == 4) { //CardPage，无角色
            // The no-role layout replaces the card view. Only the owner gets the tip and a working
            // bind button, while other viewers see a plain message.
            rootView.findViewById(R.id.cfm_no_role_layout).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.tgt_myrole_card_view).setVisibility(View.GONE);
            View noRoleTip = rootView.findViewById(R.id.no_role_tip);
            TextView bindRoleBtn = (TextView) rootView.findViewById(R.id.bind_role_btn);
            if (isOwnerView) { //自己查看自己
                noRoleTip.setVisibility(View.VISIBLE);
                bindRoleBtn.setCompoundDrawablesWithIntrinsicBounds(null,
                        getResources().getDrawable(R.drawable.home_page_no_role_img), null, null);
                bindRoleBtn.setText("绑定角色");
                bindRoleBtn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onRoleSwap(new LoadingHint(), 0);
                    }
                });
            } else { //他人查看
                noRoleTip.setVisibility(View.GONE);
                bindRoleBtn.setCompoundDrawablesWithIntrinsicBounds(null,
                        getResources().getDrawable(R.drawable.home_page_other_no_role_img), null, null);
                bindRoleBtn.setText("Ta还没有创建角色哟~");
            }
        } else if (roleType == 5) {
            actionHelper.bindFloatingCard(rootView, cardJson, gameId);
            if (isSelfCard) { //自己
                View leftCircle = rootView.findViewById(R.id.left_circle);
                View rightCircle = rootView.findViewById(R.id.right_circle);
                leftCircle.setBackgroundResource(R.drawable.role_attr_circle_normal_shape);
                rightCircle.setBackgroundResource(R.drawable.role_attr_circle_normal_shape);
                View leftView = rootView.findViewById(R.id.first_margin);
                leftView.setVisibility(View.VISIBLE);
                View rightView = rootView.findViewById(R.id.second_margin);
                rightView.setVisibility(View.VISIBLE);
                View mainLayout = rootView.findViewById(R.id.main_layout);
                RelativeLayout.LayoutParams mainParamsLayout = (RelativeLayout.LayoutParams) mainLayout.getLayoutParams();
                // Moves the main layout 44dp down with a 4dp right margin, and the web entry 69dp
                // down, converting dp to pixels for this context.
                mainParamsLayout.setMargins(0, DisplayUtil.dp2px(context, 44), DisplayUtil.dp2px(context, 4), 0);
                View webView = rootView.findViewById(R.id.webviewtag);
                RelativeLayout.LayoutParams webParamsLayout = (RelativeLayout.LayoutParams) webView.getLayoutParams();
                webParamsLayout.setMargins(0, DisplayUtil.dp2px(context, 69), 0, 0);
                webView.setLayoutParams(webParamsLayout);
            }
        }
    }

    @Override
    protected void onInit() {

    }
}
