/*
 * Downloads an APK from one URL with several segment threads and reports progress, speed, success
 * and errors to a DownloadRefreshListener. startDownload probes the URL on a background task to
 * get its content length, checks free space and creates the target file under the update
 * directory. It then splits the length into threadCount byte ranges and starts one
 * DownloadSegmentThread per range. Segment threads send messages tagged with the URL to
 * progressHandler, which sums the bytes, derives the speed and, once all segments report an end
 * marker, checks the file's length and MD5. A broadcast receiver registered in the constructor
 * pauses or starts the download on network changes, and unregisterNetworkReceiver removes it.
 */
package com.tencent.gamehelper.update;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.util.Log;

import com.tencent.common.log.TLog;
import com.tencent.common.threadutil.DirManager;
import com.tencent.common.threadutil.TaskDispatcher;
import com.tencent.gamehelper.global.GameInitializer;
import com.tencent.gamehelper.global.GlobalPrefs;
import com.tencent.gamehelper.global.NetTools;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.report.GameStatReporter;
import com.tencent.gamehelper.utils.FileUtil;
import com.tencent.gamehelper.utils.JsonUtils;
import com.tencent.gamehelper.view.TGTToast;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class AppDownloader {
    /**
     * Set by restartDownload and handed to every segment of the next start, then cleared so that
     * later starts are not forced.
     */
    private boolean forceRestart = false;
    /**
     * Chooses which broadcasts the constructor registers for: wifi state and the stop action when
     * true, connectivity change when false.
     */
    private boolean autoDownload = false;
    private Context context;
    private int threadCount;
    /**
     * Null until the first start and replaced by each start; isDownloading and pauseDownload read
     * it to see or stop the current run.
     */
    private DownloadSegmentThread[] segments;       // 多线程下载
    private String url;                     // 下载地址
    /**
     * Expected hash compared with the finished file; the constructor turns null into an empty
     * string so the comparison never calls equals on null.
     */
    private String apkMd5 = null;
    /**
     * Set on the background task before segments start and read by verification and installApk, so
     * it stays null until a probe gets past the storage check.
     */
    private String savedPath;

    private DownloadRefreshListener refreshListener;
    /**
     * Content length from the probe request; it sets the segment ranges, the progress denominator
     * and the expected final file length.
     */
    private int fileSize;

    /**
     * Changed and read only in the wifi branch of the receiver; volatile because the delayed start
     * runnable reads it again after one second.
     */
    private volatile boolean networkAllowed = true;
    /**
     * Makes a burst of failure messages from several segments pause and report only once per
     * start; startDownload clears it.
     */
    private boolean failed = false;

    /**
     * The counters below belong to this single handler instance, so every start of this downloader
     * shares them.
     */
    @SuppressLint("HandlerLeak")
    private Handler progressHandler = new Handler() {
        // Byte total at the last speed sample; its difference to downloadedBytes is what arrived
        // since that sample.
        int lastBytes = 0;
        int downloadedBytes = 0;

        // Counts segments that sent an end marker; reset when it reaches threadCount or on
        // failure.
        int finishedCount = 0;
        long lastTime = 0;
        double speed = 0;

        @Override
        public void handleMessage(Message msg) {

            // Every message carries the URL in obj, and anything for another URL is dropped.
            if(!url.equals((String) msg.obj)) {
                return;
            }

            if (msg.what == DownloadSegmentThread.MSG_PROGRESS) {
                downloadedBytes += msg.arg1;
                long currentTime = System.currentTimeMillis();
                long timeInterval = currentTime - lastTime;
                // Fraction of the file done, e.g. 2500 of 10000 bytes gives 0.25.
                double progress = downloadedBytes*1.0 / fileSize;
                if (timeInterval < 1000) { //没有过秒，即时不刷新速度，防止过大
                    refreshListener.updateProgress(progress, speed);
                } else {
                    // Example: 512000 bytes since the last sample over 2000 ms gives 512000/1024 =
                    // 500 KB over 2 s, so 250 K/s.
                    speed = (downloadedBytes - lastBytes)*1.0/1024 / (timeInterval*1.0/1000); //过秒，则可以用这秒内的新增下载量来计算速度
                    refreshListener.updateProgress(progress, speed);
                    lastBytes = downloadedBytes;
                    lastTime = System.currentTimeMillis();
                }


                // arg2 1111 marks the end of a segment. The file is checked only after threadCount
                // of these have arrived, and it passes only if it exists, its length equals
                // fileSize and its MD5 matches apkMd5.
                if (msg.arg2 == 1111) {
                    finishedCount++;
                    if (finishedCount == threadCount) {
                        finishedCount = 0;
                        File apkFile = new File(savedPath);
                        String getFileMd5 = FileUtil.getFileMd5(apkFile);
                        Log.i("update_dev", "apkMD5:" + apkMd5 + ", getFileMd5:" + getFileMd5 + ", mSavedPath:"+ savedPath + ", exist:"+apkFile.exists() + ", filelenght:"+apkFile.length());
                        if (apkFile.exists() && apkFile.length() == fileSize && apkMd5.equals(getFileMd5)) {
                            refreshListener.onDownloadSuccess();
                        }else {
                            // A bad file clears the byte count, the file and this URL's stored
                            // offsets, so the next start begins from zero.
                            downloadedBytes = 0;
                            TLog.i("DownloadTools","Download fail! file.length():"+apkFile.length()+", file will be delete");
                            apkFile.delete();
                            DownloadProgressStore.getInstance().removeProgress(url);
                            refreshListener.onError(4);
                        }
                    }
                } else if (msg.arg2 == 1112) {
                    // arg2 1112 is counted the same way, but once all segments send it the
                    // listener gets onSegmentsDone without any file check.
                    finishedCount++;
                    if (finishedCount == threadCount) {
                        finishedCount = 0;
                        refreshListener.onSegmentsDone();
                    }
                }

            } else if (msg.what == DownloadSegmentThread.MSG_FAILED) {
                // A failure in any segment pauses every segment, so the run fails as a whole with
                // error 3.
                if (!failed) {
                    failed = true;
                    finishedCount = 0;
                    pauseDownload();
                    refreshListener.onError(3);
                    GameStatReporter.reportEvent20305();
                }

            } else if (msg.what == DownloadSegmentThread.MSG_STOPPED) {

            }

        }

    };

    /**
     * Reacts to the broadcasts chosen in the constructor; every branch only pauses, except the
     * wifi-connected branch, which may start a download.
     */
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                if (intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")) {
                    int networkType = NetTools.getInstance().getNetworkType();
                    // Network type 0 pauses the segments and reports error 2 to the listener if
                    // one is set.
                    if (networkType == 0) {
                        pauseDownload();
                        if (refreshListener != null) {
                            refreshListener.onError(2);
                        }
                    }
                } else if (intent.getAction().equals("android.net.wifi.STATE_CHANGE")) {// wifi连接上与否
                    NetworkInfo info = intent.getParcelableExtra("networkInfo");
                    if (info != null) {
                        if (info.getState() == NetworkInfo.State.CONNECTED) {
                            // Acts only when the wifi auto download preference is on, and only on
                            // the change from not allowed to allowed, so repeated CONNECTED
                            // broadcasts don't start twice.
                            if (GlobalPrefs.getInstance().getBooleanOrDefault("startWifiAutoDownload", false) && !networkAllowed) {
                                networkAllowed = true;

                                // The start waits 1000 ms and is skipped if a disconnect cleared
                                // networkAllowed in that time; startDownload also does nothing
                                // while segments are still running.
                                GameInitializer.getInstance().getHandler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (networkAllowed) {
                                            startDownload();
                                        }
                                    }
                                }, 1000);

                                Log.i("update_dev", "wifi connect. mBroadcastReceiver: " + networkReceiver);
                            }
                        } else if (GlobalPrefs.getInstance().getBooleanOrDefault("startWifiAutoDownload", false) && networkAllowed) { // wifi马上就要断开(已经断开)
                            networkAllowed = false;
                            pauseDownload();
                            Log.i("update_dev", "wifi dis-connect. mBroadcastReceiver:" + networkReceiver);
                        }
                    }
                } else if (intent.getAction().equals("ACTION_STOP_WIFI_AUTO_DOWNLOAD")) {
                    // Only pauses; networkAllowed is left unchanged.
                    Log.i("update_dev", "STOP_WIFI_AUTO_DOWNLOAD!");
                    pauseDownload();
                }
            }
        }
    };

    /**
     * Registers networkReceiver on the given context at once, so each instance needs a matching
     * unregisterNetworkReceiver call.
     */
    public AppDownloader(Context context, int threadCount, String url, String apkMd5, boolean autoDownload) {
        this.context = context;
        this.threadCount = threadCount;
        this.url = url;
        this.apkMd5 = apkMd5;

        if (this.apkMd5 == null) {
            this.apkMd5 = "";
        }

        this.autoDownload = autoDownload;
        Log.i("update_dev", "isAutoDownload:" + this.autoDownload+", context:"+context);
        if (this.autoDownload) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.net.wifi.STATE_CHANGE");
            filter.addAction("ACTION_STOP_WIFI_AUTO_DOWNLOAD");
            context.registerReceiver(networkReceiver, filter);
        } else {
            IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
            context.registerReceiver(networkReceiver, filter);
        }
    }

    /**
     * Does nothing while any segment of the previous run is unfinished. Otherwise the work runs as
     * a low-priority task: probe, storage and path checks, then one segment thread per range.
     */
    public void startDownload() {
        TLog.i("update_dev", "startDownload! isDownloading:"+isDownloading() + ", url:" + this.url);
        if (!isDownloading()) {
            failed = false;
            TaskDispatcher.getInstance().postLowPriority(new Runnable() {
                @Override
                public void run() {               
                	HttpURLConnection conn = null;   
                	RandomAccessFile randomAccessFile = null;
                    try {
                        // Caught by the catch below, which turns it into a MSG_FAILED message for
                        // the handler.
                        if (refreshListener == null) {
                            throw new IllegalArgumentException("must set DownloadDataRefreshListener to refresh data !");
                        }
                        URL urlObject = new URL(url);
                        // This connection is used only to read the content length and is closed in
                        // finally before any segment starts.
                        conn = (HttpURLConnection) urlObject.openConnection();
                        conn.setConnectTimeout(5 * 1000);
                        conn.setRequestMethod("GET");
                        conn.connect();
                        fileSize = conn.getContentLength();

                        // If space or path checks fail, the task returns without sending a handler
                        // message, so the listener gets no callback; the toasts from checkStorage
                        // or prepareSavePath are the only feedback.
                        if (!checkStorage(fileSize)) {
                            return;
                        }

                        savedPath = prepareSavePath(url);
                        if (savedPath == null) {
                            return;
                        }
                        // Opening in rw mode creates the file if missing; finally closes it at
                        // once, so this only confirms that the path can be opened for writing.
                        randomAccessFile = new RandomAccessFile(savedPath, "rw");
                        TLog.i("DownloadTools","start download mSavedPath:"+savedPath+", mFileSize:"+fileSize);
                        
                    } catch (Exception e) {
                        Message message = Message.obtain();
                        message.obj = url;
                        message.what = DownloadSegmentThread.MSG_FAILED;
                        if (progressHandler != null) {
                            progressHandler.sendMessage(message);
                        }
                        Log.i("update_dev", "DownloadThread.FAILED_TAG:" + e.getMessage());
                        e.printStackTrace();
                        return;
                    }finally {
                    	try {
                    		if(conn != null){
                    			conn.disconnect();
                    		}
                    		if(randomAccessFile != null){
                    			randomAccessFile.close();
                    		}
						}catch (IOException e) {
							e.printStackTrace();
						}
                    }

                    GameStatReporter.reportEvent20304();

                    DownloadProgressStore store = DownloadProgressStore.getInstance();
                    segments = new DownloadSegmentThread[threadCount];
                    for (int threadId = 0; threadId < threadCount; threadId++) {
                        // Ranges split fileSize evenly and the last one takes the remainder: 10
                        // bytes over 3 threads gives 0-3, 3-6 and 6-10.
                        int singleThreadLoadBytes = threadId * (fileSize / threadCount);
                        int end = 0;
                        if (threadId != threadCount - 1) {
                            end = singleThreadLoadBytes + (fileSize / threadCount);
                        } else {  // 最后一个线程需要处理多出的字节
                            end = fileSize;
                        }

                        // A stored offset of 0 makes the range start be recorded as the offset; a
                        // nonzero offset from an earlier run is kept.
                        if (store.getSegmentOffset(threadId, url) == 0) {
                            store.saveSegmentOffset(threadId, singleThreadLoadBytes, url);
                        }

                        segments[threadId] = new DownloadSegmentThread(threadId, singleThreadLoadBytes, end, url, savedPath, progressHandler);
                        segments[threadId].setForceRestart(forceRestart);
                        segments[threadId].setPriority(Thread.MAX_PRIORITY);
                        segments[threadId].start();
                    }
                    // Cleared after every segment has received it, so only the start requested by
                    // restartDownload is forced.
                    forceRestart = false;
                }               
            });       
        }
    }

    /**
     * The flag takes effect only if startDownload actually starts; while segments are still
     * running it stays set for the next start.
     */
    public void restartDownload() {
        forceRestart = true;
        startDownload();
    }

    /**
     * Does nothing before the first start because segments is null; it only asks each segment to
     * pause and keeps the array.
     */
    public void pauseDownload() {
        if (segments != null) {
            for (DownloadSegmentThread segment : segments) {
                if (segment != null) {
                    segment.pause();
                }
            }
        }
    }

    public void installApk() throws NullPointerException {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = Uri.parse("file://" + savedPath);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);

    }

    /**
     * Returns false when external storage is not mounted or free space under DirManager.rootDir is
     * not strictly larger than fileSize. Toasts are posted to progressHandler's thread because
     * this runs on the download task.
     */
    @SuppressLint("NewApi")
    private boolean checkStorage(long fileSize) {

        if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {    // 未检测到SDCard
            progressHandler.post(new Runnable(){
                @Override
                public void run() {
                    TGTToast.showToast(R.string.detect_no_sdcard);
                }
            });
            return false;
        }

        long availableBytes;
        File file = new File(DirManager.rootDir);
        StatFs stat = new StatFs(file.getPath());
        // Older APIs lack getAvailableBytes, so free space is blocks times block size, e.g. 1000
        // blocks of 4096 bytes gives 4096000 bytes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            availableBytes = stat.getAvailableBytes();
        } else {
            long blockSize = stat.getBlockSize();
            availableBytes = stat.getAvailableBlocks() * blockSize;
        }

        if (availableBytes > fileSize) {
            return true;
        } else {
            progressHandler.post(new Runnable(){
                @Override
                public void run() {
                    TGTToast.showToast(R.string.storage_not_available);
                }
            });

            return false;
        }
    }

    // 创建保存目录和文件；新建文件时清除该url的断点续传记录
    private String prepareSavePath(String url) {
        String savePath = null;
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            String updateDir = DirManager.rootDir + "/update";
            File dir = new File(updateDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }

            savePath = getSavePath(url);
            File file = new File(savePath);
            // Stored progress is cleared only when the file is newly created, so saved offsets are
            // never applied to an empty file; an existing partial file keeps its offsets.
            if (!file.exists()) {
                try {
                    file.createNewFile();
                    DownloadProgressStore.getInstance().removeProgress(url);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            return savePath;
        } else {
            // Unmounted storage shows a toast and returns null, which makes startDownload stop.
            GameInitializer gameInitializer = GameInitializer.getInstance();
            String errorNoSDCard = gameInitializer.getContext().getString(R.string.detect_no_sdcard);
            TGTToast.showToast(errorNoSDCard);
        }

        return savePath;
    }

    /**
     * Checks only that the file at the hashed path exists, not its size or MD5; prepareSavePath
     * creates the file empty at the start, so a partial download also counts.
     */
    @SuppressLint("NewApi")
    public static boolean isApkDownloaded(String url) {
        boolean isReady = false;
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)
                || !Environment.isExternalStorageRemovable()) {
            String savePath = getSavePath(url);
            File file = new File(savePath);
            if (file.exists()) {
                isReady = true;
            }
        }

        return isReady;
    }

    /**
     * A URL always maps to the same file name through its hash, which is how stored progress,
     * isApkDownloaded and a resumed run reach the same file.
     */
    public static String getSavePath(String url) {
        return DirManager.rootDir + "/update/" + JsonUtils.getUrlHash(url) + ".apk";
    }

    public String getSavedPath() {
        return savedPath;
    }

    /**
     * Clears context after a successful unregister, so a second call does nothing and
     * openDownloadUrl does nothing afterward.
     */
    public void unregisterNetworkReceiver() {
        if (context != null && networkReceiver != null) {
            try {
                context.unregisterReceiver(networkReceiver);
                context = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * False before the first start; after that, true while any segment thread is not finished.
     */
    public boolean isDownloading() {
        if (segments != null) {
            for (DownloadSegmentThread segment : segments) {
                if (!segment.isFinished()) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Hands the raw download URL to whatever app handles ACTION_VIEW, such as a browser.
     */
    public void openDownloadUrl() {
        if (context != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public void setRefreshListener(DownloadRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    /**
     * Called from progressHandler and networkReceiver. onError gets 2 from the network receiver, 3
     * on a probe or segment failure and 4 when the finished file fails the length or MD5 check.
     */
    public interface DownloadRefreshListener {
        void updateProgress(double progress, double speed);
        void onDownloadSuccess();
        void onError(int error);
        void onSegmentsDone();
    }

}
