/*
 * Maps MapOffLineInfo objects to the eleven-column MAP_OFF_LINE_INFO table through greenDAO's
 * AbstractDao, with the string mapId as primary key. createTable and dropTable issue the DDL. Both
 * bindValues overloads copy entity fields into statement slots 1 to 11, and the readKey and
 * readEntity methods rebuild entities from cursor columns starting at a given offset. The column
 * order is shared by the Properties ordinals, the CREATE statement, the bind positions (ordinal
 * plus one) and the cursor reads. The key is treated as always present: it is bound and read
 * without null checks, and hasKey refuses to answer.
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
 * DAO for table "MAP_OFF_LINE_INFO".
*/
public class MapOffLineInfoDao extends AbstractDao<MapOffLineInfo, String> {

    public static final String TABLENAME = "MAP_OFF_LINE_INFO";

    /**
     * Properties of entity MapOffLineInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Only MapId is flagged as primary key; each ordinal is its cursor column relative to
         * offset and one less than its bind slot, for example GameId at ordinal 10 binds to slot
         * 11.
         */
        public final static Property MapId = new Property(0, String.class, "mapId", true, "MAP_ID");
        public final static Property MapKey = new Property(1, String.class, "mapKey", false, "MAP_KEY");
        public final static Property MapName = new Property(2, String.class, "mapName", false, "MAP_NAME");
        public final static Property MapJsonUrl = new Property(3, String.class, "mapJsonUrl", false, "MAP_JSON_URL");
        /**
         * A Double property, so it is bound with bindDouble and read back with getDouble into a
         * REAL column.
         */
        public final static Property MapSize = new Property(4, Double.class, "mapSize", false, "MAP_SIZE");
        public final static Property MapLatestVersion = new Property(5, Integer.class, "mapLatestVersion", false, "MAP_LATEST_VERSION");
        public final static Property MapPercent = new Property(6, Integer.class, "mapPercent", false, "MAP_PERCENT");
        public final static Property MapOffLineVersion = new Property(7, Integer.class, "mapOffLineVersion", false, "MAP_OFF_LINE_VERSION");
        public final static Property MapUrl = new Property(8, String.class, "mapUrl", false, "MAP_URL");
        public final static Property MapJason = new Property(9, String.class, "mapJason", false, "MAP_JASON");
        public final static Property GameId = new Property(10, Integer.class, "gameId", false, "GAME_ID");
    }


    public MapOffLineInfoDao(DaoConfig config) {
        super(config);
    }
    
    public MapOffLineInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Columns appear in ordinal order; reordering them here without changing Properties,
        // bindValues and readEntity breaks the mapping. MAP_ID is NOT NULL, while every other
        // column accepts NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"MAP_OFF_LINE_INFO\" (" +
                "\"MAP_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: mapId
                "\"MAP_KEY\" TEXT," + // 1: mapKey
                "\"MAP_NAME\" TEXT," + // 2: mapName
                "\"MAP_JSON_URL\" TEXT," + // 3: mapJsonUrl
                "\"MAP_SIZE\" REAL," + // 4: mapSize
                "\"MAP_LATEST_VERSION\" INTEGER," + // 5: mapLatestVersion
                "\"MAP_PERCENT\" INTEGER," + // 6: mapPercent
                "\"MAP_OFF_LINE_VERSION\" INTEGER," + // 7: mapOffLineVersion
                "\"MAP_URL\" TEXT," + // 8: mapUrl
                "\"MAP_JASON\" TEXT," + // 9: mapJason
                "\"GAME_ID\" INTEGER);"); // 10: gameId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MAP_OFF_LINE_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MapOffLineInfo entity) {
        // Clearing first makes each skipped null field read as SQL NULL instead of keeping a value
        // bound for an earlier entity on a reused statement.
        stmt.clearBindings();
        // The key is bound without a null check, so mapId must be set before insert or update; the
        // column itself is NOT NULL.
        stmt.bindString(1, entity.getMapId());
 
        String mapKey = entity.getMapKey();
        if (mapKey != null) {
            stmt.bindString(2, mapKey);
        }
 
        String mapName = entity.getMapName();
        if (mapName != null) {
            stmt.bindString(3, mapName);
        }
 
        String mapJsonUrl = entity.getMapJsonUrl();
        if (mapJsonUrl != null) {
            stmt.bindString(4, mapJsonUrl);
        }
 
        Double mapSize = entity.getMapSize();
        if (mapSize != null) {
            stmt.bindDouble(5, mapSize);
        }
 
        Integer mapLatestVersion = entity.getMapLatestVersion();
        if (mapLatestVersion != null) {
            // The Integer unboxes and widens to long for bindLong; for example, 7 binds as 7L.
            stmt.bindLong(6, mapLatestVersion);
        }
 
        Integer mapPercent = entity.getMapPercent();
        if (mapPercent != null) {
            stmt.bindLong(7, mapPercent);
        }
 
        Integer mapOffLineVersion = entity.getMapOffLineVersion();
        if (mapOffLineVersion != null) {
            stmt.bindLong(8, mapOffLineVersion);
        }
 
        String mapUrl = entity.getMapUrl();
        if (mapUrl != null) {
            stmt.bindString(9, mapUrl);
        }
 
        String mapJason = entity.getMapJason();
        if (mapJason != null) {
            stmt.bindString(10, mapJason);
        }
 
        Integer gameId = entity.getGameId();
        if (gameId != null) {
            stmt.bindLong(11, gameId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MapOffLineInfo entity) {
        // Same binding as the DatabaseStatement overload, for the platform SQLiteStatement; the
        // two must stay identical.
        stmt.clearBindings();
        // The platform SQLiteStatement.bindString throws IllegalArgumentException for a null
        // argument, so a null mapId fails here.
        stmt.bindString(1, entity.getMapId());
 
        String mapKey = entity.getMapKey();
        if (mapKey != null) {
            stmt.bindString(2, mapKey);
        }
 
        String mapName = entity.getMapName();
        if (mapName != null) {
            stmt.bindString(3, mapName);
        }
 
        String mapJsonUrl = entity.getMapJsonUrl();
        if (mapJsonUrl != null) {
            stmt.bindString(4, mapJsonUrl);
        }
 
        Double mapSize = entity.getMapSize();
        if (mapSize != null) {
            stmt.bindDouble(5, mapSize);
        }
 
        Integer mapLatestVersion = entity.getMapLatestVersion();
        if (mapLatestVersion != null) {
            stmt.bindLong(6, mapLatestVersion);
        }
 
        Integer mapPercent = entity.getMapPercent();
        if (mapPercent != null) {
            stmt.bindLong(7, mapPercent);
        }
 
        Integer mapOffLineVersion = entity.getMapOffLineVersion();
        if (mapOffLineVersion != null) {
            stmt.bindLong(8, mapOffLineVersion);
        }
 
        String mapUrl = entity.getMapUrl();
        if (mapUrl != null) {
            stmt.bindString(9, mapUrl);
        }
 
        String mapJason = entity.getMapJason();
        if (mapJason != null) {
            stmt.bindString(10, mapJason);
        }
 
        Integer gameId = entity.getGameId();
        if (gameId != null) {
            stmt.bindLong(11, gameId);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // No NULL check is made because MAP_ID is declared NOT NULL, so any stored row has a key.
        return cursor.getString(offset + 0);
    }    

    @Override
    public MapOffLineInfo readEntity(Cursor cursor, int offset) {
        // Values are passed positionally in constructor order; with offset 2, mapId comes from
        // column 2 and gameId from column 12. Each nullable column gives null when NULL, otherwise
        // the boxed getString, getDouble or getInt result.
        MapOffLineInfo entity = new MapOffLineInfo(
            cursor.getString(offset + 0), // mapId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // mapKey
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // mapName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // mapJsonUrl
            cursor.isNull(offset + 4) ? null : cursor.getDouble(offset + 4), // mapSize
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // mapLatestVersion
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // mapPercent
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // mapOffLineVersion
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // mapUrl
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // mapJason
            cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10) // gameId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, MapOffLineInfo entity, int offset) {
        // Rewrites all eleven fields of an existing instance in place, key included, using the
        // same column layout.
        entity.setMapId(cursor.getString(offset + 0));
        entity.setMapKey(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMapName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMapJsonUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setMapSize(cursor.isNull(offset + 4) ? null : cursor.getDouble(offset + 4));
        entity.setMapLatestVersion(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setMapPercent(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setMapOffLineVersion(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setMapUrl(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setMapJason(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setGameId(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
     }
    
    @Override
    protected final String updateKeyAfterInsert(MapOffLineInfo entity, long rowId) {
        // rowId is unused because the string key was supplied by the caller and stays the entity's
        // identity.
        return entity.getMapId();
    }
    
    @Override
    public String getKey(MapOffLineInfo entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getMapId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MapOffLineInfo entity) {
        // Any caller that asks this DAO whether an entity has a key gets this exception instead of
        // an answer.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets AbstractDao run update calls on these entities.
        return true;
    }
    
}
