/*
 * Hosts the image preview screen: it shows one preview fragment in the content frame with the
 * action bar hidden, and forwards key presses to that fragment, which sets the activity result.
 */
package com.tencent.gamehelper.ui.selectimage;

import android.os.Bundle;
import android.view.KeyEvent;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.pubgm.R;

/**
 * 功能描述 : 图片预览页
 */

public class ImageScanActivity extends BaseActivity {

    private ImageScanFragment scanFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content);
        //隐藏自带的toolbar
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        // After recreation the fragment manager has already restored the fragment, so it is looked
        // up instead of adding a second copy.
        if (savedInstanceState != null) {
            scanFragment = (ImageScanFragment) getSupportFragmentManager().findFragmentById(R.id.content_frame);
        }
        if (scanFragment == null) {
            scanFragment = new ImageScanFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.content_frame, scanFragment).commitAllowingStateLoss();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (scanFragment != null) {
            scanFragment.handleKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }
}
