/*
 * Persists users, records and chat messages through DAOs fetched fresh on every call from
 * DatabaseManager.getInstance().getDatabase(), so each method acts on whatever database that
 * manager holds at the time. Messages are matched for update and delete by send time through the
 * private findMessage lookup, not by row id. The message edit methods write nothing when no stored
 * row matches. User save and lookup, and the message lookup, catch exceptions and return 0 or
 * null, while the other methods let DAO exceptions reach the caller.
 */
package com.mellanix.im;

import com.mellanix.dao.MessageEntityDao;
import com.mellanix.dao.UserEntityDao;
import com.mellanix.model.MessageEntity;
import com.mellanix.model.RecordEntity;
import com.mellanix.model.UserEntity;

import java.util.List;

public class EntityStore {
    private static EntityStore instance;

    /**
     * Lazily creates the single store under the class lock; every later call returns that same
     * object.
     */
    public static EntityStore getInstance() {
        synchronized (EntityStore.class) {
            if (instance == null) {
                instance = new EntityStore();
            }
        }
        return instance;
    }

    /* User */
    public long saveUser(UserEntity user) {
        // Stays 0 when insertOrReplace throws; otherwise it holds the row id the DAO returns.
        long id = 0;
        try {
            id = DatabaseManager.getInstance().getDatabase().getUserEntityDao().insertOrReplace(user);
        }
        catch (Exception ex) {
        }
        return id;
    }

    public UserEntity getUser(String userId) {
        UserEntity user = null;
        try {
            // unique() expects at most one row for the user id; if the query throws, as greenDAO
            // does when several rows match, null is returned, the same as when none matches.
            user = DatabaseManager.getInstance().getDatabase().getUserEntityDao().queryBuilder()
                    .where(UserEntityDao.Properties.UserId.eq(userId))
                    .unique();
        }
        catch (Exception ex) {
        }
        return user;
    }

    public List<UserEntity> listUsers() {
        return DatabaseManager.getInstance().getDatabase().getUserEntityDao().queryBuilder().list();
    }

    /* Records */
    public long saveRecord(RecordEntity record) {
        return DatabaseManager.getInstance().getDatabase().getRecordEntityDao().insertOrReplace(record);
    }

    public void updateRecord(RecordEntity record) {
        DatabaseManager.getInstance().getDatabase().getRecordEntityDao().update(record);
    }

    public List<RecordEntity> listRecords() {
        return DatabaseManager.getInstance().getDatabase().getRecordEntityDao().queryBuilder().list();
    }

    public void deleteRecord(RecordEntity record) {
        DatabaseManager.getInstance().getDatabase().getRecordEntityDao().delete(record);
    }

    /* Messages */
    public long saveMessage(MessageEntity message) {
        return DatabaseManager.getInstance().getDatabase().getMessageEntityDao().insertOrReplace(message);
    }

    /**
     * Newest first by Id, capped at count rows; for Ids 1 to 30 and count 10 this returns 30 down
     * to 21.
     */
    public List<MessageEntity> loadRecentMessages(String targetId, int count) {
        return DatabaseManager.getInstance().getDatabase().getMessageEntityDao().queryBuilder().where(MessageEntityDao.Properties.TargetId.eq(targetId)).orderDesc(MessageEntityDao.Properties.Id).limit(count).list();
    }

    public List<MessageEntity> loadMessages(String targetId) {
        return DatabaseManager.getInstance().getDatabase().getMessageEntityDao().queryBuilder().where(MessageEntityDao.Properties.TargetId.eq(targetId)).orderDesc(MessageEntityDao.Properties.Id).list();
    }

    /**
     * Pages backwards: keeps rows for the target whose Id is below the time argument, newest
     * first, capped at count. With Ids 1 to 30, time 21 and count 10 it yields 20 down to 11, so
     * passing the smallest Id of the previous page fetches the next older page.
     */
    public List<MessageEntity> loadMessagesBefore(String targetId, long time, int count) {
        return DatabaseManager.getInstance().getDatabase().getMessageEntityDao().queryBuilder()
                .where(MessageEntityDao.Properties.TargetId.eq(targetId), MessageEntityDao.Properties.Id.lt(time))
                .orderDesc(MessageEntityDao.Properties.Id)
                .limit(count)
                .list();
    }

    /**
     * Filters on the Type column with the categoryId argument, across all targets.
     */
    public List<MessageEntity> loadMessagesByCategory(int categoryId) {
        return DatabaseManager.getInstance().getDatabase().getMessageEntityDao().queryBuilder().where(MessageEntityDao.Properties.Type.eq(categoryId)).orderDesc(MessageEntityDao.Properties.Id).list();
    }

    /* Send time is unique, so use send time to find message */
    public void updateMessage(MessageEntity message) {
        MessageEntity exist = findMessage(message);
        if (exist != null) {
            // The incoming message takes the stored row's id so update() overwrites that row with
            // every field of the incoming entity.
            message.setId(exist.getId());
            DatabaseManager.getInstance().getDatabase().getMessageEntityDao().update(message);
        }
    }

    public void updateMessageStatus(MessageEntity message) {
        MessageEntity exist = findMessage(message);
        if (exist != null) {
            // Only the send status is copied onto the stored row, so all its other columns keep
            // their stored values.
            exist.setSendStatus(message.getSendStatus());
            DatabaseManager.getInstance().getDatabase().getMessageEntityDao().update(exist);
        }
    }

    public void deleteMessage(MessageEntity message) {
        MessageEntity exist = findMessage(message);
        if (exist != null) {
            DatabaseManager.getInstance().getDatabase().getMessageEntityDao().delete(exist);
        }
    }

    /**
     * Looks up by send time alone, across all targets; returns null both when no row matches and
     * when the query throws, for example if more than one row shares that send time.
     */
    private MessageEntity findMessage(MessageEntity message) {
        MessageEntity exist = null;
        try {
            exist = DatabaseManager.getInstance().getDatabase().getMessageEntityDao().queryBuilder()
                    .where(MessageEntityDao.Properties.SendTime.eq(message.getSendTime()))
                    .unique();
        }
        catch (Exception ex) {
        }
        return exist;
    }

    public void updateMessageContent(MessageEntity message) {
        MessageEntity exist = findMessage(message);
        if (exist != null) {
            // Copies receive status and content onto the stored row, leaving its id and other
            // fields as stored.
            exist.setReceiveStatus(message.getReceiveStatus());
            exist.setContent(message.getContent());
            DatabaseManager.getInstance().getDatabase().getMessageEntityDao().update(exist);
        }
    }

}
