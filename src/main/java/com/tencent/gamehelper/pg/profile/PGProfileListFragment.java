/*
 * Flat profile list for this game: it differs from ProfileListFragment only by using the shared
 * PGWeaponProfileConfig singleton and this game's image placeholder.
 */
package com.tencent.gamehelper.pg.profile;

import com.tencent.gamehelper.pubgm.R;
import com.tencent.wegame.pubg.profile.ProfileConfig;
import com.tencent.wegame.pubg.profile.ProfileListFragment;

public class PGProfileListFragment extends ProfileListFragment {

    @Override
    protected ProfileConfig getProfileConfig() {
        return PGWeaponProfileConfig.getInstance();
    }

    @Override
    protected int getPlaceholderRes() {
        return R.drawable.small_deep_common_placeholder_pg;
    }
}
