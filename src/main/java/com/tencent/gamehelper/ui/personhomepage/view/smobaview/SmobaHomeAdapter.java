/*
 * Builds and binds one list row per position for a home-page tab, choosing the row view from the
 * item type the fragment reports. getItemView first checks whether the recycled view can be reused
 * by comparing its homepage_convertview tag with the adapter's type, and builds a fresh view for
 * the item type when it cannot. A second switch then binds data into a view of the needed class,
 * swapping in a new view when the incoming one is of another class. Each non-null row it returns
 * is tagged with type, so the next call can make the same check.
 */
package com.tencent.gamehelper.ui.personhomepage.view.smobaview;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.gamehelper.entity.LoadingHint;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.personhomepage.entity.HomePageState;
import com.tencent.gamehelper.ui.personhomepage.entity.ListItem;
import com.tencent.gamehelper.ui.personhomepage.view.BaseBattleHiddenView;
import com.tencent.gamehelper.ui.personhomepage.view.BaseBattleTitleView;
import com.tencent.gamehelper.ui.personhomepage.view.BaseBattleView;
import com.tencent.gamehelper.ui.personhomepage.view.BaseHonorView;
import com.tencent.gamehelper.ui.personhomepage.view.SmobaTabHomeView;
import com.tencent.gamehelper.ui.personhomepage.view.HomePageTabView;
import com.tencent.gamehelper.ui.rolecard.BaseRoleCardView;
import com.tencent.gamehelper.ui.rolecard.RoleCardListener;
import com.tencent.gamehelper.utils.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the home-page list rows. A recycled row is reused only when it was bound for the same
 * type, and each item type picks or creates the view class that binds it.
 */
public class SmobaHomeAdapter extends HomePageTabView {

    /**
     * type is the value compared with each recycled row's tag and passed to every view factory
     * below.
     */
    public SmobaHomeAdapter(Context context, Activity activity, int type) {
        super(context, activity, type);
    }

    /**
     * Start position handed to battle rows. It is overwritten near the top of every getItemView
     * call before it is read, so no value from an earlier call is ever used.
     */
    private int lastPosition = 0;
    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        // Item types the switches do not list still get a view if one was recycled, but they are
        // left unbound apart from the type tag.
        int itemType = fragment.getListItemViewType(position);
    	// Despite its name, true means the recycled view may be reused. It stays true unless the
    	// view carries an Integer type tag that differs from type, which forces a new view.
    	boolean hasUpdateConvertView = convertView == null;
        // hostId不一致时，需要重新创建view
    	if (convertView != null) {
            // This tag is written at the end of each call, so a row from this adapter carries the
            // type it was bound for.
            Object convertHostIdObject = convertView.getTag(R.id.homepage_convertview);
            // A missing or non-Integer tag counts as a match. Example: a tag of 2 with type 1 sets
            // the flag false, so a new view is built.
            if (convertHostIdObject != null && (convertHostIdObject instanceof Integer) && (Integer) convertHostIdObject != type) {
                hasUpdateConvertView = false;
            } else {
                hasUpdateConvertView = true;
            }

    	}

        // 类型22的lastPosition取其所在连续22行之前那一行的下一位置
        if (itemType != 22) {
            // For other rows the value is simply the next position, so row 4 gives 5; only types 6
            // and 22 read it.
            lastPosition = position + 1;
        } else {
            lastPosition = position;
            // Walks back over the run of type 22 rows, stopping at 0. If rows 5 to 7 are type 22
            // and row 4 is not, row 7 gives 5.
            while (lastPosition > 0 && fragment.getListItemViewType(lastPosition - 1) == 22) {
                lastPosition--;
            }
        }

        // Read once per call; type 0 compares it with a recycled card's getRoleType.
        int mCardStyle = fragment.getCardStyle();
    	// When the recycled view is kept, it goes into the binding switch as it is, even if it was
    	// built for another item type; the instanceof checks there replace it when its class does
    	// not fit.
    	if (convertView == null || !hasUpdateConvertView) {
            switch (itemType) {
                case 0:
                case 28:
                    // Types 0 and 28 both start from a role card built with the parent; binding
                    // may still swap it for one built without the parent.
                    convertView = BaseRoleCardView.createCard(type, mCardStyle, context, parent);
                    break;

                case 3:
                    convertView = BaseHonorView.create(context, type, parent);
                    break;
                case 20:
                    convertView = BaseHonorView.create(context, type, parent, 2);
                    break;
                case 5:
                    convertView = BaseBattleTitleView.create(context, type, parent);
                    break;
                case 21:
                    convertView = BaseBattleTitleView.create(context, type, parent);
                    break;
                case 6:
                    convertView = BaseBattleView.create(activity, context, type, parent);
                    break;
                case 22:
                    convertView = BaseBattleView.create(activity, context, type, parent, 2);
                    break;
                case 19:
                    convertView = BaseBattleHiddenView.create(context, type, parent);
                    break;
                case 26:
                    convertView = BaseBattleHiddenView.create(context, type, parent);
                    break;
                case 34:
                    convertView = new SmobaTabHomeView(context, fragment);
                    break;

                // Failure rows are plain inflated layouts; their text and click are set in the
                // binding switch.
                case 11:
                    convertView = LayoutInflater.from(context).inflate(R.layout.home_page_fail_item_view, parent,false);
                    break;
                case 25:
                    convertView = LayoutInflater.from(context).inflate(R.layout.home_page_fail_item_view_v2, parent,false);
                    break;

                // No-game rows are inflated here and get no binding later.
                case 10:
                    convertView = LayoutInflater.from(context).inflate(R.layout.home_page_no_game_view, parent, false);
                    break;
                case 24:
                    convertView = LayoutInflater.from(context).inflate(R.layout.home_page_no_game_view_v2, parent, false);
                    break;
            }
        }

        if (convertView != null) {
            // Keeps the row before any case reassigns convertView; types 11 and 25 put their retry
            // listener on it.
            final View selectView = convertView;
            switch (itemType) {
                case 0:
                    BaseRoleCardView roleView = null;
                    List<String> tempCardDatas = new ArrayList<>();
                    // The first entry of items is left out of the content list, but the count
                    // passed on still includes it. Example: items a, b, c give content b, c and a
                    // count of 3.
                    ListItem data = (ListItem) fragment.getListItem(position);
                    if (data.items != null) {
                        tempCardDatas = data.items;
                    }
                    if (convertView instanceof BaseRoleCardView) {
                        roleView = (BaseRoleCardView) convertView;
                        // A recycled card is kept only when its style equals the current card
                        // style; otherwise a new card is built without a parent.
                        if (roleView.getRoleType() == mCardStyle) {
                            roleView = (BaseRoleCardView) convertView;
                        } else {
                            roleView = BaseRoleCardView.createCard(type, mCardStyle, context);
                        }
                    } else {
                        roleView = BaseRoleCardView.createCard(type, mCardStyle, context);
                    }

                    HomePageState homePageState = fragment.getPageInfo();
                    // The page counts as the owner's when lastUpdateTime equals expireTime.
                    boolean isOwner = (homePageState.lastUpdateTime == homePageState.expireTime);
                    roleView.setOwnerView(isOwner);
                    roleView.setHomePageFragment(fragment);
                    roleView.setListener(listener);
                    roleView.setSelfCard(flag);
                    roleView.setListener((RoleCardListener) listener);

                    List<Object> contentData = new ArrayList<>();
                    for (int index = 1; index < tempCardDatas.size(); index++) {
                        contentData.add(tempCardDatas.get(index));
                    }

                    // For an owner page with flag false, a LoadingHint is appended after the
                    // copied items.
                    if (isOwner && !flag) {
                        LoadingHint loadingHint = new LoadingHint();
                        contentData.add(loadingHint);
                    }

                    // With null or empty items, setCardData is not called at all.
                    if (tempCardDatas.size() > 0) {
                        roleView.setCardData(fragment.getCardJson(), type, tempCardDatas.size(), position, contentData);
                    }
                    // Clears the plain tag that type 28 sets to "no_role" on the incoming view.
                    convertView.setTag(null);
                    roleView.bindClickListener();
                    convertView = roleView;
                    break;

                case 3:
                case 20:
                    BaseHonorView honorView = null;
                    if (convertView instanceof BaseHonorView) {
                        honorView = (BaseHonorView) convertView;
                    }else {
                        // Item type 3 builds with mode 1 and type 20 with mode 2. The first switch
                        // builds type 20 with mode 2 and type 3 without a mode.
                        honorView = BaseHonorView.create(context, type, parent, itemType == 3 ? 1 : 2);
                    }
                    if (honorView != null) {
                        honorView.setFragment(fragment);
                        // Receives the incoming row, which is a different view from honorView when
                        // a new one was just built.
                        honorView.setConvertView(convertView);
                        convertView = honorView;
                    }
                    break;
                case 6:
                case 22:
                    BaseBattleView battleView = null;
                    if (convertView instanceof BaseBattleView) {
                        battleView = (BaseBattleView) convertView;
                    }else if (itemType == 6){
                        battleView =  BaseBattleView.create(activity, context, type, parent, 1);
                    }else {
                        battleView =  BaseBattleView.create(activity, context, type, parent, 2);
                    }
                    if (battleView != null) {
                        battleView.setFragment(fragment);
                        // lastPosition is passed before position. For type 22 rows it is the
                        // position following the non-22 row before their run.
                        battleView.bind(lastPosition, position, convertView);
                        convertView = battleView;
                    }
                    break;
                case 5:
                case 21:
                    BaseBattleTitleView titleView = null;
                    if (convertView instanceof  BaseBattleTitleView) {
                        titleView = (BaseBattleTitleView) convertView;
                    } else {
                        // Types 5 and 21 use the same factory with no mode.
                        titleView = BaseBattleTitleView.create(context, type, parent);
                    }
                    if (titleView != null) {
                        titleView.setFragment(fragment);
                        titleView.setConvertView(convertView);
                        convertView = titleView;
                    }
                    break;
                case 19:
                case 26:
                    BaseBattleHiddenView hiddenView = null;
                    if (!(convertView instanceof BaseBattleHiddenView)) {
                        hiddenView = BaseBattleHiddenView.create(context, type, parent);
                    } else {
                        hiddenView = (BaseBattleHiddenView) convertView;
                    }
                    if (hiddenView != null) {
                        hiddenView.setFragment(fragment);
                        // Bound with the position and the incoming row.
                        hiddenView.bind(position, convertView);
                        convertView = hiddenView;
                    }
                    break;
                case 11:
                case 25:
                    ListItem item = (ListItem) fragment.getListItem(position);
                    TextView failTextView = (TextView) convertView.findViewById(R.id.fail_text);
                    // Shows the item's subtitle when it is non-empty, otherwise the built-in
                    // fallback text.
                    failTextView.setText(TextUtils.isEmpty(item.subtitle) ? "加载失败，请点击重试~" : item.subtitle);
                    // A tap anywhere on the row calls fragment.retry(); each bind sets a new
                    // listener.
                    selectView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            fragment.retry();
                        }
                    });
                    break;
                case 28:
                    List<String> cardDatas = new ArrayList<>();
                    ListItem listItem = (ListItem) fragment.getListItem(position);
                    if (listItem.items != null) {
                        cardDatas = listItem.items;
                    }

                    BaseRoleCardView hasRoleView = null;
                    if (convertView instanceof BaseRoleCardView) {
                        hasRoleView = (BaseRoleCardView) convertView;
                    } else {
                        hasRoleView = BaseRoleCardView.createCard(type, mCardStyle, context);
                    }
                    // The "no_role" marker goes on the incoming view before it is replaced by
                    // hasRoleView.
                    convertView.setTag("no_role");
                    hasRoleView.setHomePageFragment(fragment);
                    // Card position is the screen width minus the fragment's padding width.
                    hasRoleView.setCardPosition(DisplayUtil.getScreenWidth(context) - fragment.getPaddingWidth());

                    HomePageState state = fragment.getPageInfo();
                    hasRoleView.setOwnerView(state.lastUpdateTime == state.expireTime);
                    List<Object> homePageData = new ArrayList<>();
                    // Uses the same owner rule as type 0, but the content holds only the optional
                    // LoadingHint. The first item is passed as the card data in place of
                    // fragment.getCardJson(). Example: items x, y give card data x, a count of 2
                    // and content that is empty or the hint alone.
                    if( state.lastUpdateTime == state.expireTime && !flag) {
                        LoadingHint loadingHint = new LoadingHint();
                        homePageData.add(loadingHint);
                    }

                    if (cardDatas.size() > 0) {
                        hasRoleView.setCardData(cardDatas.get(0), type, cardDatas.size(), position, homePageData);
                    }

                    convertView = hasRoleView;
                    break;

                case 10:
                case 24:
                    break;
            }
            // Tags the row with the adapter type so a later call keeps it rather than rebuilding
            // it.
            convertView.setTag(R.id.homepage_convertview, type);
        }
        // Returns null when the item type is not listed and no view was recycled.
        return convertView;
    }
}
