/*
 * greenDAO master for a schema with a single table. It registers PointLineDao, creates that table
 * on a new database, and hands out sessions built from the registered configs.
 */
package com.calmevel.android.swellpro.gen;

import android.content.Context;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of the route database (schema version 1): creates POINT_LINE and opens sessions.
 */
public class DaoMaster extends AbstractDaoMaster {
    public static final int SCHEMA_VERSION = 1;

    public static void createAllTables(Database db, boolean ifNotExists) {
        PointLineDao.createTable(db, ifNotExists);
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Registration must happen here, because DaoSession reads this class's config from
        // daoConfigMap.
        registerDaoClass(PointLineDao.class);
    }

    @Override
    public DaoSession newSession() {
        // With the session identity scope, entities loaded in a session are cached by key for as
        // long as that session lives.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            // Runs only for a new database file, so the table is created without an IF NOT EXISTS
            // guard.
            createAllTables(db, false);
        }
    }

    /**
     * Adds nothing to OpenHelper beyond a public constructor.
     */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }
    }
}
