package com.mellanix.db.migration;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.Locale;

/**
 * description: 数据库升级父类
 */
public abstract class DatabaseMigration {
    public static final String TAG = DatabaseMigration.class.getSimpleName();
    private int version;

    /**
     * 构造方法
     */
    public DatabaseMigration(int version) {
        this.version = version;
    }

    /**
     * 父类升级方法，旧版本不高于本对象的版本时才执行升级
     *
     * @param database   用于执行SQL语句的数据库对象
     * @param oldVersion 当前数据库版本
     * @param newVersion 需要更新后的数据库版本
     */
    public void upgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // With version 2: upgrading from 1 or 2 runs migrate, while from 3 it is skipped.
        if (oldVersion <= DatabaseMigration.this.version) {
            Log.e(TAG, "from version " + oldVersion + ", update to version = " + newVersion);
            this.migrate(database, oldVersion, newVersion);
        }
    }

    /**
     * 子类需要实现的方法
     */
    protected abstract void migrate(SQLiteDatabase database, int oldVersion, int newVersion);

    /**
     * 新增字段
     *
     * @param table  表名
     * @param column 字段
     * @param type   字段类型
     * @return 新增字段的SQL语句
     */
    protected String buildAddColumnSql(String table, String column, String type) {

        // For example, ("user", "age", "INTEGER") gives "ALTER TABLE user Add age INTEGER".
        return String.format(Locale.getDefault(), "ALTER TABLE %s Add %s %s", table, column, type);
    }

}
