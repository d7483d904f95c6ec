package com.tencent.rn.base;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.tencent.common.threadutil.DirManager;
import com.tencent.gamehelper.global.GameInitializer;
import com.tencent.gamehelper.global.ServerConfig;

import java.io.File;
import java.io.InputStream;

/**
 * 由moduleUri解析出的bundle信息
 */
public class BundleInfo {

    private String md5;
    private String name;
    private String uri;     //bundle地址
    private String httpUrl; //bundle的http地址
    private String cachePath; //本地缓存地址
    private String cacheDir; //缓存目录
    private boolean isLocal;


    public BundleInfo(String bundleUri) {
        uri = bundleUri;

        if (bundleUri.startsWith("assets://")) {
            name = stripAssetsPrefix(uri);
        } else if (bundleUri.startsWith("http://") || bundleUri.startsWith("https://")) {
            name = extractName(uri);
        } else {
            throw new RuntimeException("un support bundle scheme");
        }

        httpUrl = buildHttpUrl();
        // The cache file sits inside a directory of the same name: for the name Foo, the path is
        // the RN directory plus Foo/Foo.
        cacheDir = buildCacheDir(name);
        cachePath = buildCachePath(cacheDir);

    }

    public void setLocal(boolean local) {
        isLocal = local;
    }

    public boolean isLocal() {
        return isLocal;
    }

    public String getHttpUrl() {
        return httpUrl;
    }

    public String getCachePath() {
        return cachePath;
    }

    public String getSourceUri() {
        if (uri.startsWith("https:") || uri.startsWith("http")) {
           return "assets://" + name;
        }

        return uri;
    }

    public String getName() {
        return name;
    }

    public String getCacheDir() {
        return cacheDir;
    }

    public boolean isCached() {
        // Tests the bundle file itself, not the directory, so an empty cache directory does not
        // count as cached.
        return !TextUtils.isEmpty(cachePath) && new File(cachePath).exists();
    }

    public boolean isInAssets(Context context) {
        AssetManager assetManager = context.getResources().getAssets();

        InputStream open = null;
        try {
            // The asset is opened under the bare bundle name, so a remote URI's name is looked up
            // without its extension. A failure to open is printed and yields false, and the stream
            // is closed whenever it was opened.
            open = assetManager.open(name);

            return open != null;

        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            try {
                if (open != null) {
                    open.close();
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }

        return false;
    }

    private String buildHttpUrl() {
        // The zip URL combines the game name for the current game id with the bundle name.
        return String.format("https://cdn.example/rn/bundle/%s/0.51/android/%s.zip", ServerConfig.getGameName(GameInitializer.getInstance().getGameId()), name);
    }

    private String buildCacheDir(String bundleName) {
        return DirManager.getRnDir() + bundleName;
    }

    private String buildCachePath(String cacheDir) {
        return cacheDir + "/" + name;
    }

    private String extractName(String bundleUri) {
        // The last path segment must contain a dot. Without one, lastIndexOf gives -1 and
        // substring throws.
        String s = bundleUri.substring(bundleUri.lastIndexOf('/') + 1, bundleUri.length());

        return s.substring(0, s.lastIndexOf('.'));
    }

    private String stripAssetsPrefix(String bundleUri) {
        return bundleUri.substring(bundleUri.indexOf("assets://") + "assets://".length(), bundleUri.length());
    }

    @Override
    public String toString() {
        return "BundleInfo{" +
                "bundleMD5='" + md5 + '\'' +
                ", bundleName='" + name + '\'' +
                ", bundleUri='" + uri + '\'' +
                ", bundleHttpURL='" + httpUrl + '\'' +
                ", bundleCachePath='" + cachePath + '\'' +
                ", bundleCacheDir='" + cacheDir + '\'' +
                ", isLocalBundle=" + isLocal +
                '}';
    }
}
