/*
 * Holds the database schema at version 4 and wires the three table DAOs into greenDAO.
 * createAllTables and dropAllTables apply each table's DDL in a fixed order. OpenHelper creates
 * the tables on a fresh database, and DevOpenHelper upgrades by dropping and recreating every
 * table. The DaoMaster constructor registers each DAO class so its config lands in daoConfigMap,
 * and newSession hands that map to a DaoSession, which expects all three classes to be registered.
 */
package com.tencent.wegame.greendao.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 4): knows all DAOs.
*/
public class DaoMaster extends AbstractDaoMaster {
    public static final int SCHEMA_VERSION = 4;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        CommonKVDao.createTable(db, ifNotExists);
        MapOffLineInfoDao.createTable(db, ifNotExists);
        MapOffLineInfoRelationDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        CommonKVDao.dropTable(db, ifExists);
        MapOffLineInfoDao.dropTable(db, ifExists);
        MapOffLineInfoRelationDao.dropTable(db, ifExists);
    }
    
    public static abstract class OpenHelper extends DatabaseOpenHelper {

        public OpenHelper(Context context, String name) {
            // This version is compared with the version stored in the database to decide whether
            // onCreate or onUpgrade runs.
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // false is passed because onCreate only runs on a database without these tables, so
            // plain CREATE TABLE suffices.
            createAllTables(db, false);
        }
    }
    
    /** WARNING: Drops all tables on upgrade. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // ifExists true keeps the drop from failing when a table is absent; every row in all
            // three tables is lost before onCreate rebuilds the empty schema.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        // Wraps the platform database so both constructors share one registration path.
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(CommonKVDao.class);
        registerDaoClass(MapOffLineInfoDao.class);
        registerDaoClass(MapOffLineInfoRelationDao.class);
    }

    @Override
    public DaoSession newSession() {
        // Session scope gives each session its own entity cache.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
    
    public static DaoSession newDevSession(Context context,String name) {
        // A new helper, master and session are built on every call, so sessions from separate
        // calls do not share a cache.
        Database db = new DevOpenHelper(context, name).getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        return daoMaster.newSession();
    }
}
