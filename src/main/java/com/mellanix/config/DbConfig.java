/*
 * Groups database configuration constants, with the database name held under DbNames.
 */
package com.mellanix.config;

/**
 * description: com.mellanix.config#DbConfig
 * 数据库相关配置
 */
public interface DbConfig {

    /**
     * 数据库名字
     */
    final class DbNames {
        public static final String DATABASE_NAME = "mimi_data";
    }
}
