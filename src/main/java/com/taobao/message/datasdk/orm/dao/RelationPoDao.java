/*
 * Maps RelationPo entities to the SQLite table "relation" through greenDAO's AbstractDao.
 * Properties gives each field a column ordinal, and createTable, both bindValues overloads and
 * both readEntity overloads follow that same order, so the four must change together. Writes go
 * entity → bindValues → statement parameters, and reads go cursor → readEntity → entity. The
 * extInfo map goes through one MapConvert instance, which turns it into TEXT on write and back
 * into a map on read. Keys come from the autoincrement "_id" column, and updateKeyAfterInsert
 * copies the new row id back into the entity.
 */
package com.taobao.message.datasdk.orm.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.taobao.message.datasdk.orm.convert.MapConvert;
import com.taobao.message.datasdk.orm.model.RelationPo;
import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "relation".
 */
public class RelationPoDao extends AbstractDao<RelationPo, Long> {

    /**
     * Must match the quoted table name in the createTable and dropTable SQL, which repeat it
     * literally rather than using this constant.
     */
    public static final String TABLENAME = "relation";

    /**
     * Properties of entity RelationPo.
     */
    public static class Properties {
        /**
         * The first argument is the column ordinal. bindValues binds ordinal + 1, because
         * statement parameters are 1-based, and readEntity reads offset + ordinal; RelationId,
         * ordinal 1, is bound at 2 and read at offset + 1. The true flag marks "_id" as the
         * primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property RelationId = new Property(1, String.class, "relationId", false, "RELATION_ID");
        public final static Property IdentityType = new Property(2, String.class, "identityType", false, "IDENTITY_TYPE");
        public final static Property TargetRemarkName = new Property(3, String.class, "targetRemarkName", false, "TARGET_REMARK_NAME");
        public final static Property Spells = new Property(4, String.class, "spells", false, "SPELLS");
        public final static Property PingYin = new Property(5, String.class, "pingYin", false, "PING_YIN");
        /**
         * Primitive long and boolean properties map to NOT NULL columns, so bindValues always
         * binds them and readEntity reads them without a null check.
         */
        public final static Property ModifyTime = new Property(6, long.class, "modifyTime", false, "MODIFY_TIME");
        public final static Property CreateTime = new Property(7, long.class, "createTime", false, "CREATE_TIME");
        /**
         * Stored as INTEGER 1 or 0, not as a SQLite boolean.
         */
        public final static Property IsBlack = new Property(8, boolean.class, "isBlack", false, "IS_BLACK");
        public final static Property RelationType = new Property(9, String.class, "relationType", false, "RELATION_TYPE");
        public final static Property TargetAccountType = new Property(10, String.class, "targetAccountType", false, "TARGET_ACCOUNT_TYPE");
        public final static Property BizType = new Property(11, String.class, "bizType", false, "BIZ_TYPE");
        public final static Property AvatarURL = new Property(12, String.class, "avatarURL", false, "AVATAR_URL");
        public final static Property LocalTime = new Property(13, long.class, "localTime", false, "LOCAL_TIME");
        public final static Property Nick = new Property(14, String.class, "nick", false, "NICK");
        /**
         * Declared as String because the column holds text; the entity's Map is converted by
         * extInfoConverter in both directions.
         */
        public final static Property ExtInfo = new Property(15, String.class, "extInfo", false, "EXT_INFO");
    }

    /**
     * Shared by writes and reads; a map must survive convertToDatabaseValue followed by
     * convertToEntityProperty, or extInfo changes on every save and load.
     */
    private final MapConvert extInfoConverter = new MapConvert();

    public RelationPoDao(DaoConfig config) {
        super(config);
    }

    /**
     * Variant that also passes the DaoSession to AbstractDao.
     */
    public RelationPoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix goes on both the table and the index statement. With true, a second call
        // does nothing; with false, it fails once the table or index exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here must follow the Properties ordinals. Only the primitive-backed columns
        // are NOT NULL, so every other column may hold NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"relation\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"RELATION_ID\" TEXT," + // 1: relationId
                "\"IDENTITY_TYPE\" TEXT," + // 2: identityType
                "\"TARGET_REMARK_NAME\" TEXT," + // 3: targetRemarkName
                "\"SPELLS\" TEXT," + // 4: spells
                "\"PING_YIN\" TEXT," + // 5: pingYin
                "\"MODIFY_TIME\" INTEGER NOT NULL," + // 6: modifyTime
                "\"CREATE_TIME\" INTEGER NOT NULL," + // 7: createTime
                "\"IS_BLACK\" INTEGER NOT NULL," + // 8: isBlack
                "\"RELATION_TYPE\" TEXT," + // 9: relationType
                "\"TARGET_ACCOUNT_TYPE\" TEXT," + // 10: targetAccountType
                "\"BIZ_TYPE\" TEXT," + // 11: bizType
                "\"AVATAR_URL\" TEXT," + // 12: avatarURL
                "\"LOCAL_TIME\" INTEGER NOT NULL," + // 13: localTime
                "\"NICK\" TEXT," + // 14: nick
                "\"EXT_INFO\" TEXT);"); // 15: extInfo
        // A second row with the same relationId, targetAccountType, bizType and identityType
        // breaks this unique index. SQLite treats NULLs as distinct in unique indexes, so rows
        // with any of the four columns NULL never collide.
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "relation_idx ON \"relation\"" +
                " (\"RELATION_ID\" ASC, \"TARGET_ACCOUNT_TYPE\" ASC, \"BIZ_TYPE\" ASC, \"IDENTITY_TYPE\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"relation\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, RelationPo entity) {
        // Statements are reused across entities, and null fields skip their bind call. Clearing
        // first makes those slots NULL instead of keeping the previous entity's values.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves parameter 1 NULL, so SQLite assigns a new rowid on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String relationId = entity.getRelationId();
        if (relationId != null) {
            stmt.bindString(2, relationId);
        }

        String identityType = entity.getIdentityType();
        if (identityType != null) {
            stmt.bindString(3, identityType);
        }

        String targetRemarkName = entity.getTargetRemarkName();
        if (targetRemarkName != null) {
            stmt.bindString(4, targetRemarkName);
        }

        String spells = entity.getSpells();
        if (spells != null) {
            stmt.bindString(5, spells);
        }

        String pingYin = entity.getPingYin();
        if (pingYin != null) {
            stmt.bindString(6, pingYin);
        }
        // Bound with no null check because the getters return primitives; this matches the NOT
        // NULL columns.
        stmt.bindLong(7, entity.getModifyTime());
        stmt.bindLong(8, entity.getCreateTime());
        // true becomes 1 and false becomes 0; readEntity maps any non-zero value back to true.
        stmt.bindLong(9, entity.getIsBlack() ? 1L: 0L);

        String relationType = entity.getRelationType();
        if (relationType != null) {
            stmt.bindString(10, relationType);
        }

        String targetAccountType = entity.getTargetAccountType();
        if (targetAccountType != null) {
            stmt.bindString(11, targetAccountType);
        }

        String bizType = entity.getBizType();
        if (bizType != null) {
            stmt.bindString(12, bizType);
        }

        String avatarURL = entity.getAvatarURL();
        if (avatarURL != null) {
            stmt.bindString(13, avatarURL);
        }
        stmt.bindLong(14, entity.getLocalTime());

        String nick = entity.getNick();
        if (nick != null) {
            stmt.bindString(15, nick);
        }

        Map<String, String> extInfo = entity.getExtInfo();
        // A null map leaves EXT_INFO NULL, while an empty map is still converted and stored, so
        // null and empty stay distinct.
        if (extInfo != null) {
            stmt.bindString(16, extInfoConverter.convertToDatabaseValue(extInfo));
        }
    }

    /**
     * Same binding as the DatabaseStatement overload, for the raw Android statement; both must
     * bind the same slots in the same order.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, RelationPo entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String relationId = entity.getRelationId();
        if (relationId != null) {
            stmt.bindString(2, relationId);
        }

        String identityType = entity.getIdentityType();
        if (identityType != null) {
            stmt.bindString(3, identityType);
        }

        String targetRemarkName = entity.getTargetRemarkName();
        if (targetRemarkName != null) {
            stmt.bindString(4, targetRemarkName);
        }

        String spells = entity.getSpells();
        if (spells != null) {
            stmt.bindString(5, spells);
        }

        String pingYin = entity.getPingYin();
        if (pingYin != null) {
            stmt.bindString(6, pingYin);
        }
        stmt.bindLong(7, entity.getModifyTime());
        stmt.bindLong(8, entity.getCreateTime());
        stmt.bindLong(9, entity.getIsBlack() ? 1L: 0L);

        String relationType = entity.getRelationType();
        if (relationType != null) {
            stmt.bindString(10, relationType);
        }

        String targetAccountType = entity.getTargetAccountType();
        if (targetAccountType != null) {
            stmt.bindString(11, targetAccountType);
        }

        String bizType = entity.getBizType();
        if (bizType != null) {
            stmt.bindString(12, bizType);
        }

        String avatarURL = entity.getAvatarURL();
        if (avatarURL != null) {
            stmt.bindString(13, avatarURL);
        }
        stmt.bindLong(14, entity.getLocalTime());

        String nick = entity.getNick();
        if (nick != null) {
            stmt.bindString(15, nick);
        }

        Map<String, String> extInfo = entity.getExtInfo();
        if (extInfo != null) {
            stmt.bindString(16, extInfoConverter.convertToDatabaseValue(extInfo));
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, so a cursor with other
        // columns in front can still be read; the key is the first column of the block.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public RelationPo readEntity(Cursor cursor, int offset) {
        // Arguments follow the RelationPo constructor order, which must match the column ordinals.
        // NOT NULL columns are read with no isNull check, IS_BLACK is true for any non-zero value,
        // and a NULL EXT_INFO gives a null map rather than an empty one.
        RelationPo entity = new RelationPo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // relationId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // identityType
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // targetRemarkName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // spells
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // pingYin
            cursor.getLong(offset + 6), // modifyTime
            cursor.getLong(offset + 7), // createTime
            cursor.getShort(offset + 8) != 0, // isBlack
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // relationType
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // targetAccountType
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // bizType
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // avatarURL
            cursor.getLong(offset + 13), // localTime
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // nick
            cursor.isNull(offset + 15) ? null : extInfoConverter.convertToEntityProperty(cursor.getString(offset + 15)) // extInfo
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, RelationPo entity, int offset) {
        // Fills an existing instance in place with the same column layout as the constructor-based
        // readEntity, so both overloads must change together.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setRelationId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setIdentityType(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTargetRemarkName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSpells(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPingYin(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setModifyTime(cursor.getLong(offset + 6));
        entity.setCreateTime(cursor.getLong(offset + 7));
        entity.setIsBlack(cursor.getShort(offset + 8) != 0);
        entity.setRelationType(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setTargetAccountType(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setBizType(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setAvatarURL(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setLocalTime(cursor.getLong(offset + 13));
        entity.setNick(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setExtInfo(cursor.isNull(offset + 15) ? null : extInfoConverter.convertToEntityProperty(cursor.getString(offset + 15)));
    }

    @Override
    protected final Long updateKeyAfterInsert(RelationPo entity, long rowId) {
        // Puts the new rowid into the entity so later updates and deletes find the row; an insert
        // that returns rowId 42 leaves getId() at 42 and returns 42 as the key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(RelationPo entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(RelationPo entity) {
        // Calls getId() directly, so the entity must be non-null; an entity whose id is null
        // counts as not yet stored.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // true lets greenDAO change the entity itself, such as setting its key through
        // updateKeyAfterInsert after an insert.
        return true;
    }

}
