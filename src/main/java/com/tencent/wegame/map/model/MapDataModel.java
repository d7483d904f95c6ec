/*
 * Holds one map's key, name, game id and metadata JSON, and turns them into tile path patterns, an
 * offline record and a metadata request. The map id is the key followed by the game id, and that
 * id keys both the offline record lookups and the local map directory. getTileUrl chooses between
 * a remote pattern built on the JSON's picUrl and a local one under the unzipped files, depending
 * on whether the offline manager reports the id as downloaded. download saves the record before it
 * starts the request.
 */
package com.tencent.wegame.map.model;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.common.log.TLog;
import com.tencent.common.threadutil.DirManager;
import com.tencent.common.threadutil.NumberParser;
import com.tencent.wegame.common.protocol.CommonHttpProtocol;
import com.tencent.wegame.common.protocol.ProtocolCallback;
import com.tencent.wegame.greendao.dao.MapOffLineInfo;
import com.tencent.wegame.map.MapOffLineManager;

import org.json.JSONObject;

/**
 * 地图信息
 */
public class MapDataModel {
    private String mapId;
    private String mapJsonUrl; //元数据json url
    private String mapName;
    private String mapKey;

    private String picUrlBase; // 瓦片地址 base
    public String bgColor;
    public int gameId;
    private JSONObject mapJson;

    public MapDataModel(String key, String name, String jsonUrl, int gameId, JSONObject jsonObject) {
        // This is plain concatenation: key "m" and gameId 12 give "m12".
        this.mapId = key + gameId;
        this.mapKey = key;
        this.mapName = name;
        this.mapJsonUrl = jsonUrl;
        this.mapJson = jsonObject;
        this.gameId = gameId;

        if (jsonObject != null) {
            picUrlBase = mapJson.optString("picUrl");
            bgColor = mapJson.optString("bgColor");
        }
    }

    public String getJsonString() {
        return mapJson != null ? mapJson.toString() : "";
    }

    public String getDownloadUrl() {
        return mapJson == null ? "" : mapJson.optString("downloadUrl");
    }

    public String getMapName() {
        return mapName;
    }

    public String getMapKey() {
        return mapKey;
    }

    public String getMapId() {
        return mapId;
    }

    public boolean isDownloaded() {
        return MapOffLineManager.getInstance().isDownloaded(getMapId());
    }

    /**
     * 获得瓦片url
     */
    public String getTileUrl(float scale) {
        return getTileUrl(scale, false);
    }

    /**
     * 获得瓦片url
     */
    public String getTileUrl(float scale, boolean isRemote) {
        String key = getMapId();
        String mapKey = getMapKey();
        // The remote pattern is used when isRemote is set or when the offline manager does not
        // report this id as downloaded.
        if (isRemote || !MapOffLineManager.getInstance().isDownloaded(key)) {
            // The six scales double from 0.0625 to 2 and map to weight_1 through weight_6; each is
            // an exact binary fraction, so == matches it. No separator is added after the base,
            // and the tile loader fills the two %d slots later.
            if (scale == 0.0625F) {
                return picUrlBase + "weight_1/%d_%d.png";
            } else if(scale == 0.125F) {
                return picUrlBase + "weight_2/%d_%d.png";
            } else if(scale == 0.25F) {
                return picUrlBase + "weight_3/%d_%d.png";
            } else if(scale == 0.5F) {
                return picUrlBase + "weight_4/%d_%d.png";
            } else if(scale == 1.0F) {
                return picUrlBase + "weight_5/%d_%d.png";
            } else if(scale == 2.0F) {
                return picUrlBase + "weight_6/%d_%d.png";
            }
        } else {
            if (scale == 0.0625F) {
                // The local pattern is the map directory for this id, then map_res, then a folder
                // named mapKey; for example, scale 1 gives
                // <dir>/map_res/<mapKey>/weight_5/%d_%d.png.
                return DirManager.getMapDir(key) + "/map_res/" + mapKey + "/weight_1/%d_%d.png";
            } else if(scale == 0.125F) {
                return DirManager.getMapDir(key) + "/map_res/" + mapKey + "/weight_2/%d_%d.png";
            } else if(scale == 0.25F) {
                return DirManager.getMapDir(key) + "/map_res/" + mapKey + "/weight_3/%d_%d.png";
            } else if(scale == 0.5F) {
                return DirManager.getMapDir(key) + "/map_res/" + mapKey + "/weight_4/%d_%d.png";
            } else if(scale == 1.0F) {
                return DirManager.getMapDir(key) + "/map_res/" + mapKey + "/weight_5/%d_%d.png";
            } else if(scale == 2.0F) {
                return DirManager.getMapDir(key) + "/map_res/" + mapKey + "/weight_6/%d_%d.png";
            }
        }

        // Any other scale, such as 0.75, yields null.
        return null;
    }

    /**
     * 保存离线信息并拉取地图元数据
     */
    public void download(Context context, ProtocolCallback callback) {
        // An existing record keeps its percent and offline version; a new one starts at 0 for
        // both, which MapItemView shows as not downloaded.
        MapOffLineInfo mapOffLineInfo = MapOffLineManager.getInstance().queryByMapId(getMapId());
        if (mapOffLineInfo == null) {
            mapOffLineInfo = new MapOffLineInfo();
            mapOffLineInfo.setMapPercent(0);
            mapOffLineInfo.setMapOffLineVersion(0);
        }

        // The size text is cut at the first M and then parsed, so "12.5M" gives 12.5; missing or
        // unparseable text gives 0.0.
        String sizeString = mapJson == null ? "" : mapJson.optString("size");
        int mIndex = sizeString.indexOf("M");
        if (mIndex >= 0) {
            sizeString = sizeString.substring(0, mIndex);
        }
        double size = NumberParser.parseDoubleOrDefault(sizeString, 0.0);
        mapOffLineInfo.setMapId(mapId);
        mapOffLineInfo.setMapKey(mapKey);
        mapOffLineInfo.setMapName(getMapName());
        mapOffLineInfo.setMapJsonUrl(mapJsonUrl);
        mapOffLineInfo.setMapSize(size);
        mapOffLineInfo.setMapLatestVersion(1);
        mapOffLineInfo.setMapUrl(getDownloadUrl());
        mapOffLineInfo.setMapJason(getJsonString());
        mapOffLineInfo.setGameId(gameId);
        MapOffLineManager.getInstance().save(mapOffLineInfo);
        pullMapInfo(mapJsonUrl, callback);
    }


    /**
     * request map meta info
     */
    private void pullMapInfo(String url, ProtocolCallback callback) {
        // An empty or null metadata URL skips the request, so the callback is never invoked.
        if (!TextUtils.isEmpty(url)) {
            TLog.d("MapDataModel", "pullMapInfo, begin req, url =" + url);
            CommonHttpProtocol httpProtocol = new CommonHttpProtocol(url);
            httpProtocol.fetchWithParams(null, callback);
        }
    }
}
