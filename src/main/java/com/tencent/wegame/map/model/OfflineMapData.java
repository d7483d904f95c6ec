/*
 * Describes a database row type to the DBItem layer. Table info and create SQL are built once from
 * this class's annotated fields, with rowId marked as the primary key.
 */
package com.tencent.wegame.map.model;

import com.tencent.gamehelper.model.DBFieldAnnotation;
import com.tencent.gamehelper.model.DBItem;

public class OfflineMapData extends DBItem {
    /**
     * Static initializers run in textual order, so dbInfo exists before createSql is derived from
     * it.
     */
    public static DBInfo dbInfo = DBItem.initAutoDBInfo(OfflineMapData.class);
    public static String createSql = getCreateSql(dbInfo);

    @DBFieldAnnotation(defValue = "", primaryKey = 1)
    public long rowId;

    @Override
    public DBInfo getDBInfo() {
        return dbInfo;
    }

    @Override
    public long getRowId() {
        return 0;
    }

    @Override
    public void setRowId(long rowId) {
        this.rowId = rowId;
    }

    @Override
    public String[] getWhereArgs() {
        return new String[] { "f_mapName" };
    }
}
