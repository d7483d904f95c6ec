package com.tencent.gamehelper.about;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.MainApplication;
import com.tencent.gamehelper.device.DeviceInfo;
import com.tencent.gamehelper.global.GameInitializer;
import com.tencent.gamehelper.global.ServerConfig;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.report.GameStatReporter;
import com.tencent.gamehelper.utils.Callback;
import com.tencent.gamehelper.utils.ClickThrottle;
import com.tencent.gamehelper.utils.ViewUtils;
import com.tencent.gamehelper.webview.WebViewActivity;

public class AboutActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before initViews, because its findViewById calls only find views in the
        // inflated layout.
        setContentView(R.layout.activity_about);
        initViews();
        // Runs on every onCreate, so each new instance of this screen reports the event once.
        GameStatReporter.reportEvent20301();
    }

    private void initViews() {
        // DeviceInfo returns a cached name; if the package lookup failed it is empty and the label
        // shows just "V".
        String versionCode = DeviceInfo.getInstance().getVersionName();
        ((TextView) findViewById(R.id.tgt_about_tv_version)).setText("V" + versionCode);
        setTitle(getString(R.string.about));
        ((TextView) findViewById(R.id.tgt_about_copyright)).setText(ViewUtils.getCopyright(true));
        findViewById(R.id.tgt_about_tv_protocal).setOnClickListener(this);
        // 连续点击logo 5次（3秒内）显示版本调试信息
        new ClickThrottle().attach(findViewById(R.id.tgt_about_logo), 5, 3000, new Callback() {
            @Override
            public void callback(Object... arg) {
                // Any failure while collecting the three values is swallowed, so the toast is
                // skipped instead of the tap handler crashing.
                try {
                    showToast("VersionCode : " + DeviceInfo.getInstance().getVersionCode() + "  TinKerId : " + MainApplication.getTinkerId() + "  Channel : " + GameInitializer.getInstance().getChannelId());
                } catch (Throwable e) {
                    return;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the agreement link registers this listener; any other view id falls through and
        // does nothing.
        switch (v.getId()){
            case R.id.tgt_about_tv_protocal:
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("key_webview_title", getString(R.string.about_protocal_title));
                String protocalUrl;
                // Two app ids have their own agreement URLs; every other id formats the generic
                // URL resource with the argument 20005.
                if (ServerConfig.appId == 10002) {
                    protocalUrl = getString(R.string.about_wuxia_protocal_url);
                } else if(ServerConfig.appId == 10012){
                    protocalUrl = getString(R.string.about_nizhan_protocal_url);
                } else {
                    protocalUrl = getString(R.string.about_protocal_url, 20005);
                }
                intent.putExtra("open_url", protocalUrl);
                startActivity(intent);
                break;
        }
    }
}
