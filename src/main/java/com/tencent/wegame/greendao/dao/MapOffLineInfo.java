/*
 * Plain data holder for one row of the MAP_OFF_LINE_INFO table, read and written by
 * MapOffLineInfoDao through its constructors, getters and setters. mapId is the primary key. Every
 * other field uses a boxed type, so a missing value is null and is stored as SQL NULL rather than
 * as zero.
 */
package com.tencent.wegame.greendao.dao;

/**
 * Entity mapped to table "MAP_OFF_LINE_INFO".
 */
public class MapOffLineInfo {

    /** Not-null value. */
    private String mapId;
    /**
     * This class makes no checks on this or the fields below; any value, null included, is
     * accepted.
     */
    private String mapKey;
    private String mapName;
    private String mapJsonUrl;
    /**
     * Stored in a REAL column; null leaves the column NULL.
     */
    private Double mapSize;
    private Integer mapLatestVersion;
    private Integer mapPercent;
    private Integer mapOffLineVersion;
    private String mapUrl;
    private String mapJason;
    private Integer gameId;

    /**
     * Leaves every field null, mapId included, which must be set before the entity is saved.
     */
    public MapOffLineInfo() {
    }

    /**
     * Sets only the key; every other field stays null and would be stored as NULL.
     */
    public MapOffLineInfo(String mapId) {
        this.mapId = mapId;
    }

    /**
     * Argument order matches column order 0 to 10, which MapOffLineInfoDao.readEntity relies on
     * when it passes cursor values positionally.
     */
    public MapOffLineInfo(String mapId, String mapKey, String mapName, String mapJsonUrl, Double mapSize, Integer mapLatestVersion, Integer mapPercent, Integer mapOffLineVersion, String mapUrl, String mapJason, Integer gameId) {
        this.mapId = mapId;
        this.mapKey = mapKey;
        this.mapName = mapName;
        this.mapJsonUrl = mapJsonUrl;
        this.mapSize = mapSize;
        this.mapLatestVersion = mapLatestVersion;
        this.mapPercent = mapPercent;
        this.mapOffLineVersion = mapOffLineVersion;
        this.mapUrl = mapUrl;
        this.mapJason = mapJason;
        this.gameId = gameId;
    }

    /** Not-null value. */
    public String getMapId() {
        return mapId;
    }

    /** Not-null value; ensure this value is available before it is saved to the database. */
    public void setMapId(String mapId) {
        // No check is made here; a null key only fails later, when the DAO binds it.
        this.mapId = mapId;
    }

    public String getMapKey() {
        return mapKey;
    }

    public void setMapKey(String mapKey) {
        this.mapKey = mapKey;
    }

    public String getMapName() {
        return mapName;
    }

    public void setMapName(String mapName) {
        this.mapName = mapName;
    }

    public String getMapJsonUrl() {
        return mapJsonUrl;
    }

    public void setMapJsonUrl(String mapJsonUrl) {
        this.mapJsonUrl = mapJsonUrl;
    }

    public Double getMapSize() {
        return mapSize;
    }

    public void setMapSize(Double mapSize) {
        this.mapSize = mapSize;
    }

    public Integer getMapLatestVersion() {
        return mapLatestVersion;
    }

    public void setMapLatestVersion(Integer mapLatestVersion) {
        this.mapLatestVersion = mapLatestVersion;
    }

    public Integer getMapPercent() {
        return mapPercent;
    }

    public void setMapPercent(Integer mapPercent) {
        this.mapPercent = mapPercent;
    }

    public Integer getMapOffLineVersion() {
        return mapOffLineVersion;
    }

    public void setMapOffLineVersion(Integer mapOffLineVersion) {
        this.mapOffLineVersion = mapOffLineVersion;
    }

    public String getMapUrl() {
        return mapUrl;
    }

    public void setMapUrl(String mapUrl) {
        this.mapUrl = mapUrl;
    }

    public String getMapJason() {
        return mapJason;
    }

    public void setMapJason(String mapJason) {
        this.mapJason = mapJason;
    }

    public Integer getGameId() {
        return gameId;
    }

    public void setGameId(Integer gameId) {
        this.gameId = gameId;
    }

}
