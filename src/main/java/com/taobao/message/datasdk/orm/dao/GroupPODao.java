/*
 * Maps GroupPO entities to rows of the group_info table for greenDAO. Each Property's ordinal is
 * the field's column position in createTable; in bindValues the bind index is that ordinal plus
 * one; readEntity reads the column at offset plus the ordinal. content, members, linkGroups and
 * extInfo pass through converter instances to and from TEXT, and deleteStatus is stored as 0 or 1.
 * After an insert, the generated row id is written back into the entity, where it serves as the
 * key for later updates and deletes.
 */
package com.taobao.message.datasdk.orm.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.taobao.message.datasdk.orm.convert.GroupContentConvert;
import com.taobao.message.datasdk.orm.convert.MapConvert;
import com.taobao.message.datasdk.orm.convert.TargetListConvert;
import com.taobao.message.datasdk.orm.model.GroupPO;
import com.taobao.message.service.inter.Target;
import com.taobao.message.service.inter.group.model.GroupContent;
import java.util.List;
import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "group_info".
 */
public class GroupPODao extends AbstractDao<GroupPO, Long> {

    /**
     * Must match the quoted table name used in createTable and dropTable.
     */
    public static final String TABLENAME = "group_info";

    /**
     * Properties of entity GroupPO.
     */
    public static class Properties {
        /**
         * The first Property argument is the column ordinal. A new field needs the next free
         * ordinal and must appear at that position in createTable, both bindValues overloads and
         * both readEntity methods, or values shift onto the wrong columns. Id is the only primary
         * key and lives in _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property GroupType = new Property(1, String.class, "groupType", false, "GROUP_TYPE");
        public final static Property BizType = new Property(2, String.class, "bizType", false, "BIZ_TYPE");
        public final static Property Content = new Property(3, String.class, "content", false, "CONTENT");
        public final static Property OwnerId = new Property(4, String.class, "ownerId", false, "OWNER_ID");
        public final static Property Members = new Property(5, String.class, "members", false, "MEMBERS");
        public final static Property LinkGroups = new Property(6, String.class, "linkGroups", false, "LINK_GROUPS");
        public final static Property ColumnType = new Property(7, String.class, "columnType", false, "COLUMN_TYPE");
        /**
         * Declared Boolean here but stored in an INTEGER column as 1 or 0.
         */
        public final static Property DeleteStatus = new Property(8, Boolean.class, "deleteStatus", false, "DELETE_STATUS");
        public final static Property GroupId = new Property(9, String.class, "groupId", false, "GROUP_ID");
        public final static Property DisplayName = new Property(10, String.class, "displayName", false, "DISPLAY_NAME");
        public final static Property AvatarURL = new Property(11, String.class, "avatarURL", false, "AVATAR_URL");
        /**
         * MODIFY_TIME and SERVER_TIME are nullable INTEGER columns; bindValues binds them only
         * when the boxed Long is non-null.
         */
        public final static Property ModifyTime = new Property(12, Long.class, "modifyTime", false, "MODIFY_TIME");
        public final static Property ServerTime = new Property(13, Long.class, "serverTime", false, "SERVER_TIME");
        public final static Property Spells = new Property(14, String.class, "spells", false, "SPELLS");
        public final static Property PingYin = new Property(15, String.class, "pingYin", false, "PING_YIN");
        public final static Property ExtInfo = new Property(16, String.class, "extInfo", false, "EXT_INFO");
    }

    /**
     * Converters turn the structured fields into the TEXT stored in CONTENT, MEMBERS, LINK_GROUPS
     * and EXT_INFO, and back again. members and linkGroups each use their own TargetListConvert
     * instance.
     */
    private final GroupContentConvert contentConverter = new GroupContentConvert();
    private final TargetListConvert membersConverter = new TargetListConvert();
    private final TargetListConvert linkGroupsConverter = new TargetListConvert();
    private final MapConvert extInfoConverter = new MapConvert();

    public GroupPODao(DaoConfig config) {
        super(config);
    }

    public GroupPODao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix goes into both the table and the index statement, so with ifNotExists a
        // repeat call on an existing schema succeeds.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is AUTOINCREMENT, so SQLite does not reuse the id of a deleted row; every other
        // column is nullable.
        db.execSQL("CREATE TABLE " + constraint + "\"group_info\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"GROUP_TYPE\" TEXT," + // 1: groupType
                "\"BIZ_TYPE\" TEXT," + // 2: bizType
                "\"CONTENT\" TEXT," + // 3: content
                "\"OWNER_ID\" TEXT," + // 4: ownerId
                "\"MEMBERS\" TEXT," + // 5: members
                "\"LINK_GROUPS\" TEXT," + // 6: linkGroups
                "\"COLUMN_TYPE\" TEXT," + // 7: columnType
                "\"DELETE_STATUS\" INTEGER," + // 8: deleteStatus
                "\"GROUP_ID\" TEXT," + // 9: groupId
                "\"DISPLAY_NAME\" TEXT," + // 10: displayName
                "\"AVATAR_URL\" TEXT," + // 11: avatarURL
                "\"MODIFY_TIME\" INTEGER," + // 12: modifyTime
                "\"SERVER_TIME\" INTEGER," + // 13: serverTime
                "\"SPELLS\" TEXT," + // 14: spells
                "\"PING_YIN\" TEXT," + // 15: pingYin
                "\"EXT_INFO\" TEXT);"); // 16: extInfo
        // Allows one row per GROUP_ID and COLUMN_TYPE pair, and a second insert of the same pair
        // fails with a constraint error. SQLite treats NULLs as distinct in unique indexes, so
        // rows whose GROUP_ID or COLUMN_TYPE is NULL never collide.
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "group_idx ON \"group_info\"" +
                " (\"GROUP_ID\" ASC, \"COLUMN_TYPE\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"group_info\"";
        db.execSQL(sql);
    }

    /**
     * Binds the entity into a prepared insert or update statement. SQL parameters are 1-based, so
     * the field with ordinal n goes to index n + 1; for example, groupId (ordinal 9) binds at 10.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, GroupPO entity) {
        // Clears the previous entity's values first. Null fields below are skipped, so without
        // this a reused statement would keep the old value in those slots instead of NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves _id unbound, so an insert stores NULL there and SQLite assigns the next
        // row id.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String groupType = entity.getGroupType();
        if (groupType != null) {
            stmt.bindString(2, groupType);
        }

        String bizType = entity.getBizType();
        if (bizType != null) {
            stmt.bindString(3, bizType);
        }

        GroupContent content = entity.getContent();
        if (content != null) {
            // Only a non-null content is serialized by contentConverter; a null content leaves the
            // column NULL without calling the converter.
            stmt.bindString(4, contentConverter.convertToDatabaseValue(content));
        }

        String ownerId = entity.getOwnerId();
        if (ownerId != null) {
            stmt.bindString(5, ownerId);
        }

        // A null list stays NULL, while an empty list is still passed through membersConverter.
        List<Target> members = entity.getMembers();
        if (members != null) {
            stmt.bindString(6, membersConverter.convertToDatabaseValue(members));
        }

        List<Target> linkGroups = entity.getLinkGroups();
        if (linkGroups != null) {
            stmt.bindString(7, linkGroupsConverter.convertToDatabaseValue(linkGroups));
        }

        String columnType = entity.getColumnType();
        if (columnType != null) {
            stmt.bindString(8, columnType);
        }

        Boolean deleteStatus = entity.getDeleteStatus();
        if (deleteStatus != null) {
            // Boolean.TRUE binds 1 and FALSE binds 0; null leaves the column NULL, a third state
            // that readEntity keeps.
            stmt.bindLong(9, deleteStatus ? 1L: 0L);
        }

        String groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindString(10, groupId);
        }

        String displayName = entity.getDisplayName();
        if (displayName != null) {
            stmt.bindString(11, displayName);
        }

        String avatarURL = entity.getAvatarURL();
        if (avatarURL != null) {
            stmt.bindString(12, avatarURL);
        }

        Long modifyTime = entity.getModifyTime();
        if (modifyTime != null) {
            stmt.bindLong(13, modifyTime);
        }

        Long serverTime = entity.getServerTime();
        if (serverTime != null) {
            stmt.bindLong(14, serverTime);
        }

        String spells = entity.getSpells();
        if (spells != null) {
            stmt.bindString(15, spells);
        }

        String pingYin = entity.getPingYin();
        if (pingYin != null) {
            stmt.bindString(16, pingYin);
        }

        Map<String, String> extInfo = entity.getExtInfo();
        if (extInfo != null) {
            stmt.bindString(17, extInfoConverter.convertToDatabaseValue(extInfo));
        }
    }

    /**
     * Same bindings as the DatabaseStatement overload, but for a raw Android SQLiteStatement; any
     * change to one must be made to the other.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, GroupPO entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String groupType = entity.getGroupType();
        if (groupType != null) {
            stmt.bindString(2, groupType);
        }

        String bizType = entity.getBizType();
        if (bizType != null) {
            stmt.bindString(3, bizType);
        }

        GroupContent content = entity.getContent();
        if (content != null) {
            stmt.bindString(4, contentConverter.convertToDatabaseValue(content));
        }

        String ownerId = entity.getOwnerId();
        if (ownerId != null) {
            stmt.bindString(5, ownerId);
        }

        List<Target> members = entity.getMembers();
        if (members != null) {
            stmt.bindString(6, membersConverter.convertToDatabaseValue(members));
        }

        List<Target> linkGroups = entity.getLinkGroups();
        if (linkGroups != null) {
            stmt.bindString(7, linkGroupsConverter.convertToDatabaseValue(linkGroups));
        }

        String columnType = entity.getColumnType();
        if (columnType != null) {
            stmt.bindString(8, columnType);
        }

        Boolean deleteStatus = entity.getDeleteStatus();
        if (deleteStatus != null) {
            stmt.bindLong(9, deleteStatus ? 1L: 0L);
        }

        String groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindString(10, groupId);
        }

        String displayName = entity.getDisplayName();
        if (displayName != null) {
            stmt.bindString(11, displayName);
        }

        String avatarURL = entity.getAvatarURL();
        if (avatarURL != null) {
            stmt.bindString(12, avatarURL);
        }

        Long modifyTime = entity.getModifyTime();
        if (modifyTime != null) {
            stmt.bindLong(13, modifyTime);
        }

        Long serverTime = entity.getServerTime();
        if (serverTime != null) {
            stmt.bindLong(14, serverTime);
        }

        String spells = entity.getSpells();
        if (spells != null) {
            stmt.bindString(15, spells);
        }

        String pingYin = entity.getPingYin();
        if (pingYin != null) {
            stmt.bindString(16, pingYin);
        }

        Map<String, String> extInfo = entity.getExtInfo();
        if (extInfo != null) {
            stmt.bindString(17, extInfoConverter.convertToDatabaseValue(extInfo));
        }
    }

    /**
     * The key is the column at offset, and a NULL _id reads as null.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * offset is where this entity's columns begin in the cursor row; it is nonzero when the row
     * also holds other entities' columns. Each value is read at offset plus its ordinal, so with
     * offset 0 the group id comes from column 9.
     */
    @Override
    public GroupPO readEntity(Cursor cursor, int offset) {
        GroupPO entity = new GroupPO( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // groupType
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // bizType
            cursor.isNull(offset + 3) ? null : contentConverter.convertToEntityProperty(cursor.getString(offset + 3)), // content
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // ownerId
            cursor.isNull(offset + 5) ? null : membersConverter.convertToEntityProperty(cursor.getString(offset + 5)), // members
            cursor.isNull(offset + 6) ? null : linkGroupsConverter.convertToEntityProperty(cursor.getString(offset + 6)), // linkGroups
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // columnType
            cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0, // deleteStatus
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // groupId
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // displayName
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // avatarURL
            cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12), // modifyTime
            cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13), // serverTime
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // spells
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // pingYin
            cursor.isNull(offset + 16) ? null : extInfoConverter.convertToEntityProperty(cursor.getString(offset + 16)) // extInfo
        );
        return entity;
    }

    /**
     * Overwrites every field of an existing entity in place, using the same positions and null
     * handling as the constructor path.
     */
    @Override
    public void readEntity(Cursor cursor, GroupPO entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setGroupType(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setBizType(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        // Converted fields are decoded only when the column is non-null, so a NULL CONTENT gives a
        // null content rather than going through the converter.
        entity.setContent(cursor.isNull(offset + 3) ? null : contentConverter.convertToEntityProperty(cursor.getString(offset + 3)));
        entity.setOwnerId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setMembers(cursor.isNull(offset + 5) ? null : membersConverter.convertToEntityProperty(cursor.getString(offset + 5)));
        entity.setLinkGroups(cursor.isNull(offset + 6) ? null : linkGroupsConverter.convertToEntityProperty(cursor.getString(offset + 6)));
        entity.setColumnType(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        // Any non-zero stored value reads as true: 1 gives true, 0 gives false and NULL gives
        // null.
        entity.setDeleteStatus(cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0);
        entity.setGroupId(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setDisplayName(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setAvatarURL(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setModifyTime(cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12));
        entity.setServerTime(cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13));
        entity.setSpells(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setPingYin(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setExtInfo(cursor.isNull(offset + 16) ? null : extInfoConverter.convertToEntityProperty(cursor.getString(offset + 16)));
    }

    /**
     * Called with the SQLite row id after an insert; storing it in the entity lets later updates
     * and deletes find the same row by key.
     */
    @Override
    protected final Long updateKeyAfterInsert(GroupPO entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    /**
     * Returns null both for a null entity and for one not yet inserted.
     */
    @Override
    public Long getKey(GroupPO entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Unlike getKey, this expects a non-null entity; false means the row id is not known yet.
     */
    @Override
    public boolean hasKey(GroupPO entity) {
        return entity.getId() != null;
    }

    /**
     * Returning true lets greenDAO treat GroupPO as mutable, which is what makes it call
     * updateKeyAfterInsert to set the id after an insert.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
