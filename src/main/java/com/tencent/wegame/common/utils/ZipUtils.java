/*
 * Extracts entries from a zip file on disk into a target folder, streaming each file through one
 * shared 8 KB buffer. Try-with-resources closes the zip stream on errors too.
 */
package com.tencent.wegame.common.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtils {

    /**
     * Unpacks the zip file into the folder; with a prefix, only entries whose names start with it.
     * Entries that would land outside the folder are skipped.
     */
    public static void unzip(String zipPath, String targetDir, String prefix) throws IOException {
        File target = new File(targetDir);
        target.mkdirs();
        // The trailing separator makes the prefix test exact: with root /data/out/, a path under
        // /data/outside/ does not match.
        String root = target.getCanonicalPath() + File.separator;
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(zipPath))) {
            ZipEntry entry;
            byte[] buffer = new byte[8192];
            while ((entry = zip.getNextEntry()) != null) {
                // Compares raw entry names: prefix "assets/" keeps "assets/a.png" and skips
                // "lib/b.so"; a null prefix keeps every entry.
                if (prefix != null && !entry.getName().startsWith(prefix)) {
                    continue;
                }
                File out = new File(target, entry.getName());
                // Canonical paths resolve "..", so an entry named "../x" points above the folder
                // and is skipped.
                if (!out.getCanonicalPath().startsWith(root)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // Parents are created because a zip need not list directory entries before their
                // files.
                out.getParentFile().mkdirs();
                try (OutputStream os = new FileOutputStream(out)) {
                    copy(zip, os, buffer);
                }
            }
        }
    }

    private static void copy(InputStream in, OutputStream out, byte[] buffer) throws IOException {
        int n;
        // read returns -1 at the end of the current entry, and then getNextEntry moves on.
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
    }
}
