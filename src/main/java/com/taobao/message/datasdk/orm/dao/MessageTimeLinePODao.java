/*
 * Maps MessageTimeLinePO objects to rows of the "messageTimeLine" table through greenDAO's
 * AbstractDao. Each row holds an id in "_id" plus two text columns for a conversation id and a
 * timeline value. The Properties ordinals, the column order in createTable, the bind indices
 * (ordinal plus one) and the cursor positions (offset plus ordinal) must stay in step. Every field
 * may be null and is written and read as NULL in that case, and the row id assigned on insert is
 * copied back into the entity.
 */
package com.taobao.message.datasdk.orm.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.taobao.message.datasdk.orm.model.MessageTimeLinePO;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "messageTimeLine".
*/
public class MessageTimeLinePODao extends AbstractDao<MessageTimeLinePO, Long> {

    /**
     * Must match the quoted table name used in createTable, dropTable and the index definition.
     */
    public static final String TABLENAME = "messageTimeLine";

    /**
     * Properties of entity MessageTimeLinePO.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals 0 to 2 give the column positions in the table and cursor; bind indices are one
         * higher.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ConversationId = new Property(1, String.class, "conversationId", false, "CONVERSATION_ID");
        public final static Property TimeLine = new Property(2, String.class, "timeLine", false, "TIME_LINE");
    };


    public MessageTimeLinePODao(DaoConfig config) {
        super(config);
    }
    
    public MessageTimeLinePODao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same IF NOT EXISTS prefix applies to both the table and the index timeline_id_idx on
        // CONVERSATION_ID. With ifNotExists true, calling this again does nothing when both
        // already exist. The index supports lookups and ordering by conversation id.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // None of the columns except the key has a NOT NULL constraint, so any non-key column may
        // hold NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"messageTimeLine\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"CONVERSATION_ID\" TEXT," + // 1: conversationId
                "\"TIME_LINE\" TEXT);"); // 2: timeLine
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "timeline_id_idx ON \"messageTimeLine\"" +
                " (\"CONVERSATION_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"messageTimeLine\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MessageTimeLinePO entity) {
        // Clearing first stops a reused statement from keeping a previous row's values in
        // parameters that are skipped below for null fields.
        stmt.clearBindings();
 
        // A null id leaves the key unbound, so SQLite assigns the next AUTOINCREMENT value.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String conversationId = entity.getConversationId();
        if (conversationId != null) {
            stmt.bindString(2, conversationId);
        }
 
        String timeLine = entity.getTimeLine();
        if (timeLine != null) {
            stmt.bindString(3, timeLine);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MessageTimeLinePO entity) {
        // Mirrors the DatabaseStatement version for Android's SQLiteStatement; both must bind the
        // same indices.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String conversationId = entity.getConversationId();
        if (conversationId != null) {
            stmt.bindString(2, conversationId);
        }
 
        String timeLine = entity.getTimeLine();
        if (timeLine != null) {
            stmt.bindString(3, timeLine);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL _id reads as null, not 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public MessageTimeLinePO readEntity(Cursor cursor, int offset) {
        // Each value is read at offset plus its ordinal, with isNull checks so that NULL columns
        // stay null.
        MessageTimeLinePO entity = new MessageTimeLinePO( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // conversationId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // timeLine
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, MessageTimeLinePO entity, int offset) {
        // Overwrites every field of an existing entity, id included, from the same positions as
        // the constructor form.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setConversationId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTimeLine(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(MessageTimeLinePO entity, long rowId) {
        // Copies the insert's row id, which equals _id for an INTEGER PRIMARY KEY column, back
        // into the entity.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(MessageTimeLinePO entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MessageTimeLinePO entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
