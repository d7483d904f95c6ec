/*
 * Hosts InfoFragment in the fragment container of a plain layout.
 */
package com.tencent.gamehelper.ui.information;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.pubgm.R;

public class InfoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_main_content);

        // Adds the fragment only on a fresh start; after re-creation the FragmentManager restores
        // the existing one, so no duplicate is added.
        if (savedInstanceState == null) {
            final FragmentManager fragmentManager = getSupportFragmentManager();

            InfoFragment infoFragment = new InfoFragment();

            fragmentManager.beginTransaction().add(R.id.fragment_container, infoFragment).commitAllowingStateLoss();
        }
    }
}
