/*
 * Maps ChatBackgroundPO entities to rows of the ChatBackground SQLite table for greenDAO. Each
 * field keeps one position throughout: the Properties ordinal n, the nth column in createTable,
 * statement index n+1 in bindValues, and cursor offset+n in the readEntity methods. The
 * auto-incremented id is written back into the entity by updateKeyAfterInsert once a row is
 * inserted. DaoMaster creates, drops and registers this DAO together with the other DAOs of the
 * schema.
 */
package com.taobao.message.biz.orm.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.taobao.message.biz.orm.po.ChatBackgroundPO;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * The key type is Long, boxing the entity's primitive long id.
 */
public class ChatBackgroundPODao extends AbstractDao<ChatBackgroundPO, Long> {

    /**
     * Must match the quoted table name used in createTable and dropTable.
     */
    public static final String TABLENAME = "ChatBackground";

    /**
     * Properties of entity ChatBackgroundPO.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Only Id is flagged as primary key; the column names given last must match those in
         * createTable.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property TargetId = new Property(1, String.class, "targetId", false, "TARGET_ID");
        public final static Property ImageUrl = new Property(2, String.class, "imageUrl", false, "IMAGE_URL");
        public final static Property LastUpdateTime = new Property(3, long.class, "lastUpdateTime", false, "LAST_UPDATE_TIME");
        public final static Property IntervalTime = new Property(4, long.class, "intervalTime", false, "INTERVAL_TIME");
        public final static Property BizType = new Property(5, String.class, "bizType", false, "BIZ_TYPE");
    }


    public ChatBackgroundPODao(DaoConfig config) {
        super(config);
    }
    
    public ChatBackgroundPODao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Passing ifNotExists true makes creation a no-op when the table is already there.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The URL and biz type columns may be NULL; both time columns are NOT NULL because their
        // fields are primitive longs.
        db.execSQL("CREATE TABLE " + constraint + "\"ChatBackground\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL ," + // 0: id
                "\"TARGET_ID\" TEXT," + // 1: targetId
                "\"IMAGE_URL\" TEXT," + // 2: imageUrl
                "\"LAST_UPDATE_TIME\" INTEGER NOT NULL ," + // 3: lastUpdateTime
                "\"INTERVAL_TIME\" INTEGER NOT NULL ," + // 4: intervalTime
                "\"BIZ_TYPE\" TEXT);"); // 5: bizType
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ChatBackground\"";
        db.execSQL(sql);
    }

    /**
     * This overload and the SQLiteStatement one bind the same values in the same order, so a
     * column change has to be made in both.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, ChatBackgroundPO entity) {
        // Clearing first makes a null string field end up as NULL, rather than keeping a value
        // bound for an earlier entity.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
 
        String targetId = entity.getTargetId();
        if (targetId != null) {
            stmt.bindString(2, targetId);
        }
 
        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(3, imageUrl);
        }
        // Example of the index rule: lastUpdateTime has ordinal 3, so it binds at index 4 and is
        // read at offset + 3.
        stmt.bindLong(4, entity.getLastUpdateTime());
        stmt.bindLong(5, entity.getIntervalTime());
 
        String bizType = entity.getBizType();
        if (bizType != null) {
            stmt.bindString(6, bizType);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ChatBackgroundPO entity) {
        // Same clear-then-bind order as the Database overload.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
 
        String targetId = entity.getTargetId();
        if (targetId != null) {
            stmt.bindString(2, targetId);
        }
 
        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(3, imageUrl);
        }
        stmt.bindLong(4, entity.getLastUpdateTime());
        stmt.bindLong(5, entity.getIntervalTime());
 
        String bizType = entity.getBizType();
        if (bizType != null) {
            stmt.bindString(6, bizType);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the id column, found at the start of this entity's columns.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ChatBackgroundPO readEntity(Cursor cursor, int offset) {
        // Builds a new entity from the columns starting at offset; NULL text columns become null
        // fields, and the time columns are read as longs.
        ChatBackgroundPO entity = new ChatBackgroundPO( //
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // targetId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // imageUrl
            cursor.getLong(offset + 3), // lastUpdateTime
            cursor.getLong(offset + 4), // intervalTime
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // bizType
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ChatBackgroundPO entity, int offset) {
        // Overwrites every field of an existing entity object, with the same mapping as the
        // constructor form.
        entity.setId(cursor.getLong(offset + 0));
        entity.setTargetId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setImageUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLastUpdateTime(cursor.getLong(offset + 3));
        entity.setIntervalTime(cursor.getLong(offset + 4));
        entity.setBizType(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(ChatBackgroundPO entity, long rowId) {
        // Stores the id SQLite assigned on insert, so the entity can later be updated or deleted
        // by key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ChatBackgroundPO entity) {
        // Returns null for a null entity instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */    
    @Override
    public boolean hasKey(ChatBackgroundPO entity) {
        // Throws for every entity, since a primitive long id has no unset state to test.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // True lets greenDAO run update and refresh on these entities.
        return true;
    }
    

}
