/*
 * Runs map archive downloads inside an Android service driven by intent commands, with one
 * Downloader per map name. A start, restart or update command queues work on the high-priority
 * pool. That work clears the old unpacked folder and fetches the archive to map.zip; on success it
 * checks the archive, unzips it into map_res and updates the offline record's version. Progress
 * and finish are posted on the event bus with the map name, which the item views match against
 * their own. Each finished download removes its Downloader, and the service stops itself once none
 * remain.
 */
package com.tencent.wegame.map.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.tencent.common.log.TLog;
import com.tencent.common.threadutil.BackgroundExecutor;
import com.tencent.common.threadutil.DirManager;
import com.tencent.wegame.common.downloader.Downloader;
import com.tencent.wegame.common.eventbus.EventBus;
import com.tencent.wegame.common.thread.ThreadPoolManager;
import com.tencent.wegame.common.utils.BitmapFileUtils;
import com.tencent.wegame.common.utils.CollectionUtils;
import com.tencent.wegame.common.utils.ZipUtils;
import com.tencent.wegame.greendao.dao.MapOffLineInfo;
import com.tencent.wegame.map.MapOffLineManager;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class WGMapDownloadService extends Service {
    private static final String TAG = "mapdev|" + WGMapDownloadService.class.getSimpleName();
    /**
     * Keyed by map name. getDownloader adds entries and onComplete removes them, stopping the
     * service once the map is empty; a stop command only reaches maps still listed here.
     */
    private Map<String, Downloader> downloaders = new HashMap<>();

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (intent != null) {

            String operate = intent.getStringExtra("MAP_OPERATE");
            String mapName = intent.getStringExtra("MAP_NAME");
            // A missing version extra reads as 0, which becomes the record's offline version after
            // a successful unzip, and the item view then shows the map as not downloaded.
            int mapVersion = intent.getIntExtra("MAP_VERSION", 0);
            String mapUrl = intent.getStringExtra("MAP_URL");
            TLog.d(TAG, "onStartCommand, operate=" + operate + " appname=" + mapName + " version=" + mapVersion);
            // Start, restart and update all run the same download path.
            if ("start".equals(operate)) {

                startDownload(mapName, mapUrl, mapVersion);

            } else if ("stop".equals(operate)) {

                stopDownload(mapName);
            } else if ("restart".equals(operate)) {

                startDownload(mapName, mapUrl, mapVersion);

            } else if ("delete".equals(operate)) {

            } else if ("update".equals(operate)) {

                startDownload(mapName, mapUrl, mapVersion);
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private Downloader getDownloader(String mapName, String mapUrl) {
        Downloader downloader = downloaders.get(mapName);
        if (downloader == null) {
            // mapUrl is used as a format pattern with the map name as its argument, so a URL
            // holding a stray % would make String.format throw. The instance is reused until
            // onComplete removes it.
            downloader = Downloader.DownloaderFactory.create(String.format(mapUrl, mapName), true);
            downloaders.put(mapName, downloader);
        }

        return downloader;
    }

    private void startDownload(String mapName, String mapUrl, int mapVersion) {
        ThreadPoolManager.getInstance().postHighPriority(new Runnable() {
            @Override
            public void run() {
                File cacheFile = new File(DirManager.getMapDir(mapName) + "/map.zip");
                File resFile = new File(DirManager.getMapDir(mapName) + "/map_res");
                // The old unpacked tree is removed before fetching, so the map has no local tiles
                // until the new archive has been unzipped.
                if (resFile.exists()) {
                    boolean deleteSuccess = BitmapFileUtils.deleteFile(DirManager.getMapDir(mapName) + "/map_res");
                    TLog.w(TAG, "old map_res is exits, delete, success=" + deleteSuccess);
                }
                Downloader downloader = getDownloader(mapName, mapUrl);
                try {
                    downloader.setCacheEnabled(true);
                    downloader.fetch(cacheFile, true, new Downloader.DownloadListener2<File>() {

                        @Override
                        public void onStart(String url) {
                            EventBus.getInstance().post("map_download_start", mapName);
                        }

                        @Override
                        public void onProgress(String url, float percent) {

                            // The name travels with the percent so that listeners can ignore other
                            // maps; the percent is boxed as a Float, which MapItemView casts back.
                            HashMap<String, Object> mapProgress = new HashMap<String, Object>(){
                                {
                                    put("param_download_name", mapName);
                                    put("param_download_rate", percent);
                                }
                            };

                            EventBus.getInstance().post("map_download_rate", mapProgress);
                        }

                        @Override
                        public void onComplete(String url, Downloader.ResultCode code, File file) {
                            // A null code or file skips everything below, including the finish
                            // event and the removal from downloaders.
                            if (code != null && file != null) {
                                if (code.equals(Downloader.ResultCode.SUCCESS)) {
                                    try{
                                        // The entry check runs before unzip, so a rejected archive
                                        // is never extracted, the zip file stays on disk and the
                                        // record keeps its old version.
                                        checkZipEntries(file, resFile);
                                        ZipUtils.unzip(file.getPath(), resFile.getPath(), null);
                                        BitmapFileUtils.deleteFile(cacheFile.getPath());
                                        // The record is keyed by the map name passed in, which
                                        // must equal the map id used when the record was saved.
                                        // It is saved on the UI thread after the progress saves
                                        // that the item views posted there, so none overwrites it.
                                        BackgroundExecutor.post(new Runnable() { @Override public void run() {
                                        // Resetting the percent to 0 makes refreshState stop
                                        // showing the paused state and compare versions instead.
                                        MapOffLineInfo mapOffLineInfo = MapOffLineManager.getInstance().queryByMapId(mapName);
                                        if (mapOffLineInfo != null) {
                                            mapOffLineInfo.setMapPercent(0);
                                            mapOffLineInfo.setMapOffLineVersion(mapVersion);
                                            TLog.d(TAG, "setMapOffLineVersion, version=" + mapVersion);
                                            MapOffLineManager.getInstance().save(mapOffLineInfo);
                                        } else {
                                            TLog.e(TAG, "MapOffLineInfo is null");
                                        }
                                        } });

                                    }catch (IOException e) {
                                        TLog.e(TAG, "onDownloadFinished, error, MAP_OFFLINE_READY = false");
                                        e.printStackTrace();
                                    }
                                }

                                // This is posted for every non-null result, successful or not, so
                                // views refresh even after a failed download.
                                EventBus.getInstance().post("map_download_finish", mapName);
                                downloaders.remove(mapName);
                                if (CollectionUtils.isEmpty(downloaders)) {
                                    WGMapDownloadService.this.stopSelf();
                                }
                            }

                        }

                    });

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        });
    }

    /**
     * Resolves every entry against destDir and requires its canonical path to be destDir itself or
     * a path inside it. The separator in the prefix keeps a sibling such as map_res2 from passing.
     * With destDir /d/map_res, the entry "a/1.png" resolves to /d/map_res/a/1.png and passes,
     * while "../x" resolves to /d/x and throws.
     */
    private static void checkZipEntries(File zip, File destDir) throws IOException {
        String destCanonical = destDir.getCanonicalPath();
        String destPrefix = destCanonical + File.separator;
        ZipFile zipFile = new ZipFile(zip);
        try {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                String entryPath = new File(destDir, entry.getName()).getCanonicalPath();
                if (!entryPath.equals(destCanonical) && !entryPath.startsWith(destPrefix)) {
                    throw new IOException("Zip entry outside target dir: " + entry.getName());
                }
            }
        } finally {
            // Closing in finally releases the archive handle even when an entry is rejected.
            zipFile.close();
        }
    }

    private void stopDownload(String mapName) {
        // The Downloader is stopped but not removed here; removal happens only in onComplete.
        Downloader downloader = downloaders.get(mapName);
        if (downloader != null) {
            downloader.stop();
        } else {
            TLog.e(TAG, "no download in download map");
        }
    }
}
