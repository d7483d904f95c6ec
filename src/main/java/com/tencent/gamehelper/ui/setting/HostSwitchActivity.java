/*
 * Lets the user choose between two server hosts, stored as an int under KEY_HOST_TYPE in
 * GlobalPrefs. onCreate checks the button that matches the stored value; each later change writes
 * the new value at once and shows a restart toast.
 */
package com.tencent.gamehelper.ui.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.global.GlobalPrefs;
import com.tencent.gamehelper.pubgm.R;

/**
 * Debug builds' server choice: the host type that ServerConfig reads ("KEY_HOST_TYPE": 3 the
 * staging server, anything else QA). The choice holds from the next start of the app.
 */
public class HostSwitchActivity extends BaseActivity {
    public static final String KEY_HOST_TYPE = "KEY_HOST_TYPE";
    public static final int HOST_QA = 0;
    public static final int HOST_STAGING = 3;

    public static void launch(Activity activity) {
        activity.startActivity(new Intent(activity, HostSwitchActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_host_switch);
        setTitle(getString(R.string.switch_host));
        RadioGroup group = (RadioGroup) findViewById(R.id.host_group);
        // Any stored value other than HOST_STAGING checks the QA button.
        int type = GlobalPrefs.getInstance().getInt2(KEY_HOST_TYPE);
        ((RadioButton) findViewById(type == HOST_STAGING ? R.id.host_staging : R.id.host_qa)).setChecked(true);
        // The listener is attached after the initial setChecked, so opening the screen neither
        // writes the preference nor shows the toast.
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Only the staging button stores 3; any other checked id stores HOST_QA, 0.
                GlobalPrefs.getInstance().putInt2(KEY_HOST_TYPE, checkedId == R.id.host_staging ? HOST_STAGING : HOST_QA);
                showToast(getString(R.string.switch_host_restart));
            }
        });
    }
}
