/*
 * This is the version-2 migration. Its inherited upgrade runs migrate only when the old database
 * version is 2 or lower.
 */
package com.mellanix.db;

import android.database.sqlite.SQLiteDatabase;

import com.mellanix.db.migration.DatabaseMigration;

/**
 * description: com.mellanix.db#DatabaseMigrationV2
 */
public class DatabaseMigrationV2 extends DatabaseMigration {

    public DatabaseMigrationV2() {
        super(2);
    }

    @Override
    protected void migrate(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

}
