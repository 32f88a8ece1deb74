/*
 * Schema open helper whose onUpgrade applies the registered migrations. It registers them through
 * MigrationRegistrar, then calls upgrade on each one in registration order. Each migration decides
 * from its own version whether to run.
 */
package com.mellanix.db.migration;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.mellanix.dao.ImDaoMaster;

import java.util.List;

/**
 * description: 继承greenDao dao操作基类SchemaOpenHelper，实现数据库版本的自动升级
 */
public class DatabaseHelper extends ImDaoMaster.SchemaOpenHelper {

    public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        MigrationRegistrar.registerAll();
        try {
            List<DatabaseMigration> migrationList = MigrationList.getMigrations();
            for (DatabaseMigration migration : migrationList) {
                migration.upgrade(db, oldVersion, newVersion);
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }
}
