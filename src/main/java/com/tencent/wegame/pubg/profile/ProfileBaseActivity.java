/*
 * Base for profile screens that makes sure profileConfig is set once onCreate has run, using
 * createConfig, which subclasses can override. It also sets a fixed nav bar height on older
 * systems.
 */
package com.tencent.wegame.pubg.profile;

import android.os.Bundle;
import android.view.View;

import com.tencent.wegame.common.activity.ActivityHelper;
import com.tencent.wegame.common.activity.WGActivity;
import com.tencent.wegame.common.utils.DeviceUtils;

public class ProfileBaseActivity extends WGActivity {
    protected ProfileConfig profileConfig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (profileConfig == null) {
            profileConfig = createConfig();
        }
    }

    // Without a translucent status bar the nav bar is fixed at 44dp
    protected void addEmptyView()
    {
        if(!ActivityHelper.isKitKatOrLater())
        {
            View view = findViewById(R.id.nav_bar);
            view.getLayoutParams().height = DeviceUtils.dp2px(this, 44);
        }
    }

    /**
     * Returns the shared default config; subclasses override this to change the layouts, URLs and
     * cache keys used.
     */
    protected ProfileConfig createConfig() {
        return ProfileConfig.getDefaultInstance();
    }
}
