/*
 * Maps ExpressionPkgMainEntity objects to rows of an eight-column SQLite table and back for
 * greenDAO. The column order given by Properties is repeated in createTable, in the parameters 1
 * to 8 of both bindValues methods and in the cursor columns offset+0 to offset+7 of readEntity, so
 * a new or moved column must be changed in all of them. pid is the key: it stays unbound when null
 * so SQLite assigns it on insert, and updateKeyAfterInsert copies the new row id back into the
 * entity.
 */
package com.taobao.message.biz.orm.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.taobao.message.biz.orm.po.expression.ExpressionPkgMainEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * greenDAO mapping of ExpressionPkgMainEntity to the ExpressionPkgMain table, keyed by pid.
 */
public class ExpressionPkgMainEntityDao extends AbstractDao<ExpressionPkgMainEntity, Long> {

    public static final String TABLENAME = "ExpressionPkgMain";

    /**
     * Column metadata for query conditions; each ordinal matches the column's position in
     * createTable and readEntity.
     */
    public static class Properties {
        /**
         * The primary key is pid in a PID column, not _id, so Android cursor adapters that expect
         * an _id column cannot take a cursor over this table directly.
         */
        public final static Property Pid = new Property(0, Long.class, "pid", true, "PID");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property LogoUrl = new Property(3, String.class, "logoUrl", false, "LOGO_URL");
        public final static Property RoamId = new Property(4, String.class, "roamId", false, "ROAM_ID");
        public final static Property ExpressionCount = new Property(5, Integer.class, "expressionCount", false, "EXPRESSION_COUNT");
        public final static Property ModifyTime = new Property(6, Long.class, "modifyTime", false, "MODIFY_TIME");
        public final static Property Status = new Property(7, Integer.class, "status", false, "STATUS");
    }

    public ExpressionPkgMainEntityDao(DaoConfig config) {
        super(config);
    }

    public ExpressionPkgMainEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS makes a repeated create on an existing table a no-op rather than an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // With AUTOINCREMENT the pid of a deleted row is not reused by a later row.
        db.execSQL("CREATE TABLE " + constraint + "\"ExpressionPkgMain\" (" + //
                "\"PID\" INTEGER PRIMARY KEY AUTOINCREMENT," + // 0: pid
                "\"USER_ID\" TEXT," + // 1: userId
                "\"NAME\" TEXT," + // 2: name
                "\"LOGO_URL\" TEXT," + // 3: logoUrl
                "\"ROAM_ID\" TEXT," + // 4: roamId
                "\"EXPRESSION_COUNT\" INTEGER," + // 5: expressionCount
                "\"MODIFY_TIME\" INTEGER," + // 6: modifyTime
                "\"STATUS\" INTEGER);"); // 7: status
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without IF EXISTS, dropping a table that is not there makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ExpressionPkgMain\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ExpressionPkgMainEntity entity) {
        // Clearing resets the reused statement's parameters to NULL so a null field does not
        // inherit the previous entity's value.
        stmt.clearBindings();
        // A null pid is left as NULL so the insert receives a new row id from SQLite.
        Long pid = entity.getPid();
        if (pid != null) {
            stmt.bindLong(1, pid);
        }
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
        String logoUrl = entity.getLogoUrl();
        if (logoUrl != null) {
            stmt.bindString(4, logoUrl);
        }
        String roamId = entity.getRoamId();
        if (roamId != null) {
            stmt.bindString(5, roamId);
        }
        // expressionCount and status are Integer values widened to long for binding and read back
        // with getInt.
        Integer expressionCount = entity.getExpressionCount();
        if (expressionCount != null) {
            stmt.bindLong(6, expressionCount);
        }
        Long modifyTime = entity.getModifyTime();
        if (modifyTime != null) {
            stmt.bindLong(7, modifyTime);
        }
        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(8, status);
        }
    }

    /**
     * Twin of the method above for a standard Android SQLiteStatement; the two must bind the same
     * values in the same order.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ExpressionPkgMainEntity entity) {
        stmt.clearBindings();
        Long pid = entity.getPid();
        if (pid != null) {
            stmt.bindLong(1, pid);
        }
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
        String logoUrl = entity.getLogoUrl();
        if (logoUrl != null) {
            stmt.bindString(4, logoUrl);
        }
        String roamId = entity.getRoamId();
        if (roamId != null) {
            stmt.bindString(5, roamId);
        }
        Integer expressionCount = entity.getExpressionCount();
        if (expressionCount != null) {
            stmt.bindLong(6, expressionCount);
        }
        Long modifyTime = entity.getModifyTime();
        if (modifyTime != null) {
            stmt.bindLong(7, modifyTime);
        }
        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(8, status);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns, starting at offset.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ExpressionPkgMainEntity readEntity(Cursor cursor, int offset) {
        ExpressionPkgMainEntity entity = new ExpressionPkgMainEntity();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ExpressionPkgMainEntity entity, int offset) {
        // The isNull checks keep absent values as null instead of the number that getLong or
        // getInt would give.
        entity.setPid(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLogoUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setRoamId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setExpressionCount(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setModifyTime(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setStatus(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
    }

    @Override
    protected final Long updateKeyAfterInsert(ExpressionPkgMainEntity entity, long rowId) {
        // Stores the row id from the insert as pid, so a second save of the same object updates
        // its row instead of inserting another.
        entity.setPid(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ExpressionPkgMainEntity entity) {
        // A null entity gives a null key instead of an exception.
        if(entity != null) {
            return entity.getPid();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ExpressionPkgMainEntity entity) {
        // A null pid tells greenDAO the entity has not been stored yet, and save then inserts it.
        return entity.getPid() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Updates are allowed because pid identifies the row to change.
        return true;
    }

}
