/*
 * Profile configuration for this game, shared as one lazily built singleton. The detail, compare
 * and list screens and fragments all get it through getInstance. It fixes game id 20004 and the
 * area id current at creation time, and returns this game's layout names and checkbox drawable
 * names.
 */
package com.tencent.gamehelper.pg.profile;

import com.tencent.wegame.pubg.profile.ProfileConfig;
import com.tencent.wegame.pubg.profile.ProfileManager2;

public class PGWeaponProfileConfig extends ProfileConfig {
    /**
     * volatile lets the unsynchronized first null check see a fully published reference in this
     * double-checked lock.
     */
    private static volatile ProfileConfig instance;

    public static ProfileConfig getInstance() {
        if (instance == null) {
            // Synchronizes on the lock shared through ProfileConfig, so any other code locking it
            // competes for the same monitor.
            synchronized (ProfileConfig.lock) {
                if (instance == null) {
                    instance = new PGWeaponProfileConfig();
                    // The area id is read from ProfileManager2 only once, here. Later calls return
                    // this instance without reading it again.
                    instance.setGameAndArea(20004, ProfileManager2.getInstance().getAreaId());
                }
            }
        }
        return instance;
    }

    @Override
    public String getWeaponDetailLayout() {
        return "weapon_detail_v2_pg";
    }

    @Override
    public String getCompareItemLayout() {
        return "weapon_compare_item_v2_pg.xml";
    }

    @Override
    public String getCompareHeaderLayout() {
        return "weapon_compare_header_common.xml";
    }

    @Override
    public String getCompareHeaderBarLayout() {
        return "weapon_compare_header_bar_v2_pg.xml";
    }

    @Override
    public String getCheckboxDrawable(int state) {
        String drawable;
        switch (state) {
            case 1:
                drawable = "cb_pic_checked_pg";
                break;
            case 2:
                drawable = "cb_pic_disable_pg";
                break;
            default:
                drawable = "cb_pic_unchecked_pg";
                break;

        }
        return drawable;
    }

    @Override
    public String getWeaponCompareLayout() {
        return "weapon_compare_v2_pg.xml";
    }

    @Override
    public String getWeaponHeaderLayout() {
        return "weapon_header_bar_v2_pg.xml";
    }

}
