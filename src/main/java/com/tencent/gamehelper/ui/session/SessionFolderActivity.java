/*
 * Hosts a SessionFragment in a plain container layout, passes it the SESSION_TYPE intent extra (0
 * when absent) as an argument, and sets the window title for the folder types it knows.
 */
package com.tencent.gamehelper.ui.session;

import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.pubgm.R;

/**
 * 会话文件夹，Fragment作为内嵌的子页面
 */

public class SessionFolderActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_main_content);

        int sessionType = getIntent().getIntExtra("SESSION_TYPE", 0);
        SessionFragment sessionFragment = new SessionFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("SESSION_TYPE", sessionType);
        sessionFragment.setArguments(bundle);
        // On recreation the fragment manager restores the earlier fragment itself, so adding it
        // again here would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, sessionFragment).commitAllowingStateLoss();
        }
        if(sessionType > 0){
            String title = "";
            // Types 4 to 7 map to folder titles; any other positive type leaves title empty, so
            // the default title stays.
            switch (sessionType){
                case 5:
                    title = getString(R.string.setting_battle_folder);
                    break;
                case 6:
                    title = getString(R.string.setting_live_folder);
                    break;
                case 4:
                    title = getString(R.string.setting_stranger_folder);
                    break;
                case 7:
                    title = getString(R.string.setting_self_group_folder);
                    break;
            }
            if (!TextUtils.isEmpty(title)){
                setTitle(title);
            }
        }
    }
}
