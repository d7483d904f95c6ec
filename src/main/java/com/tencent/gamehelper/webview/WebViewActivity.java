/*
 * Hosts a WebViewFragment and routes back presses to it before normal handling. startWebView packs
 * the URL and flags into the launching intent. onCreate adds the fragment only on a fresh start
 * and otherwise recovers it from the fragment manager.
 */
package com.tencent.gamehelper.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.pubgm.R;

public class WebViewActivity extends BaseActivity {

    BackPressInterceptor contentFragment;

    public static void startWebView(Context context, String url, boolean needProxy) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("open_url", url);
        intent.putExtra("isBack", true);
        // A non-activity context, such as the application context, has no task, so
        // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from it.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if(needProxy) {
            intent.putExtra("NEED_PROXY", true);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_main_content);
        if (savedInstanceState == null) {
            WebViewFragment fragment = new WebViewFragment();
            contentFragment = fragment;
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commitAllowingStateLoss();
        } else {
            // After recreation the framework restores the fragment itself, so it is looked up by
            // container id instead of adding a second one. The cast requires that fragment to
            // implement BackPressInterceptor.
            contentFragment = (BackPressInterceptor) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        }
    }

    @Override
    public void onBackPressed() {
        if (contentFragment != null) {
            // The fragment returns true when it has consumed the press, and only otherwise does
            // default handling run. If that throws, the activity is finished directly.
            if (!contentFragment.interceptBackPress()) {
                try {
                    super.onBackPressed();
                } catch (Exception e) {
                    finish();
                }
            }
        } else {
            try {
                super.onBackPressed();
            } catch (Exception e) {
                finish();
            }
        }
    }


    public interface BackPressInterceptor {
        boolean interceptBackPress();
    }

}
