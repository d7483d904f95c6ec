/*
 * Each key maps to two files in one folder, both named by a digest of the key. The .meta file is a
 * Properties file that holds the validators, the stored path and the resume offset. The .data file
 * holds a body when no target file was given. put writes the meta, getExpireData and getCachedFile
 * read it back, and remove deletes both files. The public instance methods are synchronized, so
 * calls for a key do not interleave within the process.
 */
package com.tencent.wegame.common.downloader;

import android.content.Context;

import com.tencent.wegame.common.app.AppContext;
import com.tencent.wegame.common.utils.HashUtils;

import org.apache.http.HttpResponse;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * The downloader's HTTP cache in the app's cache folder: for each key (a URL or a caller's tag)
 * the cached file and the validators (Last-Modified, ETag) and resume offset that came with it.
 */
public class CacheManager {

    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static CacheManager instance;

    private final File dir;

    private CacheManager(File dir) {
        this.dir = dir;
    }

    /** null until the app context is set. */
    public static synchronized CacheManager getInstance() {
        // Until AppContext.init runs, this returns null and no instance is made, so every caller
        // must handle a null manager.
        Context context = AppContext.get();
        if (instance == null && context != null) {
            File dir = new File(context.getCacheDir(), "wg_http_cache");
            dir.mkdirs();
            instance = new CacheManager(dir);
        }
        return instance;
    }

    public static class ExpireData {
        public String lastModified;
        public String etag;
        public String filePath;
        public long httpRange;
    }

    public synchronized ExpireData getExpireData(String key) {
        if (key == null) {
            return null;
        }
        File meta = metaFile(key);
        if (!meta.exists()) {
            return null;
        }
        Properties p = new Properties();
        try (InputStream in = new FileInputStream(meta)) {
            p.load(in);
        } catch (IOException e) {
            return null;
        }
        ExpireData data = new ExpireData();
        data.lastModified = p.getProperty("lastModified");
        data.etag = p.getProperty("etag");
        data.filePath = p.getProperty("filePath");
        // An absent httpRange reads as 0, so an entry written without an offset resumes from the
        // start.
        data.httpRange = Long.parseLong(p.getProperty("httpRange", "0"));
        return data;
    }

    public synchronized void put(String key, ExpireData data) throws IOException {
        Properties p = new Properties();
        if (data.lastModified != null) {
            p.setProperty("lastModified", data.lastModified);
        }
        if (data.etag != null) {
            p.setProperty("etag", data.etag);
        }
        if (data.filePath != null) {
            p.setProperty("filePath", data.filePath);
        }
        // httpRange is always written, while null validators or a null path are left out and read
        // back as null.
        p.setProperty("httpRange", String.valueOf(data.httpRange));
        // Overwrites any earlier meta for the key; the key itself is stored as the file's comment
        // header.
        try (OutputStream out = new FileOutputStream(metaFile(key))) {
            p.store(out, key);
        }
    }

    /** Caches a response: its body in the cache's own file unless the download went to file. */
    public synchronized void put(String key, HttpResponse response, String body, File file) throws IOException {
        if (key == null) {
            return;
        }
        // With no target file, the body is written to the key's .data file as UTF-8, or as an
        // empty file for a null body; a given file is only recorded by its path.
        if (file == null) {
            file = dataFile(key);
            try (OutputStream out = new FileOutputStream(file)) {
                out.write(body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8));
            }
        }
        // httpRange stays 0 here, so caching a fresh response drops any earlier resume offset for
        // the key.
        ExpireData data = new ExpireData();
        data.lastModified = Utils.getHeaderValue(response, "Last-Modified");
        data.etag = Utils.getHeaderValue(response, "Etag");
        data.filePath = file.getAbsolutePath();
        put(key, data);
    }

    public synchronized File getCachedFile(String key) {
        ExpireData data = getExpireData(key);
        // The returned File is not checked to exist.
        return data == null || data.filePath == null ? null : new File(data.filePath);
    }

    public synchronized void remove(String key) {
        if (key == null) {
            return;
        }
        metaFile(key).delete();
        // Only the .data file is deleted; a target file recorded by path stays on disk.
        dataFile(key).delete();
    }

    private File metaFile(String key) {
        return new File(dir, HashUtils.digest(key) + ".meta");
    }

    private File dataFile(String key) {
        return new File(dir, HashUtils.digest(key) + ".data");
    }
}
