/*
 * Shows an install page whose background is loaded from the "XUANWU_BG_URL" extra when that extra
 * is non-empty. A tap on the install button takes one of three paths, depending on the current
 * game's package url.
 */
package com.tencent.gamehelper.ui.xuanwu;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.update.AppDownloader;

/** The game's install page ("XUANWU_BG_URL" its picture): installs the package fetched ahead. */
public class XuanWuAPKActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xuanwu_apk);
        String background = getIntent().getStringExtra("XUANWU_BG_URL");
        if (!TextUtils.isEmpty(background)) {
            ImageLoader.getInstance().displayImage(background, (ImageView) findViewById(R.id.xuanwu_background));
        }
        findViewById(R.id.xuanwu_install).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                install();
            }
        });
    }

    private void install() {
        GameItem game = AccountMgr.getInstance().getCurrentGameInfo();
        // url is null both when there is no current game and when its param has no "apkUrl", so
        // game is non-null in the last branch.
        String url = game == null ? null : XuanWuDownloadAPKManager.getApkUrl(game.f_gameId);
        if (url == null) {
            showToast(getString(R.string.no_support_function));
        } else if (AppDownloader.isApkDownloaded(url)) {
            new AppDownloader(this, 1, url, "", false).installApk();
        } else {
            // startDownload returns at once for a url already being fetched or already downloaded,
            // so repeated taps only repeat the toast.
            XuanWuDownloadAPKManager.startDownload(game.f_gameId);
            showToast(getString(R.string.xuanwu_downloading));
        }
    }
}
