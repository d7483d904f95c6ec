package com.tencent.gamehelper.profile.common;

import android.content.Context;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.pg.profile.PGWeaponDetailActivity;
import com.tencent.wegame.pubg.profile.PUBGWeaponDetailActivity;
import com.tencent.wegame.pubg.profile.ProfileManager2;

/**
 * The common profile's weapon detail: like CommonProfileActivity it records the current game and
 * the profile area, then opens the weapon's detail (the PG screen for games 20004 and 20005).
 */
public class CommonWeaponDetailActivity extends PUBGWeaponDetailActivity {

    public static void launch(Context context, String weaponId, int areaId) {
        if (context == null) {
            return;
        }
        GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
        ProfileManager2.getInstance().setProfileInfo(gameItem == null ? -1 : gameItem.f_gameId, areaId);
        if (gameItem != null && (gameItem.f_gameId == 20004 || gameItem.f_gameId == 20005)) {
            PGWeaponDetailActivity.start(context, weaponId);
        } else {
            launch(context, weaponId, CommonWeaponDetailActivity.class);
        }
    }
}
