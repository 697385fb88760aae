/*
 * greenDAO DAO that maps EventModel to the six columns of the event table by fixed position. The
 * Properties ordinals, the column order in createTable, the 1-based bind indexes and the 0-based
 * cursor offsets all follow the same order: id, eventId, eventName, ext, createTime, modifyTime. A
 * change to one of these must be made to all of them. DaoSession builds this DAO, and
 * EventDaoWrapperImpl reaches it through the session.
 */
package com.taobao.message.eventengine.db.orm;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "event".
*/
public class EventModelDao extends AbstractDao<EventModel, Long> {

    public static final String TABLENAME = "event";

    /**
     * Properties of entity EventModel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property holds an ordinal, a Java type, a field name, a primary-key flag and a
         * column name. The ordinal must match the bind and cursor positions used below.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property EventId = new Property(1, String.class, "eventId", false, "EVENT_ID");
        public final static Property EventName = new Property(2, String.class, "eventName", false, "EVENT_NAME");
        public final static Property Ext = new Property(3, String.class, "ext", false, "EXT");
        public final static Property CreateTime = new Property(4, long.class, "createTime", false, "CREATE_TIME");
        public final static Property ModifyTime = new Property(5, long.class, "modifyTime", false, "MODIFY_TIME");
    }


    public EventModelDao(DaoConfig config) {
        super(config);
    }
    
    public EventModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists false, calling this on a database that already has the table fails on
        // the first statement.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"event\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"EVENT_ID\" TEXT NOT NULL ," + // 1: eventId
                "\"EVENT_NAME\" TEXT NOT NULL ," + // 2: eventName
                "\"EXT\" TEXT," + // 3: ext
                "\"CREATE_TIME\" INTEGER NOT NULL ," + // 4: createTime
                "\"MODIFY_TIME\" INTEGER NOT NULL );"); // 5: modifyTime
        db.execSQL("CREATE INDEX " + constraint + "event_id_idx ON \"event\" (\"EVENT_ID\" ASC);");

        db.execSQL("CREATE INDEX " + constraint + "event_name_idx ON \"event\" (\"EVENT_NAME\" ASC);");

        // This unique index keeps EVENT_ID distinct across rows. A plain insert of a stored event
        // id raises a constraint error, while insert-or-replace deletes the conflicting row and
        // then inserts.
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "uq_event ON \"event\" (\"EVENT_ID\" ASC);");

    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"event\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, EventModel entity) {
        // The statement may be reused across entities, so its bindings are cleared first. A null
        // id or ext is then left unbound, which SQLite reads as NULL, and a NULL _id lets
        // AUTOINCREMENT assign the key.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // bindString does not accept null, so eventId and eventName must be non-null here.
        stmt.bindString(2, entity.getEventId());
        stmt.bindString(3, entity.getEventName());
 
        String ext = entity.getExt();
        if (ext != null) {
            stmt.bindString(4, ext);
        }
        stmt.bindLong(5, entity.getCreateTime());
        stmt.bindLong(6, entity.getModifyTime());
    }

    /**
     * Same bindings as the DatabaseStatement overload above; the two must keep identical indexes.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, EventModel entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.getEventId());
        stmt.bindString(3, entity.getEventName());
 
        String ext = entity.getExt();
        if (ext != null) {
            stmt.bindString(4, ext);
        }
        stmt.bindLong(5, entity.getCreateTime());
        stmt.bindLong(6, entity.getModifyTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public EventModel readEntity(Cursor cursor, int offset) {
        // Columns are read from offset onward in table order. eventId, eventName and the
        // timestamps need no null check because their columns are NOT NULL.
        EventModel entity = new EventModel(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // eventId
            cursor.getString(offset + 2), // eventName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // ext
            cursor.getLong(offset + 4), // createTime
            cursor.getLong(offset + 5) // modifyTime
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, EventModel entity, int offset) {
        // Fills an existing instance in place, using the same column positions as the
        // constructor-based readEntity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setEventId(cursor.getString(offset + 1));
        entity.setEventName(cursor.getString(offset + 2));
        entity.setExt(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCreateTime(cursor.getLong(offset + 4));
        entity.setModifyTime(cursor.getLong(offset + 5));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(EventModel entity, long rowId) {
        // Writes the SQLite row id into the entity, so the object passed to insert carries its new
        // key afterwards.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(EventModel entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(EventModel entity) {
        // Unlike getKey, this reads from the entity without a null check, so the argument must be
        // non-null.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
