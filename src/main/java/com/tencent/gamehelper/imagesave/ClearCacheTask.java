/*
 * Adds up the sizes of the ".cache" files in ImageManager.cacheDir, and when the total passes 5
 * MB, sorts all files with FileLastModifySort and deletes the ".cache" files among the first 40%
 * plus one.
 */
package com.tencent.gamehelper.imagesave;

import com.tencent.gamehelper.utils.DebugLog;

import java.io.File;
import java.util.Arrays;

public class ClearCacheTask implements CacheTask {
    @Override
    public void execute() {
        File dir = new File(ImageManager.cacheDir);
        File[] files = dir.listFiles();
        int estimatedCacheSize = 0;
        // listFiles returns null when the directory is missing or is not a directory, so there is
        // nothing to clear.
        if (files == null)
            return;
        for (int i = 0; i < files.length; i++) {
            if (files[i].getName().contains(".cache"))
                estimatedCacheSize += files[i].length();
        }
        int p = 5 * 1024 * 1024;

        if (estimatedCacheSize > p) {

            // Example: 10 files give (int)(4 + 1) = 5 and 1 file gives 1. The count covers all
            // files, and entries that are not cache files are skipped, so fewer may be deleted.
            int fcount = (int) (0.4 * files.length + 1);

            Arrays.sort(files, new FileLastModifySort());

            for (int i = 0; i < fcount; i++) {
                if (files[i].getName().contains(".cache")) {
                    boolean deleted = files[i].delete();
                    if (!deleted) {
                        DebugLog.d("ClearFileTask", "delete failed");
                    }
                }
            }
        }
    }
}
