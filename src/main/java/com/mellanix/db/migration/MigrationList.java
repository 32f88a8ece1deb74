/*
 * Static, process-wide registry of migrations. register adds them in call order, and getMigrations
 * returns the list itself rather than a copy.
 */
package com.mellanix.db.migration;

import java.util.ArrayList;
import java.util.List;

/**
 * description: 升级对象注册类
 */
public class MigrationList {

    private static List<DatabaseMigration> migrations = new ArrayList<DatabaseMigration>();

    /**
     * 注册类，已注册的对象不会重复添加
     */
    public static void register(DatabaseMigration... migrationArgs) {
        for (DatabaseMigration m : migrationArgs) {
            addMigration(m);
        }
    }

    private static void addMigration(DatabaseMigration migration) {
        // contains compares with equals, so an instance that is already present is not added
        // again.
        if (migrations.contains(migration))
            return;

        migrations.add(migration);
    }

    public static List<DatabaseMigration> getMigrations() {
        return migrations;
    }

}
