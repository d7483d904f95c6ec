/*
 * Uploads app log files as a zip. A zip left in the zip root from an earlier call is retried
 * first, and the log files are zipped and sent only when no such zip is there. Uploads run only
 * when forced or on Wi-Fi, and a sent zip is deleted. An unsent zip is kept for the next call
 * unless it exceeds 8 MB, in which case it and the log files are removed.
 */
package com.tencent.gamehelper.utils;

import android.content.Context;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.webview.ZipHelper;

import java.io.File;

public class LogReporter {

    /**
     * Removes a zip over 8 MB together with the files in the log folder. For example, a 9 MB zip
     * (9437184 bytes > 8388608) is deleted, while a 7 MB one is kept for a retry.
     */
    private static void deleteOversizedZip(String zipFilePath, String logFileDir) {
        File file = new File(zipFilePath);
        if (file.length() > 8*1024*1024) {//大于8M,禁止上上传zip
            file.delete();
            TLog.e("LogReport", "zip file too large, forbidden to upload, delete zip file and log dir");
            File logDir = new File(logFileDir);
            File[] logFiles = logDir.listFiles();
            if (logFiles != null && logFiles.length > 0) {
                // Only direct entries are deleted; File.delete does not remove a subfolder that
                // still has contents.
                for (File logFile : logFiles)
                    logFile.delete();
            } else {
                TLog.i("LogReport", "logFiles is null, logDir:"+logFileDir);
            }
        }
    }

    public static void reportLogs(Context ctx, String logFilesDir, String zipRootDir, String zipFullName, String url, boolean reportImmediately) {
        File zipRoot = new File(zipRootDir);
        // null if zipRootDir is missing or not a directory; then treated as holding no zips.
        File[] files = zipRoot.listFiles();
        if (files == null) {
            files = new File[0];
        }
        String oldZipFile = null;
        boolean hasOldZip = false;
        // If several zips exist, the last one in listing order is retried, and the others wait for
        // later calls.
        for (File f : files) {
            if (f.isFile() && f.getName().endsWith(".zip")) {
                hasOldZip = true;
                oldZipFile = f.getAbsolutePath();
            }
        }
        if (hasOldZip) {
            boolean uploadResult = false;
            // Without Wi-Fi and without reportImmediately, nothing is sent and uploadResult stays
            // false.
            if (reportImmediately || NetworkUtil.isWifiConnected(ctx)) {
                uploadResult = MultipartUploader.uploadZip(oldZipFile, url);
            }
            if (uploadResult) {
                new File(oldZipFile).delete();
                TLog.i("LogReport", "upload success, delete zip file:"+oldZipFile);
            } else {
                deleteOversizedZip(oldZipFile, logFilesDir);
            }
        } else {
            try {
                File logFileDir = new File(logFilesDir);
                File[] logFiles = logFileDir.listFiles();
                if (logFiles != null && logFiles.length > 0) {
                    // The new zip is written to zipFullName. If that path lies inside zipRootDir,
                    // a failed upload leaves the zip to be retried by the first branch on the next
                    // call.
                    ZipHelper.zipDirectory(logFilesDir, zipFullName);

                    boolean uploadResult = false;
                    if (reportImmediately || NetworkUtil.isWifiConnected(ctx)) {
                        uploadResult = MultipartUploader.uploadZip(zipFullName, url);
                    }
                    if (uploadResult) {
                        new File(zipFullName).delete();
                    } else {
                        deleteOversizedZip(zipFullName, logFilesDir);
                    }
                } else {
                    TLog.i("LogReport", "logFiles is null, logDir:" + logFilesDir);
                }
            } catch (Exception e) {
                TLog.i("LogReport", "report log has exception:" + e.getMessage());
                e.printStackTrace();
                // On any exception in this branch, the zip at zipFullName is deleted so no partial
                // archive is left behind.
                File zipTmpFile = new File(zipFullName);
                if (zipTmpFile.exists()) {
                    zipTmpFile.delete();
                }
            }
        }
    }

}
