/*
 * The start button hands the settings screen this activity's own request code. When that screen
 * returns, the result is decided by checking the service state, then the activity closes. Leaving
 * with back before opening settings gives the platform's default RESULT_CANCELED.
 */
package com.tencent.gamehelper.ui.auxiliary;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.tencent.game.pluginmanager.accessibility.MyAccessibilityService;
import com.tencent.game.pluginmanager.accessibility.v2.PermissionGuide;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.pubgm.R;

/**
 * The guided set up: tells the user what it will do, then opens the accessibility settings. It
 * answers RESULT_OK once the helper's accessibility service is on, else RESULT_CANCELED.
 */
public class PermissionSettingGuidActivity extends BaseActivity {
    /**
     * Tells the settings screen's return apart from any other result this activity gets.
     */
    private static final int REQUEST_ACCESSIBILITY = 1;

    public static void launch(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, PermissionSettingGuidActivity.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission_setting_guid);
        setTitle(R.string.permission_setting_guid_title);
        findViewById(R.id.guid_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PermissionGuide.openAccessibilitySettings(PermissionSettingGuidActivity.this, REQUEST_ACCESSIBILITY);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_ACCESSIBILITY) {
            // The result code from settings is ignored; only whether the service is now enabled
            // counts.
            setResult(MyAccessibilityService.isEnabled(this) ? RESULT_OK : RESULT_CANCELED);
            finish();
        }
    }
}
