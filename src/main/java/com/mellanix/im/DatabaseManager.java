/*
 * A lazily created singleton that keeps one open database per user. init opens the database named
 * DbConfig's name plus "_" plus the user id and creates a session on it. reset closes it.
 * getDatabase returns null until init runs and again after reset.
 */
package com.mellanix.im;

import android.content.Context;
import android.text.TextUtils;

import com.mellanix.config.DbConfig;
import com.mellanix.dao.ImDaoMaster;
import com.mellanix.dao.ImDaoSession;
import com.mellanix.db.migration.DatabaseHelper;

/**
 * 本地消息库：每个登录用户一个库（库名 = DbConfig 库名 + 用户id），升级由 DatabaseHelper 执行
 */
public class DatabaseManager {

    private static DatabaseManager instance;

    private DatabaseHelper helper;

    private ImDaoSession session;

    private String userId;

    public static DatabaseManager getInstance() {
        // Locking the creation ensures only one instance is made when several threads call this
        // for the first time.
        synchronized (DatabaseManager.class) {
            if (instance == null) {
                instance = new DatabaseManager();
            }
        }
        return instance;
    }

    /**
     * 打开用户的库；已打开同一用户的库时不重复打开
     */
    public void init(Context context, String userId) {
        // TextUtils.equals treats two nulls as equal. Calling init again for the same open user
        // does nothing, while switching users closes the old database first.
        if (session != null && TextUtils.equals(this.userId, userId)) {
            return;
        }
        reset();
        // For example, user id "42" gives a name ending in "_42". A null id becomes "_null"
        // through string concatenation.
        helper = new DatabaseHelper(context, DbConfig.DbNames.DATABASE_NAME + "_" + userId, null);
        // Opening writable may create the database file. The session is built on that open
        // database.
        session = new ImDaoMaster(helper.getWritableDb()).newSession();
        this.userId = userId;
    }

    public ImDaoSession getDatabase() {
        return session;
    }

    /**
     * 关闭当前库（退出登录）
     */
    public void reset() {
        if (helper != null) {
            helper.close();
        }
        helper = null;
        session = null;
        // Clearing userId makes the next init reopen the database even for the same user.
        userId = null;
    }
}
