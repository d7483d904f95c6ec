package com.tencent.gamehelper.ui.xuanwu;

import android.text.TextUtils;

import com.tencent.gamehelper.global.GameInitializer;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.storage.GameStorage;
import com.tencent.gamehelper.update.AppDownloader;

import org.json.JSONObject;

/**
 * Fetches a game's own install package ahead of time when its config names one ("apkUrl" and
 * "apkMd5" in the game's param), on wifi only, so XuanWuAPKActivity can install it at once.
 */
public class XuanWuDownloadAPKManager {
    private static AppDownloader downloader;
    private static String downloadingUrl;

    /** The install package url of the game, or null when it has none. */
    public static String getApkUrl(int gameId) {
        JSONObject param = getParam(gameId);
        String url = param == null ? null : param.optString("apkUrl");
        return TextUtils.isEmpty(url) ? null : url;
    }

    private static JSONObject getParam(int gameId) {
        GameItem game = GameStorage.getInstance().getItemByGameId(gameId);
        if (game == null || TextUtils.isEmpty(game.f_param)) {
            return null;
        }
        try {
            return new JSONObject(game.f_param);
        } catch (Exception e) {
            return null;
        }
    }

    public static synchronized void startDownload(int gameId) {
        String url = getApkUrl(gameId);
        if (url == null || url.equals(downloadingUrl) || AppDownloader.isApkDownloaded(url)) {
            return;
        }
        destroy();
        JSONObject param = getParam(gameId);
        downloader = new AppDownloader(GameInitializer.getInstance().getContext(), 2, url,
                param == null ? "" : param.optString("apkMd5"), true);
        downloader.setRefreshListener(new AppDownloader.DownloadRefreshListener() {
            @Override
            public void updateProgress(double progress, double speed) {
            }

            @Override
            public void onDownloadSuccess() {
                synchronized (XuanWuDownloadAPKManager.class) {
                    downloadingUrl = null;
                }
            }

            @Override
            public void onError(int error) {
                synchronized (XuanWuDownloadAPKManager.class) {
                    downloadingUrl = null;
                }
            }

            @Override
            public void onSegmentsDone() {
                // every thread stopped (a pause): the package is not being fetched any more
                synchronized (XuanWuDownloadAPKManager.class) {
                    downloadingUrl = null;
                }
            }
        });
        downloadingUrl = url;
        downloader.startDownload();
    }

    public static synchronized void destroy() {
        if (downloader != null) {
            downloader.pauseDownload();
            downloader.unregisterNetworkReceiver();
            downloader = null;
        }
        downloadingUrl = null;
    }
}
