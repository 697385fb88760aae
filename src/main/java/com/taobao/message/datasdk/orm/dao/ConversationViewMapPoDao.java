/*
 * greenDAO data access object for the conversation_view_map table: it defines eighteen columns,
 * creates and drops the table along with a unique index on CONV_CODE, and copies
 * ConversationViewMapPo entities to and from SQLite rows. Writes go through the two bindValues
 * overloads and reads through the two readEntity overloads, all of which depend on the same column
 * order. The auto-increment _id is written back into the entity after an insert. Three map fields
 * are stored as TEXT, each through its own MapConvert instance.
 */
package com.taobao.message.datasdk.orm.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.taobao.message.datasdk.orm.convert.MapConvert;
import com.taobao.message.datasdk.orm.model.ConversationViewMapPo;
import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "conversation_view_map".
 */
public class ConversationViewMapPoDao extends AbstractDao<ConversationViewMapPo, Long> {

    /**
     * Has to match the table name written out in createTable and dropTable.
     */
    public static final String TABLENAME = "conversation_view_map";

    /**
     * Properties of entity ConversationViewMapPo.
     */
    public static class Properties {
        /**
         * Each ordinal is the column's position: it is the cursor offset in readEntity and one
         * less than the bind index in bindValues. For example, LastMessageTime, ordinal 7, is read
         * at offset + 7 and bound at index 8.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ConvCode = new Property(1, String.class, "convCode", false, "CONV_CODE");
        public final static Property ConversationName = new Property(2, String.class, "conversationName", false, "CONVERSATION_NAME");
        public final static Property TargetType = new Property(3, String.class, "targetType", false, "TARGET_TYPE");
        public final static Property TargetId = new Property(4, String.class, "targetId", false, "TARGET_ID");
        public final static Property BizType = new Property(5, String.class, "bizType", false, "BIZ_TYPE");
        public final static Property SearchTag = new Property(6, String.class, "searchTag", false, "SEARCH_TAG");
        /**
         * The only primitive column, which is why it is declared NOT NULL and bound without a null
         * check.
         */
        public final static Property LastMessageTime = new Property(7, long.class, "lastMessageTime", false, "LAST_MESSAGE_TIME");
        public final static Property LastMsgId = new Property(8, String.class, "lastMsgId", false, "LAST_MSG_ID");
        public final static Property AvatarURL = new Property(9, String.class, "avatarURL", false, "AVATAR_URL");
        public final static Property IdentityType = new Property(10, String.class, "identityType", false, "IDENTITY_TYPE");
        public final static Property CvsType = new Property(11, String.class, "cvsType", false, "CVS_TYPE");
        public final static Property EntityType = new Property(12, String.class, "entityType", false, "ENTITY_TYPE");
        public final static Property Spells = new Property(13, String.class, "spells", false, "SPELLS");
        public final static Property PingYin = new Property(14, String.class, "pingYin", false, "PING_YIN");
        /**
         * Declared as a String column, although the entity field is a map converted by the
         * matching MapConvert below.
         */
        public final static Property ExtMap = new Property(15, String.class, "extMap", false, "EXT_MAP");
        public final static Property ProfileExtMap = new Property(16, String.class, "profileExtMap", false, "PROFILE_EXT_MAP");
        public final static Property GroupExtMap = new Property(17, String.class, "groupExtMap", false, "GROUP_EXT_MAP");
    }

    /**
     * One converter per map column; the same MapConvert class serves the Object-valued extMap and
     * the String-valued profile and group maps.
     */
    private final MapConvert extMapConverter = new MapConvert();
    private final MapConvert profileExtMapConverter = new MapConvert();
    private final MapConvert groupExtMapConverter = new MapConvert();

    public ConversationViewMapPoDao(DaoConfig config) {
        super(config);
    }

    /**
     * This form links the DAO to a DaoSession; the other takes only the config.
     */
    public ConversationViewMapPoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix is used for the index too, so with ifNotExists neither the table nor the
        // index is created twice.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"conversation_view_map\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"CONV_CODE\" TEXT," + // 1: convCode
                "\"CONVERSATION_NAME\" TEXT," + // 2: conversationName
                "\"TARGET_TYPE\" TEXT," + // 3: targetType
                "\"TARGET_ID\" TEXT," + // 4: targetId
                "\"BIZ_TYPE\" TEXT," + // 5: bizType
                "\"SEARCH_TAG\" TEXT," + // 6: searchTag
                "\"LAST_MESSAGE_TIME\" INTEGER NOT NULL," + // 7: lastMessageTime
                "\"LAST_MSG_ID\" TEXT," + // 8: lastMsgId
                "\"AVATAR_URL\" TEXT," + // 9: avatarURL
                "\"IDENTITY_TYPE\" TEXT," + // 10: identityType
                "\"CVS_TYPE\" TEXT," + // 11: cvsType
                "\"ENTITY_TYPE\" TEXT," + // 12: entityType
                "\"SPELLS\" TEXT," + // 13: spells
                "\"PING_YIN\" TEXT," + // 14: pingYin
                "\"EXT_MAP\" TEXT," + // 15: extMap
                "\"PROFILE_EXT_MAP\" TEXT," + // 16: profileExtMap
                "\"GROUP_EXT_MAP\" TEXT);"); // 17: groupExtMap
        // Unique on CONV_CODE, so a second row with the same non-null code fails to insert; SQLite
        // still allows several rows whose code is NULL.
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "conv_view_map_idx ON \"conversation_view_map\"" +
                " (\"CONV_CODE\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Only the table is named, because SQLite drops a table's indexes along with it.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"conversation_view_map\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ConversationViewMapPo entity) {
        // Bindings are cleared first because the statement is reused; a skipped null field must
        // bind as NULL, not as the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // A null id leaves _id unbound, so AUTOINCREMENT assigns the next row id on insert.
            stmt.bindLong(1, id);
        }

        String convCode = entity.getConvCode();
        if (convCode != null) {
            stmt.bindString(2, convCode);
        }

        String conversationName = entity.getConversationName();
        if (conversationName != null) {
            stmt.bindString(3, conversationName);
        }

        String targetType = entity.getTargetType();
        if (targetType != null) {
            stmt.bindString(4, targetType);
        }

        String targetId = entity.getTargetId();
        if (targetId != null) {
            stmt.bindString(5, targetId);
        }

        String bizType = entity.getBizType();
        if (bizType != null) {
            stmt.bindString(6, bizType);
        }

        String searchTag = entity.getSearchTag();
        if (searchTag != null) {
            stmt.bindString(7, searchTag);
        }
        // No null check, since the column is a primitive long and NOT NULL; a value of 0 is stored
        // as is.
        stmt.bindLong(8, entity.getLastMessageTime());

        String lastMsgId = entity.getLastMsgId();
        if (lastMsgId != null) {
            stmt.bindString(9, lastMsgId);
        }

        String avatarURL = entity.getAvatarURL();
        if (avatarURL != null) {
            stmt.bindString(10, avatarURL);
        }

        String identityType = entity.getIdentityType();
        if (identityType != null) {
            stmt.bindString(11, identityType);
        }

        String cvsType = entity.getCvsType();
        if (cvsType != null) {
            stmt.bindString(12, cvsType);
        }

        String entityType = entity.getEntityType();
        if (entityType != null) {
            stmt.bindString(13, entityType);
        }

        String spells = entity.getSpells();
        if (spells != null) {
            stmt.bindString(14, spells);
        }

        String pingYin = entity.getPingYin();
        if (pingYin != null) {
            stmt.bindString(15, pingYin);
        }

        // Only a null map is left as NULL; any other map, an empty one included, goes through the
        // converter and is stored as text.
        Map<String, Object> extMap = entity.getExtMap();
        if (extMap != null) {
            stmt.bindString(16, extMapConverter.convertToDatabaseValue(extMap));
        }

        Map<String, String> profileExtMap = entity.getProfileExtMap();
        if (profileExtMap != null) {
            stmt.bindString(17, profileExtMapConverter.convertToDatabaseValue(profileExtMap));
        }

        Map<String, String> groupExtMap = entity.getGroupExtMap();
        if (groupExtMap != null) {
            stmt.bindString(18, groupExtMapConverter.convertToDatabaseValue(groupExtMap));
        }
    }

    /**
     * Binds exactly like the DatabaseStatement overload, but on Android's SQLiteStatement; both
     * overloads must change together when a column is added or moved.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ConversationViewMapPo entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String convCode = entity.getConvCode();
        if (convCode != null) {
            stmt.bindString(2, convCode);
        }

        String conversationName = entity.getConversationName();
        if (conversationName != null) {
            stmt.bindString(3, conversationName);
        }

        String targetType = entity.getTargetType();
        if (targetType != null) {
            stmt.bindString(4, targetType);
        }

        String targetId = entity.getTargetId();
        if (targetId != null) {
            stmt.bindString(5, targetId);
        }

        String bizType = entity.getBizType();
        if (bizType != null) {
            stmt.bindString(6, bizType);
        }

        String searchTag = entity.getSearchTag();
        if (searchTag != null) {
            stmt.bindString(7, searchTag);
        }
        stmt.bindLong(8, entity.getLastMessageTime());

        String lastMsgId = entity.getLastMsgId();
        if (lastMsgId != null) {
            stmt.bindString(9, lastMsgId);
        }

        String avatarURL = entity.getAvatarURL();
        if (avatarURL != null) {
            stmt.bindString(10, avatarURL);
        }

        String identityType = entity.getIdentityType();
        if (identityType != null) {
            stmt.bindString(11, identityType);
        }

        String cvsType = entity.getCvsType();
        if (cvsType != null) {
            stmt.bindString(12, cvsType);
        }

        String entityType = entity.getEntityType();
        if (entityType != null) {
            stmt.bindString(13, entityType);
        }

        String spells = entity.getSpells();
        if (spells != null) {
            stmt.bindString(14, spells);
        }

        String pingYin = entity.getPingYin();
        if (pingYin != null) {
            stmt.bindString(15, pingYin);
        }

        Map<String, Object> extMap = entity.getExtMap();
        if (extMap != null) {
            stmt.bindString(16, extMapConverter.convertToDatabaseValue(extMap));
        }

        Map<String, String> profileExtMap = entity.getProfileExtMap();
        if (profileExtMap != null) {
            stmt.bindString(17, profileExtMapConverter.convertToDatabaseValue(profileExtMap));
        }

        Map<String, String> groupExtMap = entity.getGroupExtMap();
        if (groupExtMap != null) {
            stmt.bindString(18, groupExtMapConverter.convertToDatabaseValue(groupExtMap));
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of this entity's slice of the row; offset lets the same code
        // read the entity from a cursor with other columns before it.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ConversationViewMapPo readEntity(Cursor cursor, int offset) {
        // Arguments follow the constructor's column order, and every nullable column checks isNull
        // first so that, for example, a NULL id reads as null rather than a number.
        ConversationViewMapPo entity = new ConversationViewMapPo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // convCode
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // conversationName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // targetType
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // targetId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // bizType
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // searchTag
            cursor.getLong(offset + 7), // lastMessageTime
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // lastMsgId
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // avatarURL
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // identityType
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // cvsType
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // entityType
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // spells
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // pingYin
            cursor.isNull(offset + 15) ? null : extMapConverter.convertToEntityProperty(cursor.getString(offset + 15)), // extMap
            cursor.isNull(offset + 16) ? null : profileExtMapConverter.convertToEntityProperty(cursor.getString(offset + 16)), // profileExtMap
            cursor.isNull(offset + 17) ? null : groupExtMapConverter.convertToEntityProperty(cursor.getString(offset + 17)) // groupExtMap
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ConversationViewMapPo entity, int offset) {
        // Overwrites every field of an existing entity from the row, setting fields back to null
        // where their columns are NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setConvCode(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setConversationName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTargetType(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTargetId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setBizType(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSearchTag(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        // Read without an isNull check because the column is NOT NULL.
        entity.setLastMessageTime(cursor.getLong(offset + 7));
        entity.setLastMsgId(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setAvatarURL(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setIdentityType(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setCvsType(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setEntityType(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setSpells(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setPingYin(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        // Map columns are parsed back through the same converter instance that wrote them.
        entity.setExtMap(cursor.isNull(offset + 15) ? null : extMapConverter.convertToEntityProperty(cursor.getString(offset + 15)));
        entity.setProfileExtMap(cursor.isNull(offset + 16) ? null : profileExtMapConverter.convertToEntityProperty(cursor.getString(offset + 16)));
        entity.setGroupExtMap(cursor.isNull(offset + 17) ? null : groupExtMapConverter.convertToEntityProperty(cursor.getString(offset + 17)));
    }

    @Override
    protected final Long updateKeyAfterInsert(ConversationViewMapPo entity, long rowId) {
        // Copies the new row id into the entity, so an entity inserted without an id can be
        // updated or deleted by key afterwards; because _id is an INTEGER PRIMARY KEY, rowId and
        // _id are the same value.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ConversationViewMapPo entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ConversationViewMapPo entity) {
        // An entity with no id yet reports no key.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Constant true, which fits updateKeyAfterInsert writing the row id into the entity.
        return true;
    }

}
