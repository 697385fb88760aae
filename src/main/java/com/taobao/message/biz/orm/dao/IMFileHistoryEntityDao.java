/*
 * Maps IMFileHistoryEntity objects to the IMFileHistory table for greenDAO's AbstractDao. Each row
 * holds an autoincrement id, five text columns and six numeric columns. The text fields and the id
 * are nullable objects, and bindValues binds them only when they are set. The six numeric fields
 * are Java primitives: they are always bound and are read back without an isNull check, which the
 * NOT NULL declarations in createTable make valid. Bind indexes run from 1 to 12 and cursor
 * columns from offset to offset+11, both following the Properties order.
 */
package com.taobao.message.biz.orm.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.taobao.message.biz.orm.po.IMFileHistoryEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * greenDAO mapping of IMFileHistoryEntity to the IMFileHistory table, keyed by id.
 */
public class IMFileHistoryEntityDao extends AbstractDao<IMFileHistoryEntity, Long> {

    public static final String TABLENAME = "IMFileHistory";

    public static class Properties {
        /**
         * Ordinals 0 to 11 must match the column order in createTable. The six primitive-typed
         * properties, from FileSize on, are exactly the NOT NULL columns.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property FileMD5 = new Property(1, String.class, "fileMD5", false, "FILE_MD5");
        public final static Property Biztype = new Property(2, String.class, "biztype", false, "BIZTYPE");
        public final static Property FilePath = new Property(3, String.class, "filePath", false, "FILE_PATH");
        public final static Property ServerUrl = new Property(4, String.class, "serverUrl", false, "SERVER_URL");
        public final static Property FileUrl = new Property(5, String.class, "fileUrl", false, "FILE_URL");
        public final static Property FileSize = new Property(6, long.class, "fileSize", false, "FILE_SIZE");
        public final static Property UploadedSize = new Property(7, long.class, "uploadedSize", false, "UPLOADED_SIZE");
        public final static Property LastUploadIndex = new Property(8, int.class, "lastUploadIndex", false, "LAST_UPLOAD_INDEX");
        /**
         * CostTime is a float stored in a REAL column. It is bound with bindDouble and read back
         * with getFloat.
         */
        public final static Property CostTime = new Property(9, float.class, "costTime", false, "COST_TIME");
        public final static Property TotalRetryCount = new Property(10, int.class, "totalRetryCount", false, "TOTAL_RETRY_COUNT");
        public final static Property LastUpdateTime = new Property(11, long.class, "lastUpdateTime", false, "LAST_UPDATE_TIME");
    }

    public IMFileHistoryEntityDao(DaoConfig config) {
        super(config);
    }

    public IMFileHistoryEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id AUTOINCREMENT gives each inserted row a new, ever-growing id, and ids freed by
        // deletes are not reused.
        db.execSQL("CREATE TABLE " + constraint + "\"IMFileHistory\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT," + // 0: id
                "\"FILE_MD5\" TEXT," + // 1: fileMD5
                "\"BIZTYPE\" TEXT," + // 2: biztype
                "\"FILE_PATH\" TEXT," + // 3: filePath
                "\"SERVER_URL\" TEXT," + // 4: serverUrl
                "\"FILE_URL\" TEXT," + // 5: fileUrl
                "\"FILE_SIZE\" INTEGER NOT NULL," + // 6: fileSize
                "\"UPLOADED_SIZE\" INTEGER NOT NULL," + // 7: uploadedSize
                "\"LAST_UPLOAD_INDEX\" INTEGER NOT NULL," + // 8: lastUploadIndex
                "\"COST_TIME\" REAL NOT NULL," + // 9: costTime
                "\"TOTAL_RETRY_COUNT\" INTEGER NOT NULL," + // 10: totalRetryCount
                "\"LAST_UPDATE_TIME\" INTEGER NOT NULL);"); // 11: lastUpdateTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"IMFileHistory\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, IMFileHistoryEntity entity) {
        // Clearing first turns each null text field skipped below into SQL NULL instead of a value
        // left from an earlier use of the statement.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id leaves parameter 1 NULL, so SQLite assigns the id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String fileMD5 = entity.getFileMD5();
        if (fileMD5 != null) {
            stmt.bindString(2, fileMD5);
        }
        String biztype = entity.getBiztype();
        if (biztype != null) {
            stmt.bindString(3, biztype);
        }
        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(4, filePath);
        }
        String serverUrl = entity.getServerUrl();
        if (serverUrl != null) {
            stmt.bindString(5, serverUrl);
        }
        String fileUrl = entity.getFileUrl();
        if (fileUrl != null) {
            stmt.bindString(6, fileUrl);
        }
        // Primitive fields cannot be null, so they are bound unconditionally. This also satisfies
        // the NOT NULL constraints, because an unbound parameter would insert NULL and the insert
        // would fail.
        stmt.bindLong(7, entity.getFileSize());
        stmt.bindLong(8, entity.getUploadedSize());
        stmt.bindLong(9, entity.getLastUploadIndex());
        // The float widens exactly to double, so 1.5f binds as 1.5.
        stmt.bindDouble(10, entity.getCostTime());
        // int values such as the retry count widen to long without change.
        stmt.bindLong(11, entity.getTotalRetryCount());
        stmt.bindLong(12, entity.getLastUpdateTime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, IMFileHistoryEntity entity) {
        // Same bindings as the DatabaseStatement overload, for a raw Android SQLiteStatement. The
        // two methods must change together.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String fileMD5 = entity.getFileMD5();
        if (fileMD5 != null) {
            stmt.bindString(2, fileMD5);
        }
        String biztype = entity.getBiztype();
        if (biztype != null) {
            stmt.bindString(3, biztype);
        }
        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(4, filePath);
        }
        String serverUrl = entity.getServerUrl();
        if (serverUrl != null) {
            stmt.bindString(5, serverUrl);
        }
        String fileUrl = entity.getFileUrl();
        if (fileUrl != null) {
            stmt.bindString(6, fileUrl);
        }
        stmt.bindLong(7, entity.getFileSize());
        stmt.bindLong(8, entity.getUploadedSize());
        stmt.bindLong(9, entity.getLastUploadIndex());
        stmt.bindDouble(10, entity.getCostTime());
        stmt.bindLong(11, entity.getTotalRetryCount());
        stmt.bindLong(12, entity.getLastUpdateTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the _id column at offset, giving null for SQL NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public IMFileHistoryEntity readEntity(Cursor cursor, int offset) {
        // Creates a blank entity and fills every field through the three-argument readEntity.
        IMFileHistoryEntity entity = new IMFileHistoryEntity();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, IMFileHistoryEntity entity, int offset) {
        // offset is the first column of this entity in the cursor row. The text columns keep SQL
        // NULL as null through isNull.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFileMD5(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setBiztype(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFilePath(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setServerUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setFileUrl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        // These columns are NOT NULL in the schema, so they are read directly without an isNull
        // check.
        entity.setFileSize(cursor.getLong(offset + 6));
        entity.setUploadedSize(cursor.getLong(offset + 7));
        entity.setLastUploadIndex(cursor.getInt(offset + 8));
        // getFloat narrows the stored REAL back to the entity's float.
        entity.setCostTime(cursor.getFloat(offset + 9));
        entity.setTotalRetryCount(cursor.getInt(offset + 10));
        entity.setLastUpdateTime(cursor.getLong(offset + 11));
    }

    @Override
    protected final Long updateKeyAfterInsert(IMFileHistoryEntity entity, long rowId) {
        // rowId equals _id for this INTEGER PRIMARY KEY column, so it becomes the entity's id.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(IMFileHistoryEntity entity) {
        if(entity != null) {
            // Returns null for a null entity and for an entity not yet inserted.
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(IMFileHistoryEntity entity) {
        // A null id marks an entity that has no row yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base DAO write the rowId back through updateKeyAfterInsert after
        // inserts.
        return true;
    }

}
