/*
 * Profile home fragment that reuses PUBGProfileMainFragment and only changes where its
 * ProfileConfig comes from: the game id and profile type currently held by ProfileManager2.
 */
package com.tencent.gamehelper.profile.common;

import com.tencent.wegame.pubg.profile.PUBGProfileMainFragment;
import com.tencent.wegame.pubg.profile.ProfileConfig;
import com.tencent.wegame.pubg.profile.ProfileManager2;

/**
 * 游戏档案首页
 */
public class CommonProfileMainFragment extends PUBGProfileMainFragment {

    private static final String tag = CommonProfileMainFragment.class.getSimpleName();


    @Override
    protected ProfileConfig createProfileArgs() {
        return ProfileConfig.getInstance(ProfileManager2.getInstance().getGameId(), ProfileManager2.getInstance().getProfileType());
    }
}
