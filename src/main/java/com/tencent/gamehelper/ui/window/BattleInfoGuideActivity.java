/*
 * Hosts BattleInfoGuideFragment in the shared content frame. The fragment is added only on a fresh
 * start, because after recreation the fragment manager restores the earlier one and adding again
 * would stack a second copy.
 */
package com.tencent.gamehelper.ui.window;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.pubgm.R;

public class BattleInfoGuideActivity extends BaseActivity
{
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_content);

        FragmentManager fragmentManager = getSupportFragmentManager();
        BattleInfoGuideFragment fragment = new BattleInfoGuideFragment();
        if (savedInstanceState == null) {
            fragmentManager.beginTransaction().add(R.id.content_frame, fragment).commitAllowingStateLoss();
        }
    }
}
