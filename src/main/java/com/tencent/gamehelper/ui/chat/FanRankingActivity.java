/*
 * Hosts a FanRankingFragment, forwarding the GROUP_ID extra (default 0) as its argument.
 */
package com.tencent.gamehelper.ui.chat;

import android.os.Bundle;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.pubgm.R;

public class FanRankingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_main_content);
        setTitle("粉丝贡献");
        long groupId = getIntent().getLongExtra("GROUP_ID", 0);
        FanRankingFragment rankingFragment = new FanRankingFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("GROUP_ID", groupId);
        rankingFragment.setArguments(bundle);
        // Added only on first creation; on recreation the fragment manager restores the earlier
        // fragment itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, rankingFragment).commitAllowingStateLoss();
        }
    }
}
