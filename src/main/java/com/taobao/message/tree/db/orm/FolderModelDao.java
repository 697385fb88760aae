/*
 * Maps FolderModel to the "folder" table, which has five columns: an autoincrement _id, FOLDER_ID,
 * DATA, CREATE_TIME and MODIFY_TIME. The Properties ordinals fix the column order. bindValues uses
 * that order with 1-based parameter indexes, and readEntity uses it as 0-based offsets from the
 * cursor start. The data map is turned to and from a single string by dataConverter. FOLDER_ID
 * carries a unique index, which is what makes duplicate inserts fail and insert-or-replace
 * overwrite.
 */
package com.taobao.message.tree.db.orm;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "folder".
*/
public class FolderModelDao extends AbstractDao<FolderModel, Long> {

    public static final String TABLENAME = "folder";

    /**
     * Properties of entity FolderModel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal n is cursor offset n and bind index n + 1, so the order of these properties must
         * match createTable, bindValues and readEntity.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property FolderId = new Property(1, String.class, "folderId", false, "FOLDER_ID");
        public final static Property Data = new Property(2, String.class, "data", false, "DATA");
        public final static Property CreateTime = new Property(3, long.class, "createTime", false, "CREATE_TIME");
        public final static Property ModifyTime = new Property(4, long.class, "modifyTime", false, "MODIFY_TIME");
    }

    /**
     * Converts the data map to one TEXT value for DATA and back. A null map is never passed to it,
     * in either direction.
     */
    private final MapConvert dataConverter = new MapConvert();

    public FolderModelDao(DaoConfig config) {
        super(config);
    }
    
    public FolderModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same flag guards the table and both indexes, so they are all created together or all
        // skipped.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"folder\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"FOLDER_ID\" TEXT NOT NULL ," + // 1: folderId
                "\"DATA\" TEXT," + // 2: data
                "\"CREATE_TIME\" INTEGER NOT NULL ," + // 3: createTime
                "\"MODIFY_TIME\" INTEGER NOT NULL );"); // 4: modifyTime
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "folder_folder_id_idx ON \"folder\"" +
                " (\"FOLDER_ID\" ASC);");
        // FOLDER_ID has both a plain index and this unique one. The unique index limits the table
        // to one row per folder id.
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "uq_folder ON \"folder\"" +
                " (\"FOLDER_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"folder\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, FolderModel entity) {
        // Statements are reused, so clearing removes the previous row's values. An id or data left
        // unbound then goes in as NULL, and a NULL _id gets a fresh autoincrement value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Android's bindString throws IllegalArgumentException for null, so a model without a
        // folder id cannot be written.
        stmt.bindString(2, entity.getFolderId());
 
        Map<String, String> data = entity.getData();
        if (data != null) {
            stmt.bindString(3, dataConverter.convertToDatabaseValue(data));
        }
        stmt.bindLong(4, entity.getCreateTime());
        stmt.bindLong(5, entity.getModifyTime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, FolderModel entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.getFolderId());
 
        Map<String, String> data = entity.getData();
        if (data != null) {
            stmt.bindString(3, dataConverter.convertToDatabaseValue(data));
        }
        stmt.bindLong(4, entity.getCreateTime());
        stmt.bindLong(5, entity.getModifyTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the _id column at offset; a NULL column yields a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public FolderModel readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor. With offset 0, _id is read
        // from column 0 and MODIFY_TIME from column 4.
        FolderModel entity = new FolderModel( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // folderId
            cursor.isNull(offset + 2) ? null : dataConverter.convertToEntityProperty(cursor.getString(offset + 2)), // data
            cursor.getLong(offset + 3), // createTime
            cursor.getLong(offset + 4) // modifyTime
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, FolderModel entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFolderId(cursor.getString(offset + 1));
        // A NULL DATA column gives a null map instead of being run through the converter.
        entity.setData(cursor.isNull(offset + 2) ? null : dataConverter.convertToEntityProperty(cursor.getString(offset + 2)));
        entity.setCreateTime(cursor.getLong(offset + 3));
        entity.setModifyTime(cursor.getLong(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(FolderModel entity, long rowId) {
        // Writes the new row id back into the entity, so after an insert the caller's model
        // carries its _id.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(FolderModel entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(FolderModel entity) {
        // Unlike getKey, this does not check for null and fails on a null entity.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true lets updateInTx write FolderModel rows back by their key.
        return true;
    }
    
}
