/*
 * Builds the role-card rows of a personal home page for one game type. For each row it asks the
 * fragment for the row's tab position and its ListItem. When no reusable view exists, it creates a
 * full role card (position 32) or a no-role card (position 33 and anything else). It then fills
 * the card from the item's string list and data. Each returned view is tagged with the game type
 * under homepage_convertview, so a recycled view built for another type is discarded and rebuilt.
 */
package com.tencent.gamehelper.ui.personhomepage.view.speedview;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.gamehelper.entity.LoadingHint;
import com.tencent.gamehelper.model.RoleModel;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.personhomepage.entity.HomePageState;
import com.tencent.gamehelper.ui.personhomepage.entity.ListItem;
import com.tencent.gamehelper.ui.personhomepage.view.HomePageTabView;
import com.tencent.gamehelper.ui.personhomepage.view.commonview.BaseRoleCardFragment;
import com.tencent.gamehelper.ui.rolecard.BaseRoleCardView;
import com.tencent.gamehelper.ui.rolecard.RoleCardListener;
import com.tencent.gamehelper.ui.rolecard.SpeedNoRoleCardView;
import com.tencent.gamehelper.ui.rolecard.SpeedRoleCardFullView;
import com.tencent.gamehelper.utils.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class SpeedHomePageView extends HomePageTabView {

    private SparseArray<Class<? extends BaseRoleCardFragment>> roleCardClasses = new SparseArray<>();

    public SpeedHomePageView(Context context, Activity activity, int type) {
        super(context, activity, type);
    }

    @Override
    public View getItemView(int typeId, View convertView, ViewGroup parent) {
        View view = convertView;
        // The tab position, not typeId itself, decides which card layout this row gets.
        int tabPos = fragment.getTabPosition(typeId);
        //用户切换了游戏所以个人中心需要刷新
        boolean gameChanged = false;
        // A recycled view whose stored type differs from this instance's type counts as stale and
        // is rebuilt below.
        if (convertView != null) {
            Object tag = convertView.getTag(R.id.homepage_convertview);
            if (tag != null && tag instanceof Integer) {
                int _convertViewType = (int)tag;
                if (_convertViewType != type)
                    gameChanged = true;
            }
        }

        // The fragment's page count is passed on as the card's role type.
        int roleType = fragment.getPageCount();
        Class<? extends BaseRoleCardFragment> roleCardFragmentClass = roleCardClasses.get(type);
        if (view == null || gameChanged) {
            switch (tabPos) {
                case 32:
                    SpeedRoleCardFullView fullCardView = new SpeedRoleCardFullView(context , roleType ) ;
                    view = fullCardView;
                    // Only a newly built full card is handed to the fragment's dispatchEvent;
                    // reused cards skip this step.
                    fragment.dispatchEvent(fullCardView);
                    break;
                case 33:
                    view = new SpeedNoRoleCardView(context , type );
                    break;
                default:
                    view = new SpeedNoRoleCardView(context , type );
                    break;
            }
        }

        if (null != view) {
            switch (tabPos) {
                case 32:
                    List<String> roleInfos = new ArrayList<>();
                    ListItem listItem = (ListItem) fragment.getListItem(typeId);
                    if (listItem.items != null)
                        roleInfos = listItem.items;
                    // A reused card is kept only if its role type still matches; otherwise a new
                    // card is made from type and roleType.
                    BaseRoleCardView roleCardView = view instanceof BaseRoleCardView ?
                            (BaseRoleCardView) view : BaseRoleCardView.createCard(type , roleType , context ) ;
                    if (view instanceof BaseRoleCardView && roleCardView.getRoleType() != roleType) {
                        roleCardView = BaseRoleCardView.createCard(type , roleType, context) ;
                    }
                    HomePageState tab = fragment.getPageInfo();
                    // Equal lastUpdateTime and expireTime is what marks the viewer as owner here.
                    boolean isOwner = tab.lastUpdateTime == tab.expireTime;
                    roleCardView.setOwnerView(isOwner);
                    if (listItem.data instanceof RoleModel) {
                        roleCardView.setRoleModel((RoleModel) listItem.data);
                    }
                    roleCardView.setHomePageFragment(fragment);
                    roleCardView.setListener(listener);
                    roleCardView.setSelfCard(flag);
                    roleCardView.setListener((RoleCardListener)listener);
                    List<Object> recentGrades = new ArrayList<>();
                    // Index 0 is skipped; for example, items [a, b, c] give recentGrades [b, c],
                    // while the size 3 is still passed to setCardData.
                    for (int i = 1; i < roleInfos.size(); i++) {
                        recentGrades.add(roleInfos.get(i));
                    }
                    // For the owner, when flag is false, a LoadingHint entry is appended after the
                    // grades.
                    if (isOwner && !flag)
                        recentGrades.add(new LoadingHint());
                    // setCardData is skipped for an empty list; the role key, not the first
                    // string, is its first argument.
                    if (roleInfos.size() > 0) {
                        roleCardView.setCardData(fragment.getRoleKey(), type, roleInfos.size(), typeId, recentGrades);
                    }

                    // Clears the plain tag that the no-role branches set to "no_role", so a full
                    // card recycled from a no-role row does not keep it.
                    view.setTag(null);
                    roleCardView.bindClickListener();
                    view = roleCardView;
                    break;
                case 33:
                    roleInfos = new ArrayList<>();
                    listItem = (ListItem) fragment.getListItem(typeId);
                    if (listItem.items != null)
                        roleInfos = listItem.items;
                    roleCardView = view instanceof BaseRoleCardView ?
                            (BaseRoleCardView) view : BaseRoleCardView.createCard(type , roleType ,  context);
                    view.setTag("no_role");
                    roleCardView.setHomePageFragment(fragment);
                    // Positions the card by the space left below the fragment's maximum height;
                    // for example, screen 1920 minus max height 600 gives 1320.
                    roleCardView.setCardPosition(DisplayUtil.getScreenHeight(context) - fragment.getMaxHeight());
                    tab = fragment.getPageInfo();
                    roleCardView.setOwnerView(tab.lastUpdateTime == tab.expireTime);
                    List<Object> tips = new ArrayList<>();
                    if (roleInfos.size() > 0) {
                        // Unlike the full card, the first string is passed as the card's key, and
                        // the extra list stays empty.
                        roleCardView.setCardData(roleInfos.get(0), type, roleInfos.size(), typeId, tips);
                    }
                    view = roleCardView;
                    break;
                default:
                    roleInfos = new ArrayList<>();
                    listItem = (ListItem) fragment.getListItem(typeId);
                    if (listItem.items != null)
                        roleInfos = listItem.items;
                    roleCardView = view instanceof BaseRoleCardView ?
                            (BaseRoleCardView) view : BaseRoleCardView.createCard(type , roleType ,  context);
                    view.setTag("no_role");
                    roleCardView.setHomePageFragment(fragment);
                    roleCardView.setCardPosition(DisplayUtil.getScreenHeight(context) - fragment.getMaxHeight());
                    tab = fragment.getPageInfo();
                    roleCardView.setOwnerView(tab.lastUpdateTime == tab.expireTime);
                    tips = new ArrayList<>();
                    if (roleInfos.size() > 0) {
                        roleCardView.setCardData(roleInfos.get(0), type, roleInfos.size(), typeId, tips);
                    }
                    listItem = (ListItem) fragment.getListItem(typeId);
                    // Falls back to a fixed retry hint when the item has no subtitle; the
                    // bind-role button is hidden in this branch.
                    TextView textView = (TextView)roleCardView.findViewById(R.id.no_role_msg);
                    if (textView != null) {
                        textView.setText(!TextUtils.isEmpty(listItem.subtitle) ? listItem.subtitle : "加载失败，请下拉刷新重试~");
                    }

                    View bindRole = roleCardView.findViewById(R.id.bind_role_btn);
                    if (bindRole != null) {
                        bindRole.setVisibility(View.GONE);
                    }
                    view = roleCardView;
                    break;
            }
            //给view设置tag，记录本次的type,以供在convertview复用时可以分别
            view.setTag(R.id.homepage_convertview , type);
        }
        return view;
    }

}
