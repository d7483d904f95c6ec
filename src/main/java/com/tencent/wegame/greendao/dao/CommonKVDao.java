/*
 * Maps CommonKV objects to a two-column SQLite table through greenDAO's AbstractDao: a text key
 * and a binary value. createTable and dropTable issue the table DDL. bindValues copies an entity's
 * fields into statement slots 1 and 2, and readKey and readEntity rebuild keys and entities from
 * cursor columns starting at a caller-supplied offset. Column order (0 for the key, 1 for the
 * value) is shared by the Properties ordinals, the CREATE statement, the bind positions (ordinal
 * plus one) and the cursor reads, so all four must change together.
 */
package com.tencent.wegame.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "COMMON_KV".
*/
public class CommonKVDao extends AbstractDao<CommonKV, String> {

    public static final String TABLENAME = "COMMON_KV";

    /**
     * Properties of entity CommonKV.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 is flagged as the primary key; each ordinal is the column index relative to
         * the cursor offset and one less than the statement bind position.
         */
        public final static Property CommonKey = new Property(0, String.class, "CommonKey", true, "COMMON_KEY");
        public final static Property CommonValue = new Property(1, byte[].class, "CommonValue", false, "COMMON_VALUE");
    }


    public CommonKVDao(DaoConfig config) {
        super(config);
    }
    
    public CommonKVDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS and does nothing
        // on an existing table; with false it fails if the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"COMMON_KV\" (" +
                "\"COMMON_KEY\" TEXT PRIMARY KEY NOT NULL ," + // 0: CommonKey
                "\"COMMON_VALUE\" BLOB);"); // 1: CommonValue
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"COMMON_KV\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CommonKV entity) {
        // Clearing first matters when a statement is reused: a null field is simply not bound, and
        // after clearing that slot reads as SQL NULL instead of the previous entity's value.
        stmt.clearBindings();
 
        String CommonKey = entity.getCommonKey();
        if (CommonKey != null) {
            stmt.bindString(1, CommonKey);
        }
 
        byte[] CommonValue = entity.getCommonValue();
        if (CommonValue != null) {
            stmt.bindBlob(2, CommonValue);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CommonKV entity) {
        stmt.clearBindings();
 
        String CommonKey = entity.getCommonKey();
        if (CommonKey != null) {
            stmt.bindString(1, CommonKey);
        }
 
        byte[] CommonValue = entity.getCommonValue();
        if (CommonValue != null) {
            stmt.bindBlob(2, CommonValue);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // A NULL key column yields null instead of being read as a string.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public CommonKV readEntity(Cursor cursor, int offset) {
        // The key comes from column offset and the blob from offset+1; for example, with offset 3
        // they come from columns 3 and 4, and NULL cells become null fields.
        CommonKV entity = new CommonKV(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // CommonKey
            cursor.isNull(offset + 1) ? null : cursor.getBlob(offset + 1) // CommonValue
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, CommonKV entity, int offset) {
        // Overwrites both fields of an existing instance in place, using the same column layout as
        // the constructing overload.
        entity.setCommonKey(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setCommonValue(cursor.isNull(offset + 1) ? null : cursor.getBlob(offset + 1));
     }
    
    @Override
    protected final String updateKeyAfterInsert(CommonKV entity, long rowId) {
        // rowId is ignored because the key is the entity's own string, set before insert, so it is
        // returned unchanged.
        return entity.getCommonKey();
    }
    
    @Override
    public String getKey(CommonKV entity) {
        if(entity != null) {
            return entity.getCommonKey();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(CommonKV entity) {
        // A null key means the entity cannot be addressed by primary key.
        return entity.getCommonKey() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets AbstractDao run update calls on these entities.
        return true;
    }
    
}
