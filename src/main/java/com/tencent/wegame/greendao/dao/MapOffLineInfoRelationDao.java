/*
 * Maps MapOffLineInfoRelation entities, each linking a map id to a role id, onto a three-column
 * SQLite table keyed by a nullable Long row id. greenDAO's AbstractDao calls bindValues to fill
 * insert and update statements. It calls readKey and readEntity to turn cursor rows back into
 * objects, and updateKeyAfterInsert to copy the new row id into the entity. The column order must
 * agree in four places: the Properties ordinals, createTable, the 1-based bind indexes and the
 * 0-based cursor offsets. MapOffLineManager filters this table by RoleId to limit which maps a
 * role sees.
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
 * DAO for table "MAP_OFF_LINE_INFO_RELATION".
 */
public class MapOffLineInfoRelationDao extends AbstractDao<MapOffLineInfoRelation, Long> {

    public static final String TABLENAME = "MAP_OFF_LINE_INFO_RELATION";

    /**
     * Properties of entity MapOffLineInfoRelation.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 maps to cursor offset+0 and to bind index 1. The flag true marks this property
         * as the primary key, stored in the "_id" column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * MapId and RoleId are plain nullable TEXT columns with no uniqueness rule, so one role
         * can have many rows and duplicate pairs are possible.
         */
        public final static Property MapId = new Property(1, String.class, "mapId", false, "MAP_ID");
        public final static Property RoleId = new Property(2, String.class, "roleId", false, "ROLE_ID");
    }


    public MapOffLineInfoRelationDao(DaoConfig config) {
        super(config);
    }
    
    public MapOffLineInfoRelationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, running this against an existing table does nothing; with false,
        // SQLite raises an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // "_id INTEGER PRIMARY KEY" makes the column SQLite's rowid, so a row inserted with a null
        // id gets an assigned number that updateKeyAfterInsert copies back.
        db.execSQL("CREATE TABLE " + constraint + "\"MAP_OFF_LINE_INFO_RELATION\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"MAP_ID\" TEXT," + // 1: mapId
                "\"ROLE_ID\" TEXT);"); // 2: roleId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MAP_OFF_LINE_INFO_RELATION\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MapOffLineInfoRelation entity) {
        // Statements are reused between entities, and null fields are skipped below. Clearing
        // first leaves those skipped slots as SQL NULL, not the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Bind indexes start at 1, so id, mapId and roleId go to 1, 2 and 3, one above their
            // Properties ordinals.
            stmt.bindLong(1, id);
        }
 
        String mapId = entity.getMapId();
        if (mapId != null) {
            stmt.bindString(2, mapId);
        }
 
        String roleId = entity.getRoleId();
        if (roleId != null) {
            stmt.bindString(3, roleId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MapOffLineInfoRelation entity) {
        // Same binding as the DatabaseStatement overload, for the platform SQLiteStatement; any
        // column change must be made in both.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String mapId = entity.getMapId();
        if (mapId != null) {
            stmt.bindString(2, mapId);
        }
 
        String roleId = entity.getRoleId();
        if (roleId != null) {
            stmt.bindString(3, roleId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset is where this entity's columns begin in the cursor, so the key is read at
        // offset+0. A NULL _id yields null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public MapOffLineInfoRelation readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow column order: id, mapId, roleId. A NULL column becomes null
        // rather than 0 or an empty string.
        MapOffLineInfoRelation entity = new MapOffLineInfoRelation( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // mapId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // roleId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, MapOffLineInfoRelation entity, int offset) {
        // Overwrites all three fields of an existing object from the row, using the same offsets
        // as the constructing overload.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMapId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setRoleId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(MapOffLineInfoRelation entity, long rowId) {
        // Example: inserting an entity whose id is null, with SQLite assigning rowId 7, leaves
        // entity.getId() equal to 7 afterwards.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(MapOffLineInfoRelation entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(MapOffLineInfoRelation entity) {
        // Unlike getKey, this dereferences the entity directly. A false result means no id has
        // been assigned yet.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows update calls on this DAO.
        return true;
    }
    
}
