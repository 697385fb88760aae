/*
 * Maps GroupMemberPO objects to rows of the SQLite table group_member and back, through greenDAO's
 * AbstractDao. Properties fixes the column order, and createTable and dropTable manage the schema.
 * The bindValues pair writes an entity's fields into statement parameters, and the readEntity pair
 * and readKey rebuild fields from a cursor in the same order. Two map-valued fields are turned
 * into text by MapConvert instances on the way in and parsed back on the way out, and the row id
 * SQLite gives on insert is copied back into the entity as its key.
 */
package com.taobao.message.datasdk.orm.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.taobao.message.datasdk.orm.convert.MapConvert;
import com.taobao.message.datasdk.orm.model.GroupMemberPO;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "group_member".
*/
public class GroupMemberPODao extends AbstractDao<GroupMemberPO, Long> {

    /**
     * Name of the table. createTable and dropTable spell the same name literally, so a rename must
     * change all three places.
     */
    public static final String TABLENAME = "group_member";

    /**
     * Properties of entity GroupMemberPO.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property's first argument is its ordinal, which is both the cursor offset read in
         * readEntity and one less than the bind index used in bindValues; Id is the only primary
         * key and maps to the _id column. Adding a column means appending an ordinal here and
         * matching it in createTable, in both bindValues methods and in both readEntity methods.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property GroupId = new Property(1, String.class, "groupId", false, "GROUP_ID");
        public final static Property BizType = new Property(2, String.class, "bizType", false, "BIZ_TYPE");
        public final static Property NickName = new Property(3, String.class, "nickName", false, "NICK_NAME");
        public final static Property GroupRole = new Property(4, String.class, "groupRole", false, "GROUP_ROLE");
        public final static Property CheckInData = new Property(5, String.class, "checkInData", false, "CHECK_IN_DATA");
        public final static Property CheckInType = new Property(6, String.class, "checkInType", false, "CHECK_IN_TYPE");
        /**
         * A Boolean field kept in an INTEGER column as 1 or 0.
         */
        public final static Property IsInGroup = new Property(7, Boolean.class, "isInGroup", false, "IS_IN_GROUP");
        public final static Property ColumnType = new Property(8, String.class, "columnType", false, "COLUMN_TYPE");
        public final static Property UserId = new Property(9, String.class, "userId", false, "USER_ID");
        public final static Property AccountType = new Property(10, String.class, "accountType", false, "ACCOUNT_TYPE");
        public final static Property DisplayName = new Property(11, String.class, "displayName", false, "DISPLAY_NAME");
        public final static Property AvatarURL = new Property(12, String.class, "avatarURL", false, "AVATAR_URL");
        public final static Property ModifyTime = new Property(13, Long.class, "modifyTime", false, "MODIFY_TIME");
        public final static Property ServerTime = new Property(14, Long.class, "serverTime", false, "SERVER_TIME");
        public final static Property Spells = new Property(15, String.class, "spells", false, "SPELLS");
        public final static Property PingYin = new Property(16, String.class, "pingYin", false, "PING_YIN");
        public final static Property RemarkName = new Property(17, String.class, "remarkName", false, "REMARK_NAME");
        public final static Property ExtInfo = new Property(18, String.class, "extInfo", false, "EXT_INFO");
    }

    /**
     * One MapConvert per map-valued field: checkInData goes to CHECK_IN_DATA and extInfo to
     * EXT_INFO. A converter is called only for a non-null value, so a null map stays a NULL column
     * and reads back as null.
     */
    private final MapConvert checkInDataConverter = new MapConvert();
    private final MapConvert extInfoConverter = new MapConvert();

    /**
     * Builds a DAO with no session; DAOs inside a DaoSession are made with the two-argument
     * constructor instead.
     */
    public GroupMemberPODao(DaoConfig config) {
        super(config);
    }
    
    public GroupMemberPODao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix applies to both the table and the index. With ifNotExists true, running
        // this on an existing schema changes nothing; with false, SQLite raises an error if either
        // one already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order must match the Properties ordinals. GROUP_ID, COLUMN_TYPE, USER_ID and
        // ACCOUNT_TYPE are NOT NULL, and AUTOINCREMENT on _id lets SQLite assign the id when it is
        // left unbound.
        db.execSQL("CREATE TABLE " + constraint + "\"group_member\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"GROUP_ID\" TEXT NOT NULL ," + // 1: groupId
                "\"BIZ_TYPE\" TEXT," + // 2: bizType
                "\"NICK_NAME\" TEXT," + // 3: nickName
                "\"GROUP_ROLE\" TEXT," + // 4: groupRole
                "\"CHECK_IN_DATA\" TEXT," + // 5: checkInData
                "\"CHECK_IN_TYPE\" TEXT," + // 6: checkInType
                "\"IS_IN_GROUP\" INTEGER," + // 7: isInGroup
                "\"COLUMN_TYPE\" TEXT NOT NULL ," + // 8: columnType
                "\"USER_ID\" TEXT NOT NULL ," + // 9: userId
                "\"ACCOUNT_TYPE\" TEXT NOT NULL ," + // 10: accountType
                "\"DISPLAY_NAME\" TEXT," + // 11: displayName
                "\"AVATAR_URL\" TEXT," + // 12: avatarURL
                "\"MODIFY_TIME\" INTEGER," + // 13: modifyTime
                "\"SERVER_TIME\" INTEGER," + // 14: serverTime
                "\"SPELLS\" TEXT," + // 15: spells
                "\"PING_YIN\" TEXT," + // 16: pingYin
                "\"REMARK_NAME\" TEXT," + // 17: remarkName
                "\"EXT_INFO\" TEXT);"); // 18: extInfo
        // The unique index allows one row per (GROUP_ID, USER_ID, ACCOUNT_TYPE) triple, so a plain
        // insert of a second row with the same group, user and account type fails with a
        // constraint error.
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "group_member_index ON \"group_member\"" +
                " (\"GROUP_ID\" ASC,\"USER_ID\" ASC,\"ACCOUNT_TYPE\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Dropping the table also removes group_member_index, since SQLite drops a table's indexes
        // along with it.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"group_member\"";
        db.execSQL(sql);
    }

    /**
     * Fills the 19 parameters of an insert or update statement in Properties order, with index =
     * ordinal + 1 because SQLite parameters start at 1. The SQLiteStatement overload below repeats
     * this on the raw Android statement, so the two methods must change together.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, GroupMemberPO entity) {
        // Statements are reused across entities, so clearing first makes every nullable field
        // skipped below end up bound as NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 as NULL, so an insert lets SQLite assign the next
        // AUTOINCREMENT id, which updateKeyAfterInsert then writes back.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // groupId, columnType, userId and accountType are bound without a null check, so they must
        // be non-null, matching their NOT NULL columns.
        stmt.bindString(2, entity.getGroupId());
 
        String bizType = entity.getBizType();
        if (bizType != null) {
            stmt.bindString(3, bizType);
        }
 
        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(4, nickName);
        }
 
        String groupRole = entity.getGroupRole();
        if (groupRole != null) {
            stmt.bindString(5, groupRole);
        }
 
        Map<String, String> checkInData = entity.getCheckInData();
        if (checkInData != null) {
            stmt.bindString(6, checkInDataConverter.convertToDatabaseValue(checkInData));
        }
 
        String checkInType = entity.getCheckInType();
        if (checkInType != null) {
            stmt.bindString(7, checkInType);
        }
 
        Boolean isInGroup = entity.getIsInGroup();
        if (isInGroup != null) {
            // true binds 1 and false binds 0; readEntity turns any non-zero value back into true,
            // so true round-trips as 1 and then true.
            stmt.bindLong(8, isInGroup ? 1L: 0L);
        }
        stmt.bindString(9, entity.getColumnType());
        stmt.bindString(10, entity.getUserId());
        stmt.bindString(11, entity.getAccountType());
 
        String displayName = entity.getDisplayName();
        if (displayName != null) {
            stmt.bindString(12, displayName);
        }
 
        String avatarURL = entity.getAvatarURL();
        if (avatarURL != null) {
            stmt.bindString(13, avatarURL);
        }
 
        Long modifyTime = entity.getModifyTime();
        if (modifyTime != null) {
            stmt.bindLong(14, modifyTime);
        }
 
        Long serverTime = entity.getServerTime();
        if (serverTime != null) {
            stmt.bindLong(15, serverTime);
        }
 
        String spells = entity.getSpells();
        if (spells != null) {
            stmt.bindString(16, spells);
        }
 
        String pingYin = entity.getPingYin();
        if (pingYin != null) {
            stmt.bindString(17, pingYin);
        }
 
        String remarkName = entity.getRemarkName();
        if (remarkName != null) {
            stmt.bindString(18, remarkName);
        }
 
        Map<String, String> extInfo = entity.getExtInfo();
        if (extInfo != null) {
            stmt.bindString(19, extInfoConverter.convertToDatabaseValue(extInfo));
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, GroupMemberPO entity) {
        // Same bindings as the DatabaseStatement overload above, on the Android SQLiteStatement
        // type.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.getGroupId());
 
        String bizType = entity.getBizType();
        if (bizType != null) {
            stmt.bindString(3, bizType);
        }
 
        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(4, nickName);
        }
 
        String groupRole = entity.getGroupRole();
        if (groupRole != null) {
            stmt.bindString(5, groupRole);
        }
 
        Map<String, String> checkInData = entity.getCheckInData();
        if (checkInData != null) {
            stmt.bindString(6, checkInDataConverter.convertToDatabaseValue(checkInData));
        }
 
        String checkInType = entity.getCheckInType();
        if (checkInType != null) {
            stmt.bindString(7, checkInType);
        }
 
        Boolean isInGroup = entity.getIsInGroup();
        if (isInGroup != null) {
            stmt.bindLong(8, isInGroup ? 1L: 0L);
        }
        stmt.bindString(9, entity.getColumnType());
        stmt.bindString(10, entity.getUserId());
        stmt.bindString(11, entity.getAccountType());
 
        String displayName = entity.getDisplayName();
        if (displayName != null) {
            stmt.bindString(12, displayName);
        }
 
        String avatarURL = entity.getAvatarURL();
        if (avatarURL != null) {
            stmt.bindString(13, avatarURL);
        }
 
        Long modifyTime = entity.getModifyTime();
        if (modifyTime != null) {
            stmt.bindLong(14, modifyTime);
        }
 
        Long serverTime = entity.getServerTime();
        if (serverTime != null) {
            stmt.bindLong(15, serverTime);
        }
 
        String spells = entity.getSpells();
        if (spells != null) {
            stmt.bindString(16, spells);
        }
 
        String pingYin = entity.getPingYin();
        if (pingYin != null) {
            stmt.bindString(17, pingYin);
        }
 
        String remarkName = entity.getRemarkName();
        if (remarkName != null) {
            stmt.bindString(18, remarkName);
        }
 
        Map<String, String> extInfo = entity.getExtInfo();
        if (extInfo != null) {
            stmt.bindString(19, extInfoConverter.convertToDatabaseValue(extInfo));
        }
    }

    /**
     * The key is the column at offset + 0, where offset is the position at which this entity's
     * columns begin in the cursor row; a NULL _id yields a null key.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * Builds a new entity from 19 consecutive columns starting at offset, in Properties order.
     * NULL columns become null fields, except the four NOT NULL strings, which are read directly.
     * The two map columns are parsed by their converters, and IS_IN_GROUP becomes a Boolean again:
     * 0 gives false, 1 gives true and NULL gives null.
     */
    @Override
    public GroupMemberPO readEntity(Cursor cursor, int offset) {
        GroupMemberPO entity = new GroupMemberPO( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // groupId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // bizType
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // nickName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // groupRole
            cursor.isNull(offset + 5) ? null : checkInDataConverter.convertToEntityProperty(cursor.getString(offset + 5)), // checkInData
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // checkInType
            cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0, // isInGroup
            cursor.getString(offset + 8), // columnType
            cursor.getString(offset + 9), // userId
            cursor.getString(offset + 10), // accountType
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // displayName
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // avatarURL
            cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13), // modifyTime
            cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14), // serverTime
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // spells
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // pingYin
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // remarkName
            cursor.isNull(offset + 18) ? null : extInfoConverter.convertToEntityProperty(cursor.getString(offset + 18)) // extInfo
        );
        return entity;
    }
     
    /**
     * Overwrites every field of an existing entity from the same columns and offsets as the
     * readEntity above, so an object already held elsewhere is updated in place rather than
     * replaced.
     */
    @Override
    public void readEntity(Cursor cursor, GroupMemberPO entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setGroupId(cursor.getString(offset + 1));
        entity.setBizType(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setNickName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setGroupRole(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCheckInData(cursor.isNull(offset + 5) ? null : checkInDataConverter.convertToEntityProperty(cursor.getString(offset + 5)));
        entity.setCheckInType(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setIsInGroup(cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0);
        entity.setColumnType(cursor.getString(offset + 8));
        entity.setUserId(cursor.getString(offset + 9));
        entity.setAccountType(cursor.getString(offset + 10));
        entity.setDisplayName(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setAvatarURL(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setModifyTime(cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13));
        entity.setServerTime(cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14));
        entity.setSpells(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setPingYin(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setRemarkName(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setExtInfo(cursor.isNull(offset + 18) ? null : extInfoConverter.convertToEntityProperty(cursor.getString(offset + 18)));
     }
    
    /**
     * Called after an insert with the row id SQLite returned. For example, inserting an entity
     * with a null id into a table whose largest id ever used is 41 sets its id to 42 and returns
     * 42 as the key.
     */
    @Override
    protected final Long updateKeyAfterInsert(GroupMemberPO entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /**
     * A null entity yields a null key rather than an exception, unlike hasKey below, which needs a
     * non-null entity.
     */
    @Override
    public Long getKey(GroupMemberPO entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * An entity without an id, such as one not yet inserted, has no key.
     */
    @Override    
    public boolean hasKey(GroupMemberPO entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
