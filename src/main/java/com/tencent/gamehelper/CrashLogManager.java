/*
 * Writes crash reports as timestamped files in the log directory, returns the newest few as one
 * text, and deletes them all. writeCrashLog also passes each new file's path to one or both helper
 * libraries, depending on ServerConfig.appId. The three methods share only the log directory and
 * the "crash-" name prefix, which is how readCrashLogs and deleteCrashLogs find the files
 * writeCrashLog makes.
 */
package com.tencent.gamehelper;

import android.text.TextUtils;
import android.text.format.DateFormat;

import com.qqx5.supportjar.LogicHelper;
import com.qqx52.supportjar.X52LogicHelper;
import com.tencent.common.threadutil.DirManager;
import com.tencent.gamehelper.global.ServerConfig;
import com.tencent.gamehelper.utils.FileUtil;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;
import java.util.Comparator;

public class CrashLogManager {

    private static String DATE_FORMAT = "yyyy-MM-dd-HH-mm-ss";

    public static final void writeCrashLog(String crashInfo) {

        if (TextUtils.isEmpty(crashInfo)) {
            return;
        }

        long current = System.currentTimeMillis();
        String time = DateFormat.format(DATE_FORMAT, current).toString();
        // The name holds the time to the second plus the raw millisecond value, so two crashes in
        // the same second still get different files.
        String crashFilePath = DirManager.getLogDir() + "/crash-" + time + "-" + current + ".log";

        //export crash info
        FileUtil.writeBytes(crashInfo.getBytes(), crashFilePath);

        // appId 0 passes both this check and the next one, so both helpers get the path, while
        // 10020 or 10021 each reach only one. Any Throwable from a helper is swallowed, so crash
        // logging itself does not throw from here.
        if(ServerConfig.appId == 0 || ServerConfig.appId == 10020) {
            try {
                LogicHelper.ins().onAppDump(crashFilePath);
            } catch (Throwable e) {
            }
        }

        if(ServerConfig.appId == 0 || ServerConfig.appId == 10021) {
            try {
                X52LogicHelper.ins().onAppDump(crashFilePath);
            } catch (Throwable e) {
            }
        }

    }

    public static final String readCrashLogs() {
        String crashInfo = "";
        try {
            String crashDirPath = DirManager.getLogDir();
            File crashDir = new File(crashDirPath);
            if (!crashDir.exists() || !crashDir.isDirectory())
                return "";

            File[] crashFiles = crashDir.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    return name != null && name.startsWith("crash-");
                }
            });

            if (null == crashFiles || crashFiles.length <= 0)
                return "";

            // Sorts by last-modified time, newest first.
            Arrays.sort(crashFiles, new Comparator() {
                public int compare(Object a, Object b) {
                    return compareByLastModified((File) a, (File) b);
                }

                private int compareByLastModified(File x, File y) {
                    return x.lastModified() > y.lastModified() ? -1 : (x.lastModified() == y.lastModified() ? 0 : 1);
                }
            });

            // At most five files are read; for example, eight files give the five newest. A file
            // whose read returns null is skipped but still uses up one of the five slots, so the
            // text may hold fewer.
            int num = crashFiles.length > 5 ? 5 : crashFiles.length;
            StringBuilder sb = new StringBuilder("");
            for (int i = 0; i < crashFiles.length && i < num; ++i) {
                File aFile = crashFiles[i];
                byte[] bytes = FileUtil.readBytes(aFile.getAbsolutePath());
                if (bytes != null) {
                    sb.append("=================================================\n");
                    sb.append(aFile.getName()).append('\n');
                    sb.append(new String(bytes));
                    sb.append("=================================================\n\n\n");
                }
            }
            return sb.toString();
        } catch (Exception e) {
            crashInfo = "";
        }
        return crashInfo;
    }
    public static final void deleteCrashLogs() {
        String crashDirPath = DirManager.getLogDir();
        File crashDir = new File(crashDirPath);
        if (!crashDir.exists() || !crashDir.isDirectory())
            return;
        File[] crashFiles = crashDir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return name != null && name.startsWith("crash-");
            }
        });
        if (null == crashFiles || crashFiles.length <= 0)
            return;
        // Deletes every crash- file, not only the five that readCrashLogs returns; a failed delete
        // is ignored.
        for (File aFile : crashFiles) {
            aFile.delete();
        }
    }


}
