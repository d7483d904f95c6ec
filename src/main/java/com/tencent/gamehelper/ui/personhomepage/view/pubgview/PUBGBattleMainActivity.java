/*
 * Hosts the battle fragment full screen with no navigation bar, handing it the role taken from the
 * launching intent.
 */
package com.tencent.gamehelper.ui.personhomepage.view.pubgview;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.tencent.gamehelper.pubgm.R;
import com.tencent.wegame.common.activity.WGActivity;

public class PUBGBattleMainActivity extends WGActivity
{
    @Override
    public int getContentLayoutId()
    {
        return R.layout.activity_pubg_battle_main;
    }

    @Override
    public boolean hasNavBar()
    {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Bundle arguments = new Bundle();
        String roleId = getIntentParam("role_id");
        String roleName = getIntentParam("role_name");
        String roleIcon = getIntentParam("image_url");
        // Guest mode is always true here. The role id, name and icon come from the intent
        // parameters role_id, role_name and image_url.
        PUBGBattleMainFragment.fillArguments(arguments, true, roleId, roleName, roleIcon);
        PUBGBattleMainFragment battleMainFragment = new PUBGBattleMainFragment();
        battleMainFragment.setArguments(arguments);
        battleMainFragment.setEntryParam(new PUBGBattleMainFragment.BattleMainListener()
        {
        });

        // On recreation the fragment manager restores the fragment it added before, so adding
        // again would stack a second copy. In that case the fragment built above is simply
        // dropped.
        if (savedInstanceState == null)
        {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.fl_fragment_container, battleMainFragment);
            transaction.commit();
        }
    }
}
