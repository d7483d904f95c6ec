package com.tencent.gamehelper.model;

import java.io.Serializable;

/**
 * The cached reply of a request, keyed by the request's cache key.
 */
public class SceneCache extends DBItem implements Serializable {
    public static DBInfo dbInfo = initAutoDBInfo(SceneCache.class);
    public static String CREATE_TABLE = getCreateSql(dbInfo);

    @DBFieldAnnotation(primaryKey = 1, defValue = "")
    public long f_Id = -1;
    public String f_key;
    public byte[] f_sceneCache;
    /** How the cached body is compressed, as the reply said (0 for plain). */
    public int f_zipBody;
    public long f_updateTime;

    @Override
    public DBInfo getDBInfo() {
        return dbInfo;
    }

    @Override
    public long getRowId() {
        return f_Id;
    }

    @Override
    public void setRowId(long rowId) {
        f_Id = rowId;
    }

    @Override
    public String[] getWhereArgs() {
        return new String[]{"f_key"};
    }
}
