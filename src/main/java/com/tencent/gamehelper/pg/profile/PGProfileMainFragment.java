/*
 * Main profile fragment that sets up four tabs for this game: weapons, accessories, armor and
 * tools. The tab cache keys, tab types and titles are three separate lists matched by position, so
 * reordering or adding to one needs the same change in the other two. The list and expandable
 * fragments it creates are this game's subclasses, and the config is the shared singleton.
 */
package com.tencent.gamehelper.pg.profile;

import android.content.res.Resources;
import android.util.SparseArray;

import com.tencent.gamehelper.profile.common.CommonProfileMainFragment;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.wegame.pubg.profile.ProfileConfig;
import com.tencent.wegame.pubg.profile.ProfileExpandableListFragment;
import com.tencent.wegame.pubg.profile.ProfileListFragment;

import java.util.ArrayList;
import java.util.Arrays;

public class PGProfileMainFragment extends CommonProfileMainFragment {

    @Override
    protected ProfileListFragment createListFragment() {
        // Creates the flat-list child fragment for this game.
        return new PGProfileListFragment();
    }

    @Override
    protected ProfileExpandableListFragment createExpandableFragment() {
        // Creates the expandable-list child fragment, whose adapter handles weapon rows.
        return new PGProfileExpandableListFragment();
    }

    @Override
    protected void setupNavBar() {
    }

    @Override
    protected ProfileConfig createProfileArgs() {
        return PGWeaponProfileConfig.getInstance();
    }

    @Override
    protected SparseArray<Integer> createTabLayoutIds() {
        // The double-brace form creates an anonymous SparseArray subclass whose initializer stores
        // one layout per integer key from 1 to 4.
        return new SparseArray<Integer>() {{
            put(1, R.layout.layout_profile_list_pg_weapon);
            put(2, R.layout.layout_profile_list_accessories);
            put(3, R.layout.layout_profile_list_armor);
            put(4, R.layout.layout_profile_list_decoration);
        }};
    }

    @Override
    protected ArrayList<String> defaultTabNames() {
        // The order is weapon, accessory, armor, prop. Position i here pairs with position i in
        // defaultTabTypes and loadTabTitles.
        return new ArrayList<String>(Arrays.asList(profileConfig.getWeaponCacheKey(),
                profileConfig.getAccessoryCacheKey(),
                profileConfig.getArmorCacheKey(),
                profileConfig.getPropCacheKey()));
    }

    @Override
    protected ArrayList<Integer> defaultTabTypes() {
        // Positionally matched to the cache keys above: weapon is 1, accessory 2, armor 3 and prop
        // 5.
        return new ArrayList<Integer>(Arrays.asList(1,
                2,
                3,
                5));
    }

    @Override
    protected ArrayList<String> loadTabTitles() {
        // This needs the fragment to be attached. getActivity() returns null otherwise, and the
        // call would then throw.
        Resources res = getActivity().getResources();
        return new ArrayList<String>(Arrays.asList(res.getString(R.string.profile_weapon),
                res.getString(R.string.profile_accessory),
                res.getString(R.string.profile_armor),
                res.getString(R.string.profile_tools)));
    }
}
