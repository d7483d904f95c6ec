package com.tencent.wegame.common.downloader;

import org.apache.http.Header;
import org.apache.http.HttpResponse;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.file.Files;

/**
 * File and HTTP helpers of the downloader.
 */
class Utils {

    /** The file's text, or null when it can't be read. */
    static String readFileAsString(File file, String charset) {
        try {
            return new String(Files.readAllBytes(file.toPath()), Charset.forName(charset == null || "utf8".equalsIgnoreCase(charset) ? "UTF-8" : charset));
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    /** Copies from to to; with overwrite false an existing target is kept. */
    static boolean copyFile(File from, File to, boolean overwrite) {
        if (to.exists() && !overwrite) {
            return false;
        }
        File parent = to.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
            // nothing to do
        }
    }

    /** The first value of the response's header, or null. */
    static String getHeaderValue(HttpResponse response, String name) {
        Header header = response == null ? null : response.getFirstHeader(name);
        return header == null ? null : header.getValue();
    }
}
