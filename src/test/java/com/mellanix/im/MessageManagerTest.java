/*
 * Checks MessageManager and the per-user database behind it. Chat history must be stored, paged
 * twenty at a time with each page oldest-first, updated, deleted and read back after the database
 * is reopened. A database left at version 1 must be upgraded through the registered migrations
 * when its user's database is opened. setUp initialises ImClient with the application, and
 * tearDown logs it out after each test.
 */
package com.mellanix.im;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import com.mellanix.config.DbConfig;
import com.mellanix.dao.ImDaoMaster;
import com.mellanix.db.migration.DatabaseMigration;
import com.mellanix.model.ConversationType;
import com.mellanix.model.MessageEntity;
import com.mellanix.model.SentStatus;
import com.mellanix.model.UserEntity;

import org.greenrobot.greendao.database.StandardDatabase;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MessageManagerTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ImClient.getInstance().init(app);
    }

    @After
    public void tearDown() {
        ImClient.getInstance().logout();
    }

    @Test
    public void chatWithTargetIsStoredPagedUpdatedAndDeleted() {
        ImClient.getInstance().setCurrentUser(new UserEntity("1001", "阿明", "me.jpg", 1, 25));
        MessageManager manager = MessageManager.getInstance();
        manager.addUser("2002", "小美", "her.jpg", 2, 22);
        // Creates 25 messages, m0 to m24, all from 1001 to 2002.
        for (int i = 0; i < 25; i++) {
            manager.createTextMessage("1001", "2002", ConversationType.PRIVATE.getCode(), "m" + i);
        }

        // A start id of 0 gives the newest page: with 25 messages and 20 per page it holds m5 to
        // m24, oldest first.
        List<MessageEntity> page = manager.getHistory("2002", 0);
        assertEquals(20, page.size());
        assertEquals("m5", page.get(0).getContent());
        assertEquals("m24", page.get(19).getContent());
        assertEquals("阿明", page.get(19).getSendUser().getName());
        // Passing the oldest id on that page returns the 5 older messages, m0 to m4.
        List<MessageEntity> older = manager.getHistory("2002", page.get(0).getId());
        assertEquals(5, older.size());
        assertEquals("m0", older.get(0).getContent());
        assertEquals("m24", manager.getRecordByTarget("2002").getLastContent());
        assertEquals("小美", manager.getUser("2002").getName());

        MessageEntity last = page.get(19);
        last.setSendStatus(SentStatus.SENT.getValue());
        manager.updateMessage(last);
        // Deletes m23, which is at index 18 on the first page.
        manager.deleteMessage(page.get(18));

        // 重新打开库，读到的是库里的数据
        DatabaseManager.getInstance().reset();
        // After the reopen, data comes from the file. Without m23 the newest page runs from m4 to
        // m24, so index 19 is m24 with its SENT status and index 18 is m22.
        DatabaseManager.getInstance().init(app, "1001");
        List<MessageEntity> reloaded = manager.getHistory("2002", 0);
        assertEquals("m24", reloaded.get(19).getContent());
        assertEquals(SentStatus.SENT.getValue(), reloaded.get(19).getSendStatus());
        assertEquals("m22", reloaded.get(18).getContent());
    }

    @Test
    public void olderDatabaseIsUpgradedThroughRegisteredMigrations() {
        // The per-user file is named DATABASE_NAME plus an underscore and the user id, so the init
        // with 3003 below opens this one.
        SQLiteDatabase old = app.openOrCreateDatabase(DbConfig.DbNames.DATABASE_NAME + "_3003", 0, null);
        // Tables are created at the current schema and the stored version is then set to 1, so
        // opening the database runs the upgrade path from version 1.
        ImDaoMaster.createAllTables(new StandardDatabase(old), false);
        old.execSQL("INSERT INTO USER_ENTITY (USER_ID, NAME, SEX, AGE) VALUES ('3003', '老用户', 1, 30)");
        old.setVersion(1);
        old.close();
        // Clearing the log leaves only the migration lines from the upcoming open.
        ShadowLog.clear();

        DatabaseManager.getInstance().init(app, "3003");

        SQLiteDatabase db = (SQLiteDatabase) DatabaseManager.getInstance().getDatabase().getDatabase().getRawDatabase();
        assertEquals(ImDaoMaster.SCHEMA_VERSION, db.getVersion());
        boolean migrated = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(DatabaseMigration.TAG)) {
            // At least one log line must record the step from version 1 to version 2.
            migrated |= item.msg.equals("from version 1, update to version = 2");
        }
        assertTrue(migrated);
        // The row inserted before the upgrade survives it, and this user's database holds no user
        // 1001.
        assertEquals("老用户", EntityStore.getInstance().getUser("3003").getName());
        assertNull(EntityStore.getInstance().getUser("1001"));
    }
}
