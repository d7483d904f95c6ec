/*
 * Chooses a racing role card layout from roleType and binds it. bindViewContent dispatches on
 * roleType, either to a RoleCardActionHelper bind method or to local view setup. For every type
 * except 2, it then fills the marital and career labels from the card JSON. onPostBind applies the
 * background skin once the root view exists, and the helper is created on first bind and reused
 * after that.
 */
package com.tencent.gamehelper.ui.rolecard;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.account.AccountManageActivity2;
import com.tencent.gamehelper.ui.personhomepage.entity.HomePageState;
import com.tencent.gamehelper.utils.DisplayUtil;
import com.tencent.skin.SkinManager;
import com.tencent.skin.SkinSupportType;

/**
 * 竞速角色卡
 */

public class SpeedRoleCardView extends BaseRoleCardView {
    @Override
    protected int getLayoutId() {
        // Types 0, 2, 3, 10 and 7 each get their own layout. Every other value, including 1, 4, 5,
        // 8 and 9, gets the default layout.
        return roleType == 0 ?
                R.layout.home_role_list_item : roleType == 2 ?
                R.layout.discover_role_card : roleType == 3 ?
                R.layout.specify_item_dnf_role : roleType == 10 ?
                R.layout.specify_item_dnf_single_role_v2 : roleType == 7 ?
                R.layout.specify_item_dnf_no_role_v2 : R.layout.item_default_role;
    }

    @Override
    protected void onInit() {

    }

    @Override
    protected void onPostBind() {
        // The skin is applied only once the card has a root view.
        if(rootView == null) {
            return;
        }

        View view = rootView.findViewById(R.id.role_card_background);
        SkinManager.getInstance().applySkin(view,
                new int[] {183},
                SkinSupportType.Background);
    }

    @Override
    protected void bindViewContent() {
        // The helper is created lazily and reused by every later bind.
        if(actionHelper == null){
            actionHelper = new RoleCardActionHelper(this.context,this.gameId);
        }
        // Types without a case bind nothing in the switch but still reach the label code below.
        switch (roleType) {
            case 0:
                actionHelper.bindHotRoleCard(rootView,cardJson);
                break;
            case 1:
                actionHelper.bindDiscoverRoleCard(rootView,cardJson,modeType);
                onInit();
                break;
            case 2:
                fillRoleViews();
                break;
            case 3:
                actionHelper.bindRankRoleList(dataList,listener,rootView,cardJson,gameId);
                actionHelper.bindRankRoleCard(rootView,cardJson);
                break;
            case 4:
                actionHelper.bindNoRoleCard(rootView, dataList, listener,gameId);
                TextView noRoleMsg = (TextView) rootView.findViewById(R.id.no_role_msg);
                // The no-role message differs for the owner and for other viewers.
                if (isOwnerView) {
                    noRoleMsg.setText("你可能还没有创建角色哟~~");
                } else {
                    noRoleMsg.setText("Ta可能还没有创建角色哟~~");
                }
                break;
            case 5:
                actionHelper.bindPractiseRoleCard(rootView,cardJson,gameId);
                // Only the user's own practice card gets normal circle backgrounds and visible
                // margin views. It also moves the main layout (44 dp top, 4 dp right) and the web
                // view tag (69 dp top).
                if(isSelfCard){
                    //调整背景样式
                    View firstCircle = rootView.findViewById(R.id.left_circle);
                    View secondCircle = rootView.findViewById(R.id.right_circle);

                    firstCircle.setBackgroundResource(R.drawable.role_attr_circle_normal_shape);
                    secondCircle.setBackgroundResource(R.drawable.role_attr_circle_normal_shape);
                    rootView.findViewById(R.id.first_margin).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.second_margin).setVisibility(View.VISIBLE);

                    //动态调整布局的上边距和右边距
                    View mainLayout = rootView.findViewById(R.id.main_layout);
                    RelativeLayout.LayoutParams rootLayoutParams = (RelativeLayout.LayoutParams) mainLayout.getLayoutParams();
                    int leftMargin = 0;
                    int topMargin = DisplayUtil.dpToPx(context,44);
                    int rightMargin = DisplayUtil.dpToPx(context,4);
                    int bottomMargin = 0;

                    rootLayoutParams.setMargins(leftMargin,topMargin,rightMargin,bottomMargin);

                    //设置webView的上边距
                    View webViewTag = rootView.findViewById(R.id.webviewtag);
                    RelativeLayout.LayoutParams rootLayout = (RelativeLayout.LayoutParams) webViewTag.getLayoutParams();
                    int webLeftMargin = 0;
                    int webRightMargin = 0;
                    int webBottomMargin = 0;
                    int webTopMargin = DisplayUtil.dpToPx(context,69);
                    rootLayout.setMargins(webLeftMargin,webTopMargin,webRightMargin,webBottomMargin);
                    webViewTag.setLayoutParams(rootLayout);
                }
                break;
            case 7:
                final HomePageState pageState = homePageFragment.getPageInfo();
                TextView no_role_msg = (TextView) rootView.findViewById(R.id.no_role_msg);
                View bind_role_btn = rootView.findViewById(R.id.bind_role_btn);
                int height;
                // Equal lastUpdateTime and expireTime mark the owner's page, the same test
                // openWebPage uses. The owner gets a bind button and the owner empty-card height;
                // a guest gets the guest height and no button.
                if (pageState.lastUpdateTime == pageState.expireTime) {
                    height = homePageFragment.getOwnerEmptyCardHeight();
                    bind_role_btn.setVisibility(View.VISIBLE);
                    bind_role_btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AccountManageActivity2.startForGame(context, pageState.pageSize);
                        }
                    });
                    no_role_msg.setText("绑定后，可以查看角色资料");
                } else {
                    height = homePageFragment.getGuestEmptyCardHeight();
                    bind_role_btn.setVisibility(View.GONE);
                    no_role_msg.setText("您的好友没有添加游戏角色");
                }

                // A height of 0 or less leaves the root view's current height.
                if (height > 0) {
                    ViewGroup.LayoutParams layoutParams = rootView.getLayoutParams();
                    layoutParams.height = height;
                    rootView.setLayoutParams(layoutParams);
                }
                break;
            case 8:
            case 9:
            case 10:
                // Types 8 to 10 share one binder, and taps on the card container go to
                // clickHandler when that view exists.
                actionHelper.bindMoreRoleCard(homePageFragment,rootView,isSelfCard);
                View layout = rootView.findViewById(R.id.tgt_myrole_card_view);
                if(layout != null) {
                    layout.setOnClickListener(clickHandler);
                }
                break;
            default:
                break;
        }
        // For types other than 2, each label shows its cardJson value or is hidden when the value
        // is empty. A label absent from the layout is skipped.
        if(roleType != 2){
            String occupation = this.cardJson.optString("jobName", "");
            String married = this.cardJson.optString("marital", "");
            TextView tv_marital_status = (TextView) findViewById(R.id.tgt_myrole_tv_marital_status);
            TextView tv_career = (TextView) findViewById(R.id.tgt_myrole_tv_career);
            if(tv_marital_status != null){
                if (!TextUtils.isEmpty(married)) {
                    tv_marital_status.setVisibility(View.VISIBLE);
                    tv_marital_status.setText(married);
                } else {
                    tv_marital_status.setVisibility(View.GONE);
                }
            }
            if(tv_career != null){
                if (!TextUtils.isEmpty(occupation)) {
                    tv_career.setVisibility(View.VISIBLE);
                    tv_career.setText(occupation);
                } else {
                    tv_career.setVisibility(View.GONE);
                }
            }
        }
    }

    protected SpeedRoleCardView() {
        // Passes a null context, role type 0 and a third argument of 0 to the base view.
        super(null, 0, 0);
    }
}
