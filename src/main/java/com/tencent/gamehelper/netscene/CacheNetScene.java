/*
 * Adds a local response cache to the base network scene, keyed by a string each subclass supplies.
 * Every received payload is saved with its zip flag under getCacheKey(). getLastResponse and
 * getCachedZipBody read back the first row stored under that key. handleResponse lets a caller
 * push a body through onSuccess with caching switched off for that call.
 */
package com.tencent.gamehelper.netscene;

import android.text.TextUtils;

import com.tencent.gamehelper.model.SceneCache;
import com.tencent.gamehelper.storage.SceneCacheStorage;

import java.util.List;

import org.apache.http.Header;

public abstract class CacheNetScene extends BaseNetScene {
    protected abstract String getCacheKey();

    @Override
    protected void onPayloadReceived(byte[] body, int zipped) {
        String cacheKey = getCacheKey();
        // A null or empty key switches caching off for that scene, so no row is written.
        if (!TextUtils.isEmpty(cacheKey)) {
            saveCache(cacheKey, body, zipped);
        }
    }

    @Override
    protected byte[] getLastResponse() {
        SceneCache findCache = findCache();
        if (findCache != null) {
            return findCache.f_sceneCache;
        }
        return null;
    }

    protected int getCachedZipBody() {
        SceneCache findCache = findCache();
        if (findCache != null) {
            return findCache.f_zipBody;
        }
        return 0;
    }

    private SceneCache findCache() {
        // The query runs on each call, so getLastResponse and getCachedZipBody each hit storage
        // separately.
        List<SceneCache> selectItemList = SceneCacheStorage.getInstance().getSelectItemList("f_key = ?", new String[]{getCacheKey()});
        // With no row, getLastResponse yields null and getCachedZipBody yields 0.
        if (selectItemList == null || selectItemList.size() == 0) {
            return null;
        }
        return selectItemList.get(0);
    }

    private void saveCache(String key, byte[] body, int zipBody) {
        SceneCache sceneCache = new SceneCache();
        sceneCache.f_key = key;
        sceneCache.f_sceneCache = body;
        sceneCache.f_zipBody = zipBody;
        SceneCacheStorage.getInstance().addOrUpdate(sceneCache);
    }

    public void handleResponse(int statusCode, Header[] headers, byte[] body) {
        // Caching is off only while onSuccess runs, and afterwards it is set to false, not back to
        // its earlier value.
        setCacheDisabled(true);
        onSuccess(statusCode, headers, body);
        setCacheDisabled(false);
    }
}
