/*
 * Registers every known migration in MigrationList. DatabaseHelper calls this at the start of each
 * upgrade.
 */
package com.mellanix.db.migration;

import com.mellanix.db.DatabaseMigrationV2;

/**
 * description: 基本版本升级对象集
 */
public class MigrationRegistrar {

    public static void registerAll() {
        MigrationList.register(new DatabaseMigrationV2());   //注册新的增量更新对象
    }
}
