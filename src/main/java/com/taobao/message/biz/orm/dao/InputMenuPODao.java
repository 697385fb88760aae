/*
 * Maps InputMenuPO objects to the InputMenu table for greenDAO's AbstractDao. Each row holds an
 * autoincrement id, four text columns for label, target id, menu JSON and biz type, and two NOT
 * NULL numbers for an update time and a request interval. bindValues fills parameters 1 to 7, and
 * readEntity reads columns offset to offset+6, both following the Properties ordinals. The text
 * fields may be null and are null-checked on both paths, while the two primitive fields are always
 * bound and read directly.
 */
package com.taobao.message.biz.orm.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.taobao.message.biz.orm.po.InputMenuPO;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * greenDAO mapping of InputMenuPO to the InputMenu table, keyed by id.
 */
public class InputMenuPODao extends AbstractDao<InputMenuPO, Long> {

    public static final String TABLENAME = "InputMenu";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Label = new Property(1, String.class, "label", false, "LABEL");
        public final static Property TargetId = new Property(2, String.class, "targetId", false, "TARGET_ID");
        public final static Property MenuJson = new Property(3, String.class, "menuJson", false, "MENU_JSON");
        public final static Property LastUpdateTime = new Property(4, long.class, "lastUpdateTime", false, "LAST_UPDATE_TIME");
        /**
         * LastUpdateTime is a long and RequestInterval an int. Both are primitives, so their
         * columns are declared NOT NULL.
         */
        public final static Property RequestInterval = new Property(5, int.class, "requestInterval", false, "REQUEST_INTERVAL");
        /**
         * BizType has ordinal 6, after the two numeric columns. It therefore binds at parameter 7
         * and is read from offset+6.
         */
        public final static Property BizType = new Property(6, String.class, "bizType", false, "BIZ_TYPE");
    }

    public InputMenuPODao(DaoConfig config) {
        super(config);
    }

    public InputMenuPODao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // MENU_JSON is a plain TEXT column, so the table stores the JSON string as given and does
        // not parse or check it.
        db.execSQL("CREATE TABLE " + constraint + "\"InputMenu\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT," + // 0: id
                "\"LABEL\" TEXT," + // 1: label
                "\"TARGET_ID\" TEXT," + // 2: targetId
                "\"MENU_JSON\" TEXT," + // 3: menuJson
                "\"LAST_UPDATE_TIME\" INTEGER NOT NULL," + // 4: lastUpdateTime
                "\"REQUEST_INTERVAL\" INTEGER NOT NULL," + // 5: requestInterval
                "\"BIZ_TYPE\" TEXT);"); // 6: bizType
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"InputMenu\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, InputMenuPO entity) {
        // Clearing first makes any null text field skipped below bind as SQL NULL rather than as a
        // value from a previous use of the statement.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id leaves parameter 1 NULL, so the insert receives a fresh autoincrement id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String label = entity.getLabel();
        if (label != null) {
            stmt.bindString(2, label);
        }
        String targetId = entity.getTargetId();
        if (targetId != null) {
            stmt.bindString(3, targetId);
        }
        String menuJson = entity.getMenuJson();
        if (menuJson != null) {
            stmt.bindString(4, menuJson);
        }
        // These fields are bound unconditionally, between the null-checked text fields, so
        // parameter order keeps matching column order. requestInterval widens from int to long.
        stmt.bindLong(5, entity.getLastUpdateTime());
        stmt.bindLong(6, entity.getRequestInterval());
        String bizType = entity.getBizType();
        if (bizType != null) {
            stmt.bindString(7, bizType);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, InputMenuPO entity) {
        // Must bind the same seven indexes as the DatabaseStatement overload.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String label = entity.getLabel();
        if (label != null) {
            stmt.bindString(2, label);
        }
        String targetId = entity.getTargetId();
        if (targetId != null) {
            stmt.bindString(3, targetId);
        }
        String menuJson = entity.getMenuJson();
        if (menuJson != null) {
            stmt.bindString(4, menuJson);
        }
        stmt.bindLong(5, entity.getLastUpdateTime());
        stmt.bindLong(6, entity.getRequestInterval());
        String bizType = entity.getBizType();
        if (bizType != null) {
            stmt.bindString(7, bizType);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the _id column at offset and returns null for SQL NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public InputMenuPO readEntity(Cursor cursor, int offset) {
        // Creates the entity with its no-arg constructor and fills it through the three-argument
        // readEntity.
        InputMenuPO entity = new InputMenuPO();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, InputMenuPO entity, int offset) {
        // offset is where this entity's columns begin in the cursor row. Each text column keeps
        // SQL NULL as null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLabel(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTargetId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMenuJson(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        // LAST_UPDATE_TIME and REQUEST_INTERVAL are NOT NULL, so they are read without an isNull
        // check.
        entity.setLastUpdateTime(cursor.getLong(offset + 4));
        entity.setRequestInterval(cursor.getInt(offset + 5));
        entity.setBizType(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
    }

    @Override
    protected final Long updateKeyAfterInsert(InputMenuPO entity, long rowId) {
        // rowId equals _id, so it becomes the entity's key after insert.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(InputMenuPO entity) {
        if(entity != null) {
            // Returns null for a null entity and for one not yet inserted.
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(InputMenuPO entity) {
        // False while id is null, meaning the menu has no row yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base DAO store the inserted rowId back into the entity.
        return true;
    }

}
