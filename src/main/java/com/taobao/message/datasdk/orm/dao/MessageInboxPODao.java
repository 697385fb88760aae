/*
 * Maps MessageInboxPO entities to the five-column message_inbox table, with an autoincrement _id
 * key and a unique index over KEY, TYPE and COLUMN_TYPE. bindValues writes each field at its
 * ordinal plus one, and readEntity reads each at offset plus the ordinal. After an insert, the row
 * id is copied back into the entity as its key. TYPE is a primitive int, so unlike the other
 * fields it is always bound and never read as null.
 */
package com.taobao.message.datasdk.orm.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.taobao.message.datasdk.orm.model.MessageInboxPO;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "message_inbox".
 */
public class MessageInboxPODao extends AbstractDao<MessageInboxPO, Long> {

    public static final String TABLENAME = "message_inbox";

    /**
     * Properties of entity MessageInboxPO.
     */
    public static class Properties {
        /**
         * The ordinals fix the column order in createTable and the cursor positions in readEntity.
         * Type uses int.class, which matches its NOT NULL column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Key = new Property(1, String.class, "key", false, "KEY");
        public final static Property Type = new Property(2, int.class, "type", false, "TYPE");
        public final static Property ColumnType = new Property(3, String.class, "columnType", false, "COLUMN_TYPE");
        public final static Property Data = new Property(4, String.class, "data", false, "DATA");
    }


    public MessageInboxPODao(DaoConfig config) {
        super(config);
    }

    public MessageInboxPODao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"message_inbox\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"KEY\" TEXT," + // 1: key
                "\"TYPE\" INTEGER NOT NULL," + // 2: type
                "\"COLUMN_TYPE\" TEXT," + // 3: columnType
                "\"DATA\" TEXT);"); // 4: data
        // Each KEY, TYPE and COLUMN_TYPE combination may appear only once, and a duplicate insert
        // fails. Rows whose KEY or COLUMN_TYPE is NULL never count as duplicates, because SQLite
        // treats NULLs as distinct.
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "message_inbox_idx ON \"message_inbox\"" +
                " (\"KEY\" ASC, \"TYPE\" ASC, \"COLUMN_TYPE\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"message_inbox\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MessageInboxPO entity) {
        // Resets old bindings so that skipped null fields go in as NULL rather than as the
        // previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(2, key);
        }
        // type is a primitive, so it is bound on every call and the NOT NULL TYPE column always
        // gets a value.
        stmt.bindLong(3, entity.getType());

        String columnType = entity.getColumnType();
        if (columnType != null) {
            stmt.bindString(4, columnType);
        }

        String data = entity.getData();
        if (data != null) {
            stmt.bindString(5, data);
        }
    }

    /**
     * Mirrors the DatabaseStatement overload for a raw SQLiteStatement, so both must change
     * together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, MessageInboxPO entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(2, key);
        }
        stmt.bindLong(3, entity.getType());

        String columnType = entity.getColumnType();
        if (columnType != null) {
            stmt.bindString(4, columnType);
        }

        String data = entity.getData();
        if (data != null) {
            stmt.bindString(5, data);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * type is read without an isNull check because its column is NOT NULL; the other columns map
     * NULL to null. With offset 0, for example, DATA comes from column 4.
     */
    @Override
    public MessageInboxPO readEntity(Cursor cursor, int offset) {
        MessageInboxPO entity = new MessageInboxPO( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // key
            cursor.getInt(offset + 2), // type
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // columnType
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // data
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MessageInboxPO entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setKey(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setType(cursor.getInt(offset + 2));
        entity.setColumnType(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setData(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
    }

    /**
     * Stores the SQLite row id from the insert in the entity, where it becomes the key for later
     * updates and deletes.
     */
    @Override
    protected final Long updateKeyAfterInsert(MessageInboxPO entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(MessageInboxPO entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Requires a non-null entity; false means the entity has not been inserted yet.
     */
    @Override
    public boolean hasKey(MessageInboxPO entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
