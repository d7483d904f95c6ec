/*
 * Hosts PreventFragment in the shared content frame. The fragment is added only when
 * savedInstanceState is null, so a recreated activity keeps the restored fragment instead of
 * adding another.
 */
package com.tencent.gamehelper.ui.window;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.pubgm.R;

public class PreventActivity extends BaseActivity
{
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_content);

        FragmentManager fragmentManager = getSupportFragmentManager();

        PreventFragment fragment = new PreventFragment();

        if (savedInstanceState == null) {
            fragmentManager.beginTransaction().add(R.id.content_frame, fragment).commitAllowingStateLoss();
        }
    }
}
