/*
 * Role card for one game that picks its layout and binding by roleType, then fills the views from
 * the role's JSON in cardJson. bindViewContent creates a RoleCardActionHelper once and hands most
 * card types to it. For every type except 2 it then fills the shared nobility, job and guild
 * fields. onInit and fillRoleViews fill the views for the tgt-style card (type 1) and the
 * friend-activity card (type 2).
 */
package com.tencent.gamehelper.ui.rolecard;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.account.AccountManageActivity2;
import com.tencent.gamehelper.ui.personhomepage.entity.HomePageState;
import com.tencent.gamehelper.utils.ImageTagUtils;
import com.tencent.gamehelper.utils.DisplayUtil;

import java.util.List;

public class WangZheRongYaoRoleCardView extends BaseRoleCardView {

    /**
     * Shared by all cards: the same default head image shows while loading, for an empty URI and
     * on failure. bindViewContent passes it to the action helper.
     */
    public static DisplayImageOptions headImageOptions;

    static {
        headImageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.wangzhe_default_head_logo)  //设置图片在下载期间显示的图片
                .showImageForEmptyUri(R.drawable.wangzhe_default_head_logo)//设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.wangzhe_default_head_logo)     //设置图片加载/解码过程中错误时候显示的图片
                .build();
    }

    public WangZheRongYaoRoleCardView(Context context, int cardType, int roleType, ViewGroup rootView) {
        super(context, cardType, roleType, rootView);
    }

    @Override
    protected int getLayoutId() {
        // Maps roleType to a layout: 0 home, 2 friend activity, 3 and 4 the specific role item, 7
        // the no-role card, 8 to 10 the v3 layout. Any other value, such as 1 or 5, gets
        // item_wangzherongyao_role.
        int layoutId = R.layout.specify_item_wangzherongyao_role;
        if(roleType == 0) {
            // 首页
            layoutId = R.layout.home_role_list_item;
        } else if(roleType == 2) {
            // 好友动态
            layoutId = R.layout.discover_role_card;
        } else if(roleType == 3 || roleType == 4){
            layoutId = R.layout.specify_item_wangzherongyao_role;
        } else if(roleType == 7) {
            // 无数据
            layoutId = R.layout.specify_item_no_role_v2;
        } else if(roleType == 8 ||
                  roleType == 9 ||
                  roleType == 10) {
            layoutId = R.layout.specify_item_smoba_role_v3;
        } else {
            layoutId = R.layout.item_wangzherongyao_role;
        }
        return layoutId;
    }
    @Override
    public void bindClickListener() {
        // Only type 3 cards get the base click handling; for every other type this override
        // attaches nothing.
        if(roleType == 3) {
            super.bindClickListener();
        }
    }
    @Override
    protected void bindViewContent() {
        // Created on the first bind and reused on later binds of this card.
        if(actionHelper == null) {
            actionHelper = new RoleCardActionHelper(context, gameId);
        }
        switch (roleType) {
            case 0: {
                actionHelper.bindHomeCard(rootView, cardJson);
                break;
            }
            case 1: {
                actionHelper.bindTgtCard(rootView, cardJson, modeType);
                // Type 1 fills its stats through onInit right after the helper binds the card.
                onInit();
                break;
            }
            case 2: {
                fillRoleViews();
                break;
            }
            case 3:{
                actionHelper.bindRoleList(dataList, listener, rootView, cardJson, gameId);
                actionHelper.bindRoleAttributes(rootView, cardJson);
                List<TextView> list = actionHelper.getItemTextViews();
                if (list != null && list.size() > 0) {
                    try {
                        TextView tv = list.get(0);
                        // The first item's text is read as an integer id and then replaced by the
                        // job name. If the text is not a number, NumberFormatException skips the
                        // rest of this block through the catch below.
                        int cid = Integer.parseInt(tv.getText().toString());
                        String jobName = cardJson.optString("jobName");
                        TextView mjob_name   = (TextView)findViewById(R.id.tgt_myrole_first_item_name);
                        mjob_name.setVisibility(View.GONE);
                        tv.setText(jobName);
                        tv.setVisibility(View.VISIBLE);
                        tv.setTextSize(15);
                        ImageView imageView = (ImageView) findViewById(R.id.tgt_myrole_first_item_imageview);
                        if (imageView != null) {
                            imageView.setVisibility(View.GONE);
                            // The icon is set to GONE before the tag image for type 1 and this id
                            // is loaded; whether it is shown again depends on ImageTagUtils.
                            ImageTagUtils.loadTagImage(imageView,1, cid);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
            case 4: {
                actionHelper.bindNoRoleCard(rootView, dataList, listener, gameId);
                TextView warn_msg = (TextView)rootView.findViewById(R.id.no_role_msg);
                // The message changes with whether the viewer owns this page.
                if (isOwnerView) {
                    warn_msg.setText("你可能还没有创建角色哟~~");
                } else {
                    warn_msg.setText("Ta可能还没有创建角色哟~~");
                }
                break;
            }
            case 5: {
                actionHelper.bindWholeCard(rootView, cardJson, gameId);
                // Only the viewer's own card gets these circle backgrounds, the spacer views and
                // the extra top margins.
                if (isSelfCard) {
                    View leftCircle = rootView.findViewById(R.id.left_circle);
                    View rightCircle = rootView.findViewById(R.id.right_circle);
                    leftCircle.setBackgroundResource(R.drawable.role_attr_circle_normal_shape);
                    rightCircle.setBackgroundResource(R.drawable.role_attr_circle_normal_shape);

                    View first_margin = rootView.findViewById(R.id.first_margin);
                    first_margin.setVisibility(View.VISIBLE);

                    View second_margin = rootView.findViewById(R.id.second_margin);
                    second_margin.setVisibility(View.VISIBLE);

                    View mainLayout = rootView.findViewById(R.id.main_layout);
                    RelativeLayout.LayoutParams mainLayoutLP = (RelativeLayout.LayoutParams) mainLayout.getLayoutParams();
                    // Sets the margins to 44 dp top and 4 dp right.
                    mainLayoutLP.setMargins(0, DisplayUtil.dp2px(context, 44), DisplayUtil.dp2px(context, 4), 0);

                    View webviewtag = rootView.findViewById(R.id.webviewtag);
                    RelativeLayout.LayoutParams webviewtagLP = (RelativeLayout.LayoutParams) webviewtag.getLayoutParams();
                    webviewtagLP.setMargins(0, DisplayUtil.dp2px(context, 69), 0, 0);
                    // Sets the top margin to 69 dp.
                    webviewtag.setLayoutParams(webviewtagLP);
                }
                break;
            }
            case 7: {
                final HomePageState homePageState = homePageFragment.getPageInfo();
                TextView warn_msg = (TextView)rootView.findViewById(R.id.no_role_msg);
                View btn = rootView.findViewById(R.id.bind_role_btn);
                int height = 0;
                // Equal lastUpdateTime and expireTime select the owner branch: show the bind
                // button, which opens account management for this page index. Otherwise the card
                // shows the friend message and hides the button.
                if (homePageState.lastUpdateTime == homePageState.expireTime) {
                    height = homePageFragment.getOwnerNoRoleHeight();
                    btn.setVisibility(View.VISIBLE);
                    btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AccountManageActivity2.startForGame(context,homePageState.pageIndex);
                        }
                    });
                    warn_msg.setText("绑定角色后，可以查看自己的战绩、\n荣誉信息以及个人资产哦~");
                } else {
                    height = homePageFragment.getFriendNoRoleHeight();
                    btn.setVisibility(View.GONE);
                    warn_msg.setText("您的好友没有添加游戏角色");
                }
                // A height of 0 or less keeps the layout's own height; a positive value overrides
                // the root view's height.
                if (height > 0) {
                    ViewGroup.LayoutParams params = rootView.getLayoutParams();
                    params.height = height;
                    rootView.setLayoutParams(params);
                }
                break;
            }
            case 8:
            case 9:
            case 10: {
                actionHelper.bindSmobaCard(homePageFragment, rootView, isSelfCard);
                actionHelper.bindRoleAttributes(rootView, cardJson);
                View v = rootView.findViewById(R.id.role_icon_layout);
                if (v != null) {
                    // Clicks on the role icon go to the clickHandler inherited from the base
                    // class.
                    v.setOnClickListener(clickHandler);
                }
                break;
            }
        }
        // Type 2 is filled entirely by fillRoleViews with its own view ids, so it skips these
        // shared fields.
        if(roleType != 2) {
            String nobilityLevel = cardJson.optString("nobilityLevel", "");
            String jobName = cardJson.optString("jobName", "");
            String bangpai = cardJson.optString("guild", "");
            TextView tv_nLevel = (TextView) findViewById(R.id.tgt_myrole_tv_nobilityLevel);
            View nobility_view = findViewById(R.id.nobility_view);
            TextView tv_job = (TextView) findViewById(R.id.tgt_myrole_tv_career);
            TextView tv_bangpai = (TextView) findViewById(R.id.tgt_myrole_tv_bangpai);

            if (tv_nLevel != null && !TextUtils.isEmpty(nobilityLevel)) {
                // Nobility "5" shows the view with "5", while "0" hides it. An empty value, or a
                // missing level TextView, leaves the view's visibility as it was.
                if (!TextUtils.equals("0", nobilityLevel)) {
                    nobility_view.setVisibility(View.VISIBLE);
                    tv_nLevel.setText(nobilityLevel);
                } else {
                    nobility_view.setVisibility(View.GONE);
                }
            }
            if (tv_job != null) {
                tv_job.setText(jobName);
            }
            if (tv_bangpai != null) {
                // An empty guild hides its TextView rather than showing blank space.
                if (!TextUtils.isEmpty(bangpai)) {
                    tv_bangpai.setVisibility(View.VISIBLE);
                    tv_bangpai.setText(bangpai);
                } else {
                    tv_bangpai.setVisibility(View.GONE);
                }
            }
            actionHelper.setHeadImageOptions(headImageOptions);
        }
    }


    @Override
    protected void onInit() {
        // A missing job becomes 0 and is still passed to the tag image loader.
        int job = cardJson.optInt("job", 0);
        // 职业图标
        ImageView iconView = (ImageView) findViewById(R.id.tgt_job_logo);
        if (iconView != null) {
            iconView.setVisibility(View.GONE);
            ImageTagUtils.loadTagImage(iconView, 1, job);
        }

        String win_rate = cardJson.optString("winRate");
        String game_age = cardJson.optString("gameAge");
        String jobName = cardJson.optString("jobName");
        String play_num = cardJson.optString("totalCount");

        TextView mwin_rate = (TextView)findViewById(R.id.tgt_myrole_tv_win_rate);
        TextView mplay_num = (TextView)findViewById(R.id.tgt_myrole_tv_play_num);
        TextView mjobName = (TextView)findViewById(R.id.tgt_myrole_tv_job);
        TextView mgameAge = (TextView)findViewById(R.id.tgt_myrole_tv_game_age);

        View gaptop = findViewById(R.id.gaptop);
        View gapbottom = findViewById(R.id.gapbottom);
        // Both gaps are hidden first, so a reused view does not keep a gap from an earlier
        // position.
        gaptop.setVisibility(View.GONE);
        gapbottom.setVisibility(View.GONE);
        mwin_rate.setText(win_rate);
        if (mjobName != null) {
            mjobName.setText(jobName);
        }

        mplay_num.setText(play_num);
        if (mgameAge != null) {
            mgameAge.setText(game_age);
        }

        // modeType 0 is the first card, which gets the top gap.
        if (modeType == 0) {
            gaptop.setVisibility(View.VISIBLE);
        }

        // The last card gets the bottom gap; with cardType 3 that is modeType 2.
        if (modeType == cardType - 1) {
            gapbottom.setVisibility(View.VISIBLE);
            // A positive currentIndex is used directly as the gap height in pixels. Otherwise the
            // layout's height stays.
            if (currentIndex > 0)
                gapbottom.getLayoutParams().height = currentIndex;
        }

    }

    @Override
    protected void fillRoleViews() {
        TextView roleNameView = (TextView) findViewById(R.id.dc_role_name);
        TextView serverView = (TextView) findViewById(R.id.role_server);
        TextView levelView = (TextView) findViewById(R.id.level);
        TextView jobView = (TextView) findViewById(R.id.job);
        TextView clubNameView = (TextView) findViewById(R.id.club_name);
        TextView gameOnlineView = (TextView) findViewById(R.id.game_online);
        ImageView onlineImg = (ImageView)findViewById(R.id.online_img) ;
        TextView nobilityView = (TextView) findViewById(R.id.nobility);

        String roleName = cardJson.optString("roleName");
        roleNameView.setText(roleName);

        // 服务器
        String server = cardJson.optString("areaName") + " " + cardJson.optString("serverName");
        // Trimming drops the space when one part is missing: an empty areaName with server "S1"
        // gives "S1", and both empty give "".
        server = server.trim();
        serverView.setText(server);

        // 角色等级
        int level = cardJson.optInt("level", -1);
        // A missing level (-1) shows an empty string, while a level of 0 shows "LV.0".
        levelView.setText(level >= 0 ? ("LV." + level) : "");

        // 角色职业
        String jobName = cardJson.optString("jobName");
        jobView.setText(jobName);

        // 战队名称
        String clubName = cardJson.optString("clubName");
        clubNameView.setText(clubName);

        // 在线离线
        int gameOnline = cardJson.optInt("gameOnline", 0);
        // Only gameOnline == 1 counts as online; a missing or other value shows offline.
        if (gameOnline == 1) {
            gameOnlineView.setText("在线");
            onlineImg.setImageResource(R.drawable.zone_server_state_1);
        } else {
            gameOnlineView.setText("离线");
            onlineImg.setImageResource(R.drawable.zone_server_state_2);
        }

        // 荣耀等级
        int nobilityLevel = cardJson.optInt("nobilityLevel");
        if (nobilityLevel > 0) {
            nobilityView.setVisibility(View.VISIBLE);
            nobilityView.setText(nobilityLevel + "");
        } else {
            nobilityView.setVisibility(View.GONE);
        }
    }
}
