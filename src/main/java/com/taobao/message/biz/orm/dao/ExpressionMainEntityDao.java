/*
 * Maps ExpressionMainEntity objects to rows of an eleven-column SQLite table and back for
 * greenDAO. Properties fixes each field's column index and name. createTable declares the columns
 * in that same order, bindValues fills statement parameters 1 to 11 from the getters, and
 * readEntity reads cursor columns offset+0 to offset+10 into the setters, so all four must change
 * together when a column is added or moved. The id column is the key: it is left unbound when null
 * so SQLite assigns it, and updateKeyAfterInsert writes the new row id back to the entity.
 */
package com.taobao.message.biz.orm.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.taobao.message.biz.orm.po.expression.ExpressionMainEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * greenDAO mapping of ExpressionMainEntity to the ExpressionMain table, keyed by id.
 */
public class ExpressionMainEntityDao extends AbstractDao<ExpressionMainEntity, Long> {

    public static final String TABLENAME = "ExpressionMain";

    /**
     * Ordinal, Java type, field name, primary-key flag and column name of each column, usable in
     * query conditions such as Properties.Pid.eq(value); the ordinal must match the column's
     * position in createTable and in readEntity.
     */
    public static class Properties {
        /**
         * Id is the only primary key and sits in the Android-conventional _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Pid = new Property(1, Long.class, "pid", false, "PID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Md5 = new Property(3, String.class, "md5", false, "MD5");
        public final static Property PreviewPath = new Property(4, String.class, "previewPath", false, "PREVIEW_PATH");
        public final static Property DynamicPath = new Property(5, String.class, "dynamicPath", false, "DYNAMIC_PATH");
        public final static Property MineType = new Property(6, String.class, "mineType", false, "MINE_TYPE");
        public final static Property Width = new Property(7, Integer.class, "width", false, "WIDTH");
        public final static Property Height = new Property(8, Integer.class, "height", false, "HEIGHT");
        public final static Property ModifyTime = new Property(9, Long.class, "modifyTime", false, "MODIFY_TIME");
        public final static Property Status = new Property(10, Integer.class, "status", false, "STATUS");
    }

    /**
     * Builds a DAO that belongs to no DaoSession.
     */
    public ExpressionMainEntityDao(DaoConfig config) {
        super(config);
    }

    public ExpressionMainEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, running this on a database that already has the table raises no
        // error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT stops SQLite from reusing the id of a deleted row, so a later row never
        // receives an id that was given out before.
        db.execSQL("CREATE TABLE " + constraint + "\"ExpressionMain\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT," + // 0: id
                "\"PID\" INTEGER," + // 1: pid
                "\"NAME\" TEXT," + // 2: name
                "\"MD5\" TEXT," + // 3: md5
                "\"PREVIEW_PATH\" TEXT," + // 4: previewPath
                "\"DYNAMIC_PATH\" TEXT," + // 5: dynamicPath
                "\"MINE_TYPE\" TEXT," + // 6: mineType
                "\"WIDTH\" INTEGER," + // 7: width
                "\"HEIGHT\" INTEGER," + // 8: height
                "\"MODIFY_TIME\" INTEGER," + // 9: modifyTime
                "\"STATUS\" INTEGER);"); // 10: status
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ExpressionMain\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ExpressionMainEntity entity) {
        // Statements are reused from one entity to the next, so clearing first resets every
        // parameter to NULL; without it a null field would keep the value bound for the previous
        // entity.
        stmt.clearBindings();
        // A null id stays NULL, which lets SQLite assign the next row id on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        Long pid = entity.getPid();
        if (pid != null) {
            stmt.bindLong(2, pid);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
        String md5 = entity.getMd5();
        if (md5 != null) {
            stmt.bindString(4, md5);
        }
        String previewPath = entity.getPreviewPath();
        if (previewPath != null) {
            stmt.bindString(5, previewPath);
        }
        String dynamicPath = entity.getDynamicPath();
        if (dynamicPath != null) {
            stmt.bindString(6, dynamicPath);
        }
        String mineType = entity.getMineType();
        if (mineType != null) {
            stmt.bindString(7, mineType);
        }
        // Integer fields are bound with bindLong, widening them to long; readEntity reads them
        // back with getInt.
        Integer width = entity.getWidth();
        if (width != null) {
            stmt.bindLong(8, width);
        }
        Integer height = entity.getHeight();
        if (height != null) {
            stmt.bindLong(9, height);
        }
        Long modifyTime = entity.getModifyTime();
        if (modifyTime != null) {
            stmt.bindLong(10, modifyTime);
        }
        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(11, status);
        }
    }

    /**
     * Same binding for the platform SQLiteStatement; greenDAO calls this variant when the raw
     * statement is an Android SQLiteStatement, so any change to the other bindValues must be made
     * here as well.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ExpressionMainEntity entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        Long pid = entity.getPid();
        if (pid != null) {
            stmt.bindLong(2, pid);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
        String md5 = entity.getMd5();
        if (md5 != null) {
            stmt.bindString(4, md5);
        }
        String previewPath = entity.getPreviewPath();
        if (previewPath != null) {
            stmt.bindString(5, previewPath);
        }
        String dynamicPath = entity.getDynamicPath();
        if (dynamicPath != null) {
            stmt.bindString(6, dynamicPath);
        }
        String mineType = entity.getMineType();
        if (mineType != null) {
            stmt.bindString(7, mineType);
        }
        Integer width = entity.getWidth();
        if (width != null) {
            stmt.bindLong(8, width);
        }
        Integer height = entity.getHeight();
        if (height != null) {
            stmt.bindLong(9, height);
        }
        Long modifyTime = entity.getModifyTime();
        if (modifyTime != null) {
            stmt.bindLong(10, modifyTime);
        }
        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(11, status);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor and is non-zero when other
        // columns come first, as in joined queries; relative column 0 is the key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ExpressionMainEntity readEntity(Cursor cursor, int offset) {
        // Creates an empty entity and fills it through the overload below.
        ExpressionMainEntity entity = new ExpressionMainEntity();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ExpressionMainEntity entity, int offset) {
        // Each column is tested with isNull first because getLong and getInt cannot return null; a
        // NULL width or status would otherwise come back as a number.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPid(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMd5(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPreviewPath(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDynamicPath(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setMineType(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setWidth(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setHeight(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setModifyTime(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
        entity.setStatus(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
    }

    @Override
    protected final Long updateKeyAfterInsert(ExpressionMainEntity entity, long rowId) {
        // Runs after an insert with the row id SQLite assigned, so the entity now carries its key;
        // the first insert into a new table gets 1.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ExpressionMainEntity entity) {
        // A null entity gives a null key; hasKey below has no such check, so callers pass it a
        // real entity.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ExpressionMainEntity entity) {
        // greenDAO's save uses this to choose between update and insert: a null id means the
        // entity has no row yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Allows update calls, which find the row by the id key.
        return true;
    }

}
