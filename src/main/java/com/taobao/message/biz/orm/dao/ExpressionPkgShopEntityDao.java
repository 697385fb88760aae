/*
 * Maps ExpressionPkgShopEntity objects to rows of the ExpressionPkgShop table and back for
 * greenDAO's AbstractDao, which drives the inserts, updates, loads and deletes. On the way in,
 * bindValues copies the ten fields into statement parameters 1 to 10. On the way out, readEntity
 * pulls the same fields from cursor columns offset to offset+9. The Properties ordinals, the
 * column order in createTable, the bind indexes and the cursor offsets all share one order, so a
 * column that is added or moved must change in all four places together. Every column is nullable,
 * so a null field is written as SQL NULL and reads back as null.
 */
package com.taobao.message.biz.orm.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.taobao.message.biz.orm.po.expression.ExpressionPkgShopEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * greenDAO mapping of ExpressionPkgShopEntity to the ExpressionPkgShop table, keyed by pid.
 */
public class ExpressionPkgShopEntityDao extends AbstractDao<ExpressionPkgShopEntity, Long> {

    /**
     * Name of the table this DAO maps. The same literal is repeated inside createTable and
     * dropTable rather than built from this constant, so a rename must edit all three.
     */
    public static final String TABLENAME = "ExpressionPkgShop";

    /**
     * Each Property takes an ordinal, a Java type, a field name, a primary-key flag and a column
     * name. The ordinal equals the column's position in createTable and its offset in readEntity.
     * Pid is the only property flagged as primary key.
     */
    public static class Properties {
        public final static Property Pid = new Property(0, Long.class, "pid", true, "PID");
        public final static Property ShopId = new Property(1, Long.class, "shopId", false, "SHOP_ID");
        public final static Property Title = new Property(2, String.class, "title", false, "TITLE");
        public final static Property Size = new Property(3, Long.class, "size", false, "SIZE");
        public final static Property Price = new Property(4, Integer.class, "price", false, "PRICE");
        public final static Property Description = new Property(5, String.class, "description", false, "DESCRIPTION");
        public final static Property BannerUrl = new Property(6, String.class, "bannerUrl", false, "BANNER_URL");
        public final static Property DownloadUrl = new Property(7, String.class, "downloadUrl", false, "DOWNLOAD_URL");
        public final static Property StartGmtCreate = new Property(8, String.class, "startGmtCreate", false, "START_GMT_CREATE");
        public final static Property Status = new Property(9, Integer.class, "status", false, "STATUS");
    }

    /**
     * Passes the config to AbstractDao. The session variant below also hands the owning DaoSession
     * to the base class.
     */
    public ExpressionPkgShopEntityDao(DaoConfig config) {
        super(config);
    }

    public ExpressionPkgShopEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // When ifNotExists is true, creating a table that already exists is a no-op instead of an
        // SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // PID is declared INTEGER PRIMARY KEY without AUTOINCREMENT, so in SQLite it aliases the
        // rowid. An insert that leaves pid unbound gets a new id, and an id freed by deleting the
        // highest row may be handed out again.
        db.execSQL("CREATE TABLE " + constraint + "\"ExpressionPkgShop\" (" + //
                "\"PID\" INTEGER PRIMARY KEY," + // 0: pid
                "\"SHOP_ID\" INTEGER," + // 1: shopId
                "\"TITLE\" TEXT," + // 2: title
                "\"SIZE\" INTEGER," + // 3: size
                "\"PRICE\" INTEGER," + // 4: price
                "\"DESCRIPTION\" TEXT," + // 5: description
                "\"BANNER_URL\" TEXT," + // 6: bannerUrl
                "\"DOWNLOAD_URL\" TEXT," + // 7: downloadUrl
                "\"START_GMT_CREATE\" TEXT," + // 8: startGmtCreate
                "\"STATUS\" INTEGER);"); // 9: status
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // When ifExists is false, dropping a table that is not there makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ExpressionPkgShop\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ExpressionPkgShopEntity entity) {
        // Resets every parameter to NULL first. Null fields below are skipped rather than bound,
        // so without this a reused statement would keep the previous entity's value in that slot.
        stmt.clearBindings();
        Long pid = entity.getPid();
        // A null pid leaves parameter 1 NULL, so SQLite picks the next rowid on insert, and
        // updateKeyAfterInsert then copies it back into the entity.
        if (pid != null) {
            stmt.bindLong(1, pid);
        }
        Long shopId = entity.getShopId();
        if (shopId != null) {
            stmt.bindLong(2, shopId);
        }
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }
        Long size = entity.getSize();
        if (size != null) {
            stmt.bindLong(4, size);
        }
        Integer price = entity.getPrice();
        if (price != null) {
            // The Integer price is unboxed and widened to long, because statements bind integers
            // as 64-bit values. readEntity narrows it back with getInt.
            stmt.bindLong(5, price);
        }
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(6, description);
        }
        String bannerUrl = entity.getBannerUrl();
        if (bannerUrl != null) {
            stmt.bindString(7, bannerUrl);
        }
        String downloadUrl = entity.getDownloadUrl();
        if (downloadUrl != null) {
            stmt.bindString(8, downloadUrl);
        }
        String startGmtCreate = entity.getStartGmtCreate();
        if (startGmtCreate != null) {
            stmt.bindString(9, startGmtCreate);
        }
        Integer status = entity.getStatus();
        if (status != null) {
            // Parameters are 1-based while Property ordinals are 0-based. For example, status has
            // ordinal 9, binds at parameter 10 and is read from offset+9.
            stmt.bindLong(10, status);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ExpressionPkgShopEntity entity) {
        // Binds the same indexes as the DatabaseStatement overload, for callers holding a raw
        // Android SQLiteStatement. The two methods must change together.
        stmt.clearBindings();
        Long pid = entity.getPid();
        if (pid != null) {
            stmt.bindLong(1, pid);
        }
        Long shopId = entity.getShopId();
        if (shopId != null) {
            stmt.bindLong(2, shopId);
        }
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }
        Long size = entity.getSize();
        if (size != null) {
            stmt.bindLong(4, size);
        }
        Integer price = entity.getPrice();
        if (price != null) {
            stmt.bindLong(5, price);
        }
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(6, description);
        }
        String bannerUrl = entity.getBannerUrl();
        if (bannerUrl != null) {
            stmt.bindString(7, bannerUrl);
        }
        String downloadUrl = entity.getDownloadUrl();
        if (downloadUrl != null) {
            stmt.bindString(8, downloadUrl);
        }
        String startGmtCreate = entity.getStartGmtCreate();
        if (startGmtCreate != null) {
            stmt.bindString(9, startGmtCreate);
        }
        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(10, status);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at offset. A NULL there gives null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ExpressionPkgShopEntity readEntity(Cursor cursor, int offset) {
        // Builds an empty entity with the no-arg constructor and fills it through the
        // three-argument readEntity, so the column mapping lives in one place.
        ExpressionPkgShopEntity entity = new ExpressionPkgShopEntity();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ExpressionPkgShopEntity entity, int offset) {
        // offset is where this entity's columns begin in the cursor row, 0 for a plain select of
        // this table. Each isNull check keeps SQL NULL as a Java null instead of a 0 or an empty
        // value.
        entity.setPid(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setShopId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSize(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setPrice(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setDescription(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setBannerUrl(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setDownloadUrl(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setStartGmtCreate(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setStatus(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
    }

    @Override
    protected final Long updateKeyAfterInsert(ExpressionPkgShopEntity entity, long rowId) {
        // Because PID aliases the rowid, the rowId returned by the insert is the pid. Writing it
        // into the entity lets later updates and deletes address the row.
        entity.setPid(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ExpressionPkgShopEntity entity) {
        // Returns null for a null entity instead of throwing. It also returns null for an entity
        // whose pid was never set.
        if(entity != null) {
            return entity.getPid();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ExpressionPkgShopEntity entity) {
        // False while pid is unset, which marks an entity that has no row yet.
        return entity.getPid() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base DAO write the new key back through updateKeyAfterInsert
        // after an insert.
        return true;
    }

}
