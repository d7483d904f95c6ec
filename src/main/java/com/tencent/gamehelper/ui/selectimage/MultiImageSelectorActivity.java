/*
 * Hosts the multi-image picker: it reads the picking options from the launching intent, applying
 * defaults for any that are absent, copies them under the same keys into an arguments bundle and
 * adds a picker fragment to the content frame.
 */
package com.tencent.gamehelper.ui.selectimage;

import android.content.Intent;
import android.os.Bundle;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.pubgm.R;

/**
 * 功能描述 : 多张图片选择器
 */

public class MultiImageSelectorActivity extends BaseActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content);
        setTitle("选择图片");
        Intent intent = getIntent();
        // Defaults: mode 1, at most 9 images, camera shown, 3 grid columns, category 0, preview
        // shown; time display, direct-select mode and GIF are off, and a missing category path
        // stays null.
        int mode = intent.getIntExtra("EXTRA_SELECT_MODE", 1);
        int max = intent.getIntExtra("EXTRA_SELECT_COUNT", 9);
        boolean isShow = intent.getBooleanExtra("EXTRA_SHOW_CAMERA", true);
        int column = intent.getIntExtra("EXTRA_GRIDVIEW_COLUMN", 3);
        int selectCategory = intent.getIntExtra("EXTRA_SINGLE_CATEGORY", 0);
        String categoryPath = intent.getStringExtra("EXTRA_CATEGORY_PATH");
        boolean isAllowTime = intent.getBooleanExtra("EXTRA_SHOW_TIME", false);
        boolean isShowPreview = intent.getBooleanExtra("EXTRA_SHOW_PREVIEW", true);
        boolean isDirectSelectMode = intent.getBooleanExtra("EXTRA_IS_DIRECT_SELECT_MODE", false);
        boolean isGif = intent.getBooleanExtra("EXTRA_GIF", false);
        // Built on every create but only added on a fresh start; otherwise it is discarded.
        MultiImageSelectorFragment fragment = new MultiImageSelectorFragment();
        // After recreation the fragment manager restores the fragment with its arguments, so no
        // new one is added.
        if (savedInstanceState == null) {
            Bundle bundle = new Bundle();
            bundle.putInt("EXTRA_SELECT_MODE", mode);
            bundle.putInt("EXTRA_SELECT_COUNT", max);
            bundle.putBoolean("EXTRA_SHOW_CAMERA", isShow);
            bundle.putInt("EXTRA_GRIDVIEW_COLUMN", column);
            bundle.putInt("EXTRA_SINGLE_CATEGORY", selectCategory);
            bundle.putString("EXTRA_CATEGORY_PATH", categoryPath);
            bundle.putBoolean("EXTRA_SHOW_TIME", isAllowTime);
            bundle.putBoolean("EXTRA_SHOW_PREVIEW", isShowPreview);
            bundle.putBoolean("EXTRA_IS_DIRECT_SELECT_MODE", isDirectSelectMode);
            bundle.putBoolean("EXTRA_GIF", isGif);
            fragment.setArguments(bundle);
            // commitAllowingStateLoss does not throw if state was already saved, at the risk of
            // the add being lost on restore.
            getSupportFragmentManager().beginTransaction().add(R.id.content_frame, fragment).commitAllowingStateLoss();
        }
    }
}
