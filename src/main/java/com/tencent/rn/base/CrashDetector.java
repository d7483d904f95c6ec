/*
 * Decides when a crashing bundle should give up its cached copy. The crash handler calls
 * checkCrash, which ignores bundles with no cache file and crashes of copies not marked local. For
 * a cached copy that crashes within two seconds of start, it records the first such crash. From
 * the next one on, it deletes the cache and reports the stored crash info. Crash counts and crash
 * info live in BundleInfoCache, keyed by bundle name.
 */
package com.tencent.rn.base;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.tencent.common.log.TLog;
import com.tencent.common.threadutil.MtaHelper;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.utils.FileUtil;

import java.io.File;
import java.util.Properties;

public class CrashDetector {

    private final BundleInfo bundleInfo;
    private final BundleInfoCache crashStore;
    private long startTime;


    public CrashDetector(Context context, BundleInfo bundleInfoWrapper, long time) {
        startTime = time;
        bundleInfo = bundleInfoWrapper;
        crashStore = BundleInfoCache.getInstance(context);

    }

    public void checkCrash() {

        BundleInfo info = bundleInfo;
        if (!(new File(info.getCachePath())).exists()) {
            TLog.i("CrashDetector", "bundle cache is empty, skip");
            return;
        }

        long duration = System.currentTimeMillis() - startTime;
        // Example: a bundle started at t that crashes at t+1500 ms with count 0 gets one crash
        // recorded. On a later start, a crash at t+800 ms sees count 1 and removes the cache
        // directory and its zip. Crashes after 2000 ms, or of an asset-loaded bundle, are only
        // logged.
        if (bundleInfo.isLocal() && duration < 2000) {
            int count = crashStore.getCrashCount(bundleInfo.getName());
            if (count >= 1) {
                TLog.i("CrashDetector", "detect crash too time, disable local bundle");

                //删除本地缓存
                boolean deleteBundle = FileUtil.deleteDir(new File(bundleInfo.getCacheDir()));
                boolean deleteBundleZip = FileUtil.deleteFile(bundleInfo.getCacheDir() + ".zip");

                TLog.i("CrashDetector", "delete dir success: " + deleteBundle + ", delete zip success:" + deleteBundleZip);

                // The count is reset only if both deletions succeed. A failed delete leaves the
                // count in place, so the next quick crash tries again.
                if (deleteBundle && deleteBundleZip) {
                    crashStore.resetCrashCount(bundleInfo.getName());
                }

                crashStore.saveCrashInfo(bundleInfo.getName());

                MtaHelper.traceEvent("bundle_crash", buildCrashProperties(crashStore, bundleInfo, AccountMgr.getInstance().getPlatformAccountInfo().uin));
            } else {
                TLog.i("CrashDetector", bundleInfo.getName() + " crash count:" + count);
                crashStore.recordCrash(bundleInfo.getName());
            }

        } else {
            TLog.i("CrashDetector", bundleInfo.getName() + " isRuntimeBundle:" + bundleInfo.isLocal() + ", interval:" + duration);
        }
    }



    /**
     * Builds event properties from the stored crash info, the SDK level, the device model and the
     * account. With no stored info it returns empty properties. After reading, it overwrites the
     * stored info with an empty string, so each saved crash is reported once.
     */
    public static Properties buildCrashProperties(BundleInfoCache store, BundleInfo wrapper, String account) {
        String bundleName = wrapper.getName();
        String crashInfo = store.getCrashInfo(bundleName);

        Properties properties;
        if (!TextUtils.isEmpty(crashInfo)) {
            properties = new Properties();
            properties.setProperty("bundleInfo", crashInfo + "");
            properties.setProperty("av", Build.VERSION.SDK_INT + "");
            properties.setProperty("model", Build.MODEL + "");
            properties.setProperty("account", account);

            //清空bundle的crash信息
            store.putString(wrapper.getName(), "");

        } else {
            properties = new Properties();
        }

        return properties;
    }

}
