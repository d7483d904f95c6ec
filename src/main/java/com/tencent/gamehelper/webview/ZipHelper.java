/*
 * Streams archives with java.util.zip through 8 KB buffers. unzip walks the entries in order,
 * checks each resolved path against the canonical target directory, and writes files as it goes.
 * zipDirectory recurses through the tree with add and names each entry by its path below the root.
 * Both report any IOException as false instead of throwing it.
 */
package com.tencent.gamehelper.webview;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Zips a directory and unzips an archive into a directory.
 */
public class ZipHelper {

    /** Unpacks every entry of the archive under dstDir; false when it cannot be read or written. */
    public static boolean unzip(String zipFile, String dstDir) {
        File dst = new File(dstDir);
        try (ZipInputStream in = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFile)))) {
            // The trailing separator keeps a sibling such as /data/ab from passing as inside
            // /data/a on the prefix alone.
            String root = dst.getCanonicalPath() + File.separator;
            ZipEntry entry;
            byte[] buffer = new byte[8192];
            while ((entry = in.getNextEntry()) != null) {
                File out = new File(dst, entry.getName());
                // An entry may not step outside the target directory.
                if (!out.getCanonicalPath().startsWith(root)) {
                    // Entries written before the offending one stay on disk.
                    return false;
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // Parents are made here too, since an archive need not list its directories as
                // entries of their own.
                out.getParentFile().mkdirs();
                try (OutputStream os = new FileOutputStream(out)) {
                    int n;
                    // ZipInputStream.read returns -1 at the end of the current entry, so this loop
                    // copies one entry only.
                    while ((n = in.read(buffer)) > 0) {
                        os.write(buffer, 0, n);
                    }
                }
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Packs every file under dir into zipFile, named relative to dir; false on failure. */
    public static boolean zipDirectory(String dir, String zipFile) {
        File root = new File(dir);
        if (!root.isDirectory()) {
            return false;
        }
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile))) {
            add(out, root, "");
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static void add(ZipOutputStream out, File dir, String prefix) throws IOException {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        byte[] buffer = new byte[8192];
        for (File f : files) {
            if (f.isDirectory()) {
                // Entry names always use '/', whatever File.separator is; a directory that holds
                // no files yields no entry.
                add(out, f, prefix + f.getName() + "/");
            } else {
                out.putNextEntry(new ZipEntry(prefix + f.getName()));
                try (InputStream in = new FileInputStream(f)) {
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                }
                out.closeEntry();
            }
        }
    }
}
