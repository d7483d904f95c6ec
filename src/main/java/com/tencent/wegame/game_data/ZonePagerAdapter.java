/*
 * Supplies one OverviewBattleFragment per zone to a ViewPager, each titled with its zone name.
 * setZones and setUserAndRole must be called before the adapter is attached, because getCount and
 * getItem read those fields.
 */
package com.tencent.wegame.game_data;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.tencent.wegame.common.utils.StringUtils;
import com.tencent.wegame.game_data.pb.ZoneIdInfo;

import java.util.List;

class ZonePagerAdapter extends FragmentPagerAdapter {
    private List<ZoneIdInfo> zones;

    private String userId;
    private String roleId;

    ZonePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {

        // FragmentPagerAdapter calls this only when it holds no fragment for the position; the
        // bundle keys must match those read in OverviewBattleFragment.onCreate.
        OverviewBattleFragment fragment = new OverviewBattleFragment();
        Bundle b = new Bundle();
        b.putInt("zoneId", zones.get(position).zone_id);
        b.putString("zoneName", StringUtils.safe(zones.get(position).zone_name));
        b.putString("userId", userId);
        b.putString("roleId", roleId);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public int getCount() {
        return zones.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return StringUtils.safe(zones.get(position).zone_name);
    }

    public void setZones(List<ZoneIdInfo> zones) {
        this.zones = zones;
    }

    void setUserAndRole(String userId, String roleId) {
        this.userId = userId;
        this.roleId = roleId;
    }
}
