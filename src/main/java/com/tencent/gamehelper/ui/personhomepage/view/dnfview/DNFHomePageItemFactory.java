/*
 * Builds or recycles the list rows of a game-specific personal homepage, choosing each row's view
 * from the row style that the host fragment reports for a position. It produces three kinds of
 * rows: role cards for styles 17 and 29, an honor block for style 18, and a tabbed home page view
 * for style 23. Each returned view is tagged with this factory's type under
 * R.id.homepage_convertview, so a recycled view made for another type is rebuilt rather than
 * rebound. For style 23 the tab set is pushed only once, through flags kept on the shared
 * listener, which then gate a one-time battle animation.
 */
package com.tencent.gamehelper.ui.personhomepage.view.dnfview;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.gamehelper.entity.AddCardItem;
import com.tencent.gamehelper.model.RoleModel;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.personhomepage.entity.HomePageState;
import com.tencent.gamehelper.ui.personhomepage.entity.ListItem;
import com.tencent.gamehelper.ui.personhomepage.entity.NameValue;
import com.tencent.gamehelper.ui.personhomepage.view.BaseHonorView;
import com.tencent.gamehelper.ui.personhomepage.view.HomePageTabView;
import com.tencent.gamehelper.ui.rolecard.BaseRoleCardView;
import com.tencent.gamehelper.ui.rolecard.RoleCardListener;
import com.tencent.gamehelper.utils.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class DNFHomePageItemFactory extends HomePageTabView {

    public DNFHomePageItemFactory(Context  context, Activity activity, int type) {
        super(context, activity, type);
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // Style codes come from the fragment. For a code not handled below, no view is created
        // when nothing is recycled, and the method returns null.
        int style = fragment.getItemStyle(position);

        boolean create = false;
        //如果不复用立刻，让其重建
        if (convertView != null) {
            // A recycled view with no such tag, or with a non-Integer tag, is reused as is. Only a
            // different stored type forces creation.
            final Object tag = convertView.getTag(R.id.homepage_convertview);
            if (tag != null && tag instanceof Integer) {
                int oldtype = ((Integer)tag).intValue();
                if (oldtype != this.type) {
                    create = true;
                }
            }
        }

        int roleCardStyle = fragment.getRoleCardStyle();

        // A view is created only when it is missing or belongs to another type. The binding switch
        // below may still replace it if it is not of the expected class.
        if (view == null || create) {
            switch (style) {
                case 17:
                case 29:
                    view = BaseRoleCardView.createCard(type, roleCardStyle, context);
                    break;
                case 18:
                    view = BaseHonorView.create(context, type, parent);
                    break;
                case 23:
                    view = new DNFHomePageView(context, fragment);
                    break;
                default:
                    break;
            }
        }

        if (view == null) {
            return view;
        }

        switch (style) {
            case 17:
                BaseRoleCardView card;

                List<String> dataList = new ArrayList<String>();
                ListItem listItem = (ListItem) fragment.getListItem(position);
                // listItem.items may be null. That leaves an empty list, and then nothing is
                // passed to setCardData.
                if (listItem.items != null) {
                    dataList = listItem.items;
                }

                if (view instanceof BaseRoleCardView) {
                    card = (BaseRoleCardView) view;
                    // A recycled card built for a different roleCardStyle is replaced with a new
                    // one. view is reassigned to card at the end, so the new card is what gets
                    // returned.
                    if (card.getRoleType() != roleCardStyle) {
                        card = BaseRoleCardView.createCard(type, roleCardStyle, context);
                    }
                } else {
                    card = BaseRoleCardView.createCard(type, roleCardStyle, context);
                }

                HomePageState homePageState = fragment.getPageInfo();
                //是否是当前游戏拥有者
                boolean owner = false;
                // The page counts as owned when the page state's lastUpdateTime equals its
                // expireTime. Style 29 uses the same test.
                if (homePageState.lastUpdateTime == homePageState.expireTime) {
                    owner = true;
                } else {
                    owner = false;
                }

                card.setOwnerView(owner);
                card.setHomePageFragment(fragment);
                card.setListener(this.listener);
                card.setSelfCard(flag);
                card.setListener((RoleCardListener)this.listener);

                List<Object> list = new ArrayList<Object>();
                // Skips the first item. The remaining items, plus an optional add entry, become
                // the card's extra list. Example: items a, b, c with owner true and flag false
                // give the list b, c, AddCardItem and a count of 3.
                for (int i = 1 ; i < dataList.size(); i++) {
                    list.add(dataList.get(i));
                }
                if (owner && !flag) {
                    list.add(new AddCardItem());
                }
                if (dataList.size() > 0) {
                    card.setCardData(fragment.getRoleCardData(), type, dataList.size(), position, list);
                }
                // Clears the plain tag, which style 29 sets to no_role, so a card recycled from
                // that style no longer carries it. The keyed type tag is stored separately.
                view.setTag(null);
                card.bindClickListener();

                view = card;
                break;
            case 29:
                dataList = new ArrayList<String>();
                listItem = (ListItem) fragment.getListItem(position);
                if (listItem.items != null) {
                    dataList = listItem.items;
                }

                if (view instanceof BaseRoleCardView) {
                    card = (BaseRoleCardView) view;
                } else {
                    card = BaseRoleCardView.createCard(type, roleCardStyle, context);
                }

                view.setTag("no_role");
                card.setHomePageFragment(fragment);
                // The position value is the screen height minus the fragment's top offset.
                card.setCardPosition(DisplayUtil.getScreenHeight(context) - fragment.getTopOffset());
                homePageState = fragment.getPageInfo();
                card.setOwnerView(homePageState.lastUpdateTime == homePageState.expireTime);

                List<Object> list1 = new ArrayList<Object>();
                if (homePageState.lastUpdateTime == homePageState.expireTime && !flag) {
                    list1.add(new AddCardItem());
                }

                if (dataList.size() > 0) {
                    // The first item is passed as the card data, and the extra list holds only the
                    // optional add entry.
                    card.setCardData(dataList.get(0), type, dataList.size(), position, list1);
                }
                view = card;
                break;
            case 18:
                BaseHonorView honorView = null;
                if (view instanceof BaseHonorView) {
                    honorView = (BaseHonorView) view;
                } else {
                    honorView = BaseHonorView.create(context, type, parent);
                }
                if (honorView != null) {
                    honorView.setFragment(fragment);
                    // The view from before the swap is handed over. It is the same object when it
                    // already was a BaseHonorView.
                    honorView.setConvertView(view);
                    view = honorView;
                }
                break;
            case 23:
                // Fallback tabs used when no role model is loaded. Labels and keys are parallel
                // lists and must keep the same length and order.
                List<String> buttons = new ArrayList<>();
                List<String> keys = new ArrayList<>();

                buttons.add("成就");
                buttons.add("战力");
                buttons.add("资产");

                keys.add("achieve");
                keys.add("fight");
                keys.add("money");

                HomePageState homePageState1 = this.fragment.getPageInfo();
                // The page state's lastUpdateTime is the value passed as the user id.
                if (view instanceof DNFHomePageView) {
                    ((DNFHomePageView)view).setUserId(homePageState1.lastUpdateTime);
                }

                RoleModel roleModel = fragment.getRoleModel();
                // With a role model, the defaults are discarded and tabs come only from
                // mDNFTabModelList. A null list leaves both lists empty, so no tabs are set.
                if (roleModel != null) {
                    buttons.clear();
                    keys.clear();
                    List<NameValue> tabModelList = roleModel.mDNFTabModelList;
                    if (tabModelList != null) {
                        for (NameValue nameValue : tabModelList) {
                            buttons.add(nameValue.name);
                            keys.add(nameValue.value);
                        }
                    }

                    if (view instanceof DNFHomePageView) {
                        ((DNFHomePageView)view).setRoleModel(roleModel);
                    }

                    // The listener's tab flag makes tab setup happen once. The first bind with a
                    // valid role id sets the tabs and marks the flag; later binds only check for a
                    // pending battle animation.
                    if (listener.isTabDataSet()) {
                        // The animation plays at most once per role model. Before it plays,
                        // haveShowBattleAnim is set, the model is written back to the fragment,
                        // and the pending flag is cleared.
                        if (listener.isBattleAnimPending() && !roleModel.haveShowBattleAnim && view instanceof DNFHomePageView) {
                            listener.clearBattleAnimPending();
                            roleModel.haveShowBattleAnim = true;
                            this.fragment.setRoleModel(roleModel);
                            ((DNFHomePageView)view).playBattleAnim();
                        }
                    } else {
                        // A role id of 0 or less, or an empty tab list, defers tab setup to a
                        // later bind.
                        if (view instanceof DNFHomePageView && buttons.size() > 0 && keys.size() > 0 && roleModel.f_roleId > 0) {
                            listener.markTabDataSet();
                            ((DNFHomePageView)view).setTabs(buttons, keys);
                        }
                    }
                } else {
                    // Without a role model, the three default tabs are set on every bind and the
                    // tab flag is left untouched.
                    if (view instanceof DNFHomePageView && buttons.size() > 0 && keys.size() > 0) {
                        ((DNFHomePageView)view).setTabs(buttons, keys);
                    }
                }


                break;


        }

        // Stamps the factory type so the recycle check at the top can tell apart rows from another
        // type. This line is reached only with a non-null view.
        view.setTag(R.id.homepage_convertview, type);
        return view;
    }
}
