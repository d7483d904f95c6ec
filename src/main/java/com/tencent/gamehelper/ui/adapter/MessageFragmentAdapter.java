package com.tencent.gamehelper.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;

import com.tencent.gamehelper.ui.contact.ChatRoomContactFragment;
import com.tencent.gamehelper.ui.contact.CircleContactFragment;
import com.tencent.gamehelper.ui.contact.FriendContactFragment;
import com.tencent.gamehelper.ui.session.SessionFragment;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The tabs of the message page, in the order of a JSON array of {id, name}: "message" is the
 * session list, "chat" the chat rooms, "friend" the friends and "circle" the circles. Tabs with
 * other ids are left out.
 */
public class MessageFragmentAdapter extends FragmentPagerAdapter {
    private final List<String> ids = new ArrayList<>();
    private final List<String> names = new ArrayList<>();
    private final List<Boolean> tips = new ArrayList<>();
    private ViewPager viewPager;

    public MessageFragmentAdapter(FragmentManager fm, JSONArray order) {
        super(fm);
        readOrder(order);
    }

    private void readOrder(JSONArray order) {
        ids.clear();
        names.clear();
        tips.clear();
        for (int i = 0; order != null && i < order.length(); i++) {
            JSONObject tab = order.optJSONObject(i);
            String id = tab == null ? "" : tab.optString("id");
            if ("message".equals(id) || "chat".equals(id) || "friend".equals(id) || "circle".equals(id)) {
                ids.add(id);
                names.add(tab.optString("name"));
                tips.add(false);
            }
        }
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    /** Lays the tabs out in a new order, keeping the tab that was shown. */
    public void updateTabOrder(JSONArray order) {
        String current = viewPager != null && viewPager.getCurrentItem() < ids.size() ? ids.get(viewPager.getCurrentItem()) : null;
        readOrder(order);
        notifyDataSetChanged();
        if (viewPager != null && current != null && ids.contains(current)) {
            viewPager.setCurrentItem(ids.indexOf(current), false);
        }
    }

    /** The position of the session tab, or -1 when there is none. */
    public int getSessionTabIndex() {
        return ids.indexOf("message");
    }

    /** Marks a tab as having something new; its title then ends with a dot. */
    public void setTabTip(int position, boolean show) {
        if (position >= 0 && position < tips.size() && tips.get(position) != show) {
            tips.set(position, show);
            notifyDataSetChanged();
        }
    }

    @Override
    public Fragment getItem(int position) {
        String id = ids.get(position);
        if ("message".equals(id)) {
            return new SessionFragment();
        } else if ("chat".equals(id)) {
            return new ChatRoomContactFragment();
        } else if ("friend".equals(id)) {
            return new FriendContactFragment();
        }
        return new CircleContactFragment();
    }

    @Override
    public long getItemId(int position) {
        return ids.get(position).hashCode();
    }

    @Override
    public int getItemPosition(Object object) {
        return PagerAdapter.POSITION_NONE;
    }

    @Override
    public int getCount() {
        return ids.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tips.get(position) ? names.get(position) + " •" : names.get(position);
    }
}
