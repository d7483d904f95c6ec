/*
 * Builds the rows of the generic home page. The fragment reports each position's row type. Types
 * other than 0 go to the shared HomePageTabView rows. Type 0 gets a role card, which is reused or
 * created, set up with the page's owner state, fragment and listener, then filled with the card
 * strings of that position's list item.
 */
package com.tencent.gamehelper.ui.personhomepage.view.commonview;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.personhomepage.entity.HomePageState;
import com.tencent.gamehelper.ui.personhomepage.entity.ListItem;
import com.tencent.gamehelper.ui.personhomepage.view.HomePageTabView;
import com.tencent.gamehelper.ui.rolecard.BaseRoleCardView;

import java.util.ArrayList;
import java.util.List;

/**
 * The home-page rows of a game without its own page: the role card (row type 0), then the rows
 * every game shares (spacer, bind-role, loading, footer).
 */
public class CommonHomePageView extends HomePageTabView {

    public CommonHomePageView(Context context, Activity activity, int type) {
        super(context, activity, type);
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        int itemType = fragment.getListItemViewType(position);
        // Row types other than 0 are built by the base tab view's getView().
        if (itemType != 0) {
            return getView(itemType, position, convertView, parent);
        }
        // A recycled view is reused only if it is a card of the fragment's current style.
        // Otherwise a new card is made for this page type and that style.
        BaseRoleCardView card = convertView instanceof BaseRoleCardView
                && ((BaseRoleCardView) convertView).getRoleType() == fragment.getCardStyle()
                ? (BaseRoleCardView) convertView
                : BaseRoleCardView.createCard(type, fragment.getCardStyle(), context, parent);
        HomePageState state = fragment.getPageInfo();
        // The card is treated as the owner's when the page state's lastUpdateTime equals its
        // expireTime.
        card.setOwnerView(state.lastUpdateTime == state.expireTime);
        card.setHomePageFragment(fragment);
        card.setListener(listener);
        ListItem item = (ListItem) fragment.getListItem(position);
        // A missing item or item list becomes an empty list. setCardData() is then skipped, so a
        // recycled card keeps the data it last showed.
        List<String> cards = item != null && item.items != null ? item.items : new ArrayList<String>();
        if (cards.size() > 0) {
            // The card count is the number of strings, and the strings are copied into a new
            // List<Object>.
            card.setCardData(fragment.getCardJson(), type, cards.size(), position, new ArrayList<Object>(cards));
        }
        card.bindClickListener();
        // The page type is stored under the homepage_convertview key.
        card.setTag(R.id.homepage_convertview, type);
        return card;
    }
}
