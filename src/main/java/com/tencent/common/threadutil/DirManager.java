/*
 * Builds absolute paths for the app's storage folders and creates each folder when its path is
 * first requested. init must run first: it picks the root, which is the app's external files
 * folder or a fixed sdcard path when that folder is unavailable, and derives most folders from it.
 * Before init those getters receive a null path. The save, camera and honor root paths sit under
 * shared external storage and are fixed when the class loads, so they work without init.
 */
package com.tencent.common.threadutil;

import android.app.Application;
import android.os.Environment;

import com.tencent.common.log.TLog;

import java.io.File;

/**
 * 文件目录管理
 */

public class DirManager {
    private static Application application;
    private static final String externalStorageDir = Environment.getExternalStorageDirectory().getAbsolutePath();
    //保存目录
    private static final String saveRootDir = externalStorageDir + "/tencent/GameHelper/" + "/save/";
    private static final String cameraRootDir = externalStorageDir + "/tencent/GameHelper/" + "/camera/";
    private static final String honorRootDir = externalStorageDir + "/tencent/GameHelper/" + "/honor/";
    /**
     * Public and set by each init call; the derived folder fields are computed from it only inside
     * init.
     */
    public static String rootDir;
    private static String tempHonorDir;
    private static String honorDir;
    private static String logDir;
    private static String loaderDir;
    private static String configDir;
    private static String picDir;
    private static String sdsDir;
    private static String headDir;
    private static String offlineWebDir;
    private static String miscDir;
    private static String jsonDir;
    private static String mapDir;
    private static String rnDir;
    /**
     * Folders made by createAllDirs; the honor, sds, map, json and rn folders are not listed and
     * appear only when their getters are called.
     */
    private static File[] allDirs;

    public static void init(Application application) {
        DirManager.application = application;
        rootDir = resolveRootDir().getAbsolutePath();

        logDir = rootDir + "/log/";
        configDir = rootDir + "/config/";
        tempHonorDir = rootDir + "/temp/honor/";
        honorDir = rootDir + "/honor/";
        loaderDir = rootDir + "/loader/";
        picDir = rootDir + "/pic/";
        headDir = rootDir + "/head/";
        // The one derived path without a trailing slash, so callers must add a separator before a
        // file name.
        offlineWebDir = rootDir + "/offlineWeb";
        miscDir = rootDir + "/misc/";
        sdsDir = rootDir + "/sds/";
        mapDir = rootDir + "/map/";
        jsonDir = rootDir + "/json/";
        rnDir = rootDir + "/rn/";

        allDirs = new File[] {
                new File(rootDir),
                new File(logDir),
                new File(configDir),
                new File(tempHonorDir),
                new File(loaderDir),
                new File(picDir),
                new File(headDir),
                new File(offlineWebDir),
                new File(miscDir),
        };
    }

    public static String getOfflineWebDir() {
        return ensureDirPath(offlineWebDir);
    }

    public static String getConfigDir() {
        return ensureDirPath(configDir);
    }

    public static String getLogDir() {
        return ensureDirPath(logDir);
    }

    public static String getHonorDir() {
        return ensureDirPath(honorDir);
    }

    public static String getHonorRootDir() {
        return ensureDirPath(honorRootDir);
    }

    public static String getCameraRootDir() {
        return ensureDirPath(cameraRootDir);
    }

    public static String getSaveRootDir() {
        return ensureDirPath(saveRootDir);
    }

    public static String getTempHonorDir() {
        return ensureDirPath(tempHonorDir);
    }

    public static String getPicDir() {
        return ensureDirPath(picDir);
    }


    /**
     * loader缓存存放路径
     */
    public static String getLoaderDir() {
        return ensureDirPath(loaderDir);
    }

    public static String getHeadDir() {
        return ensureDirPath(headDir);
    }

    public static String getSdsDir() {
        return ensureDirPath(sdsDir);
    }

    /**
     * Each map name gets its own folder under the map folder, created on demand.
     */
    public static String getMapDir(String mapName) {
        return ensureDirPath(mapDir + '/' + mapName);
    }

    public static String getJsonDir() {
        return ensureDirPath(jsonDir);
    }

    public static String getRnDir() {
        return ensureDirPath(rnDir);
    }

    /**
     * Tries to create a missing folder but returns the path even when mkdirs fails, so callers
     * can't tell from the result that the folder exists.
     */
    private static String ensureDirPath(String dir) {
        File file = new File(dir);
        if (!file.exists()) {
            file.mkdirs();
        }
        return dir;
    }

    /**
     * Stops at the first folder that can't be created and leaves the later entries in allDirs
     * uncreated; throws if init hasn't set allDirs.
     */
    public static void createAllDirs() {
        for (File f : allDirs) {
            if (!f.exists()) {
                if (!f.mkdirs()) {
                    return;
                }
            }
        }
    }

    /**
     * getExternalFilesDir returns null when shared storage isn't available; the fallback path is
     * returned without being created here.
     */
    private static File resolveRootDir() {
        File root = application.getExternalFilesDir(null);
        if (root != null) {
            ensureDirectory(root);
        } else {
            root = new File("/sdcard/tencent/GameHelper");
        }
        return root;
    }

    /**
     * A failed mkdirs is only logged; the folder is returned either way.
     */
    private static File ensureDirectory(File dir) {
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                TLog.e("DirManager", "Make dirs error !" + dir.getAbsolutePath());
            }
        }
        return dir;
    }
}
