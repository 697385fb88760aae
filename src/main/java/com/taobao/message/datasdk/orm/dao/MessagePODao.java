/*
 * Maps MessagePO objects to rows of the SQLite "message" table through greenDAO's AbstractDao,
 * which owns the statements and cursors and calls back into this class to fill and read them.
 * Several places follow one column order: the schema in createTable, the ordinals in Properties,
 * the bind indices in both bindValues methods and the cursor positions in both readEntity methods.
 * A column that is added or moved must therefore change in all of them at once. Writing binds each
 * field at its ordinal plus one, and reading takes it at a caller-given offset plus its ordinal.
 * The two map fields pass through MapConvert so they can be stored as text, and the row id SQLite
 * assigns on insert is written back into the entity's id.
 */
package com.taobao.message.datasdk.orm.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.taobao.message.datasdk.orm.convert.MapConvert;
import com.taobao.message.datasdk.orm.model.MessagePO;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "message".
*/
public class MessagePODao extends AbstractDao<MessagePO, Long> {

    /**
     * Table name for the DDL below; it must match the quoted name used in createTable and
     * dropTable.
     */
    public static final String TABLENAME = "message";

    /**
     * Properties of entity MessagePO.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property holds its ordinal, Java type, field name, primary-key flag and column
         * name. The ordinal is the column's position in the table and in cursor reads, and its
         * bind index is the ordinal plus one. Id is the only key property and maps to "_id".
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property MsgID = new Property(1, String.class, "msgID", false, "MSG_ID");
        public final static Property ClientID = new Property(2, String.class, "clientID", false, "CLIENT_ID");
        /**
         * Primitive long and int properties (here, and at ordinals 4, 5, 13 and 16 to 20) match
         * NOT NULL columns and are always bound. String and Long properties may hold NULL.
         */
        public final static Property MsgTime = new Property(3, long.class, "msgTime", false, "MSG_TIME");
        public final static Property ModifyTime = new Property(4, long.class, "modifyTime", false, "MODIFY_TIME");
        public final static Property SortedTime = new Property(5, long.class, "sortedTime", false, "SORTED_TIME");
        public final static Property SenderId = new Property(6, String.class, "senderId", false, "SENDER_ID");
        public final static Property SenderType = new Property(7, String.class, "senderType", false, "SENDER_TYPE");
        public final static Property ReceiverId = new Property(8, String.class, "receiverId", false, "RECEIVER_ID");
        public final static Property ReceiverType = new Property(9, String.class, "receiverType", false, "RECEIVER_TYPE");
        public final static Property ConvTargetId = new Property(10, String.class, "convTargetId", false, "CONV_TARGET_ID");
        public final static Property ConvTargetType = new Property(11, String.class, "convTargetType", false, "CONV_TARGET_TYPE");
        public final static Property ConvTargetEntityType = new Property(12, String.class, "convTargetEntityType", false, "CONV_TARGET_ENTITY_TYPE");
        public final static Property ConvTargetCvsType = new Property(13, int.class, "convTargetCvsType", false, "CONV_TARGET_CVS_TYPE");
        public final static Property ConvCode = new Property(14, String.class, "convCode", false, "CONV_CODE");
        public final static Property MsgData = new Property(15, String.class, "msgData", false, "MSG_DATA");
        public final static Property MsgType = new Property(16, int.class, "msgType", false, "MSG_TYPE");
        public final static Property ReadStatus = new Property(17, int.class, "readStatus", false, "READ_STATUS");
        public final static Property UnReadcount = new Property(18, int.class, "unReadcount", false, "UN_READCOUNT");
        public final static Property DeleteStatus = new Property(19, int.class, "deleteStatus", false, "DELETE_STATUS");
        public final static Property SendStatus = new Property(20, int.class, "sendStatus", false, "SEND_STATUS");
        public final static Property Tag = new Property(21, String.class, "tag", false, "TAG");
        public final static Property SearchTag = new Property(22, String.class, "searchTag", false, "SEARCH_TAG");
        public final static Property SearchText = new Property(23, String.class, "searchText", false, "SEARCH_TEXT");
        public final static Property Summary = new Property(24, String.class, "summary", false, "SUMMARY");
        public final static Property ColumnType = new Property(25, String.class, "columnType", false, "COLUMN_TYPE");
        public final static Property LocalData = new Property(26, String.class, "localData", false, "LOCAL_DATA");
        public final static Property ExtInfo = new Property(27, String.class, "extInfo", false, "EXT_INFO");
    };

    /**
     * Turns the localData map into the text stored in LOCAL_DATA and back again. A null map is
     * never passed to it; a null map becomes a NULL column instead.
     */
    private final MapConvert localDataConverter = new MapConvert();

    /**
     * Does the same for the extInfo map and the EXT_INFO column, as a separate instance.
     */
    private final MapConvert extInfoConverter = new MapConvert();


    public MessagePODao(DaoConfig config) {
        super(config);
    }
    
    public MessagePODao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS "message" (...) and
        // does nothing when the table already exists. With false, execSQL fails if the table is
        // already there.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // "_id" is INTEGER PRIMARY KEY AUTOINCREMENT, so it is the SQLite row id, and SQLite
        // assigns it when an insert leaves it unbound. MSG_ID, CONV_CODE and every numeric column
        // other than _id are NOT NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"message\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"MSG_ID\" TEXT NOT NULL ," + // 1: msgID
                "\"CLIENT_ID\" TEXT," + // 2: clientID
                "\"MSG_TIME\" INTEGER NOT NULL ," + // 3: msgTime
                "\"MODIFY_TIME\" INTEGER NOT NULL ," + // 4: modifyTime
                "\"SORTED_TIME\" INTEGER NOT NULL ," + // 5: sortedTime
                "\"SENDER_ID\" TEXT," + // 6: senderId
                "\"SENDER_TYPE\" TEXT," + // 7: senderType
                "\"RECEIVER_ID\" TEXT," + // 8: receiverId
                "\"RECEIVER_TYPE\" TEXT," + // 9: receiverType
                "\"CONV_TARGET_ID\" TEXT," + // 10: convTargetId
                "\"CONV_TARGET_TYPE\" TEXT," + // 11: convTargetType
                "\"CONV_TARGET_ENTITY_TYPE\" TEXT," + // 12: convTargetEntityType
                "\"CONV_TARGET_CVS_TYPE\" INTEGER NOT NULL ," + // 13: convTargetCvsType
                "\"CONV_CODE\" TEXT NOT NULL ," + // 14: convCode
                "\"MSG_DATA\" TEXT," + // 15: msgData
                "\"MSG_TYPE\" INTEGER NOT NULL ," + // 16: msgType
                "\"READ_STATUS\" INTEGER NOT NULL ," + // 17: readStatus
                "\"UN_READCOUNT\" INTEGER NOT NULL ," + // 18: unReadcount
                "\"DELETE_STATUS\" INTEGER NOT NULL ," + // 19: deleteStatus
                "\"SEND_STATUS\" INTEGER NOT NULL ," + // 20: sendStatus
                "\"TAG\" TEXT," + // 21: tag
                "\"SEARCH_TAG\" TEXT," + // 22: searchTag
                "\"SEARCH_TEXT\" TEXT," + // 23: searchText
                "\"SUMMARY\" TEXT," + // 24: summary
                "\"COLUMN_TYPE\" TEXT," + // 25: columnType
                "\"LOCAL_DATA\" TEXT," + // 26: localData
                "\"EXT_INFO\" TEXT);"); // 27: extInfo
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist raises an error from execSQL.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"message\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MessagePO entity) {
        // AbstractDao reuses statements, so earlier bindings are cleared first. Any index skipped
        // below because its value is null then binds as SQL NULL instead of keeping the previous
        // row's value.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 unbound, so SQLite assigns the next AUTOINCREMENT key. A
        // set id writes the row under that key.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // msgID is bound without a null check, so the entity must carry a non-null msgID; the
        // column is also NOT NULL.
        stmt.bindString(2, entity.getMsgID());
 
        String clientID = entity.getClientID();
        if (clientID != null) {
            stmt.bindString(3, clientID);
        }
        // Primitive fields are bound unconditionally; index 4 here is ordinal 3, MsgTime.
        stmt.bindLong(4, entity.getMsgTime());
        stmt.bindLong(5, entity.getModifyTime());
        stmt.bindLong(6, entity.getSortedTime());
 
        String senderId = entity.getSenderId();
        if (senderId != null) {
            stmt.bindString(7, senderId);
        }
 
        String senderType = entity.getSenderType();
        if (senderType != null) {
            stmt.bindString(8, senderType);
        }
 
        String receiverId = entity.getReceiverId();
        if (receiverId != null) {
            stmt.bindString(9, receiverId);
        }
 
        String receiverType = entity.getReceiverType();
        if (receiverType != null) {
            stmt.bindString(10, receiverType);
        }
 
        String convTargetId = entity.getConvTargetId();
        if (convTargetId != null) {
            stmt.bindString(11, convTargetId);
        }
 
        String convTargetType = entity.getConvTargetType();
        if (convTargetType != null) {
            stmt.bindString(12, convTargetType);
        }
 
        String convTargetEntityType = entity.getConvTargetEntityType();
        if (convTargetEntityType != null) {
            stmt.bindString(13, convTargetEntityType);
        }
        // Example of the index shift: ConvTargetCvsType has ordinal 13 and binds at 14. convCode,
        // bound next, has no null check and must be non-null to match its NOT NULL column.
        stmt.bindLong(14, entity.getConvTargetCvsType());
        stmt.bindString(15, entity.getConvCode());
 
        String msgData = entity.getMsgData();
        if (msgData != null) {
            stmt.bindString(16, msgData);
        }
        stmt.bindLong(17, entity.getMsgType());
        stmt.bindLong(18, entity.getReadStatus());
        stmt.bindLong(19, entity.getUnReadcount());
        stmt.bindLong(20, entity.getDeleteStatus());
        stmt.bindLong(21, entity.getSendStatus());
 
        String tag = entity.getTag();
        if (tag != null) {
            stmt.bindString(22, tag);
        }
 
        String searchTag = entity.getSearchTag();
        if (searchTag != null) {
            stmt.bindString(23, searchTag);
        }
 
        String searchText = entity.getSearchText();
        if (searchText != null) {
            stmt.bindString(24, searchText);
        }
 
        String summary = entity.getSummary();
        if (summary != null) {
            stmt.bindString(25, summary);
        }
 
        String columnType = entity.getColumnType();
        if (columnType != null) {
            stmt.bindString(26, columnType);
        }
 
        // The map is stored as the text returned by localDataConverter. A null map leaves index 27
        // unbound, which stores NULL.
        Map<String, String> localData = entity.getLocalData();
        if (localData != null) {
            stmt.bindString(27, localDataConverter.convertToDatabaseValue(localData));
        }
 
        // extInfo takes the last index, 28, which is ordinal 27 plus one.
        Map<String, Object> extInfo = entity.getExtInfo();
        if (extInfo != null) {
            stmt.bindString(28, extInfoConverter.convertToDatabaseValue(extInfo));
        }
    }

    /**
     * Binds exactly as the DatabaseStatement version, but for Android's SQLiteStatement.
     * AbstractDao picks one version by the raw statement type, so any change to one method must be
     * mirrored in the other.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, MessagePO entity) {
        // Cleared for the same reason as in the other bindValues, so that skipped nullable fields
        // bind as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.getMsgID());
 
        String clientID = entity.getClientID();
        if (clientID != null) {
            stmt.bindString(3, clientID);
        }
        stmt.bindLong(4, entity.getMsgTime());
        stmt.bindLong(5, entity.getModifyTime());
        stmt.bindLong(6, entity.getSortedTime());
 
        String senderId = entity.getSenderId();
        if (senderId != null) {
            stmt.bindString(7, senderId);
        }
 
        String senderType = entity.getSenderType();
        if (senderType != null) {
            stmt.bindString(8, senderType);
        }
 
        String receiverId = entity.getReceiverId();
        if (receiverId != null) {
            stmt.bindString(9, receiverId);
        }
 
        String receiverType = entity.getReceiverType();
        if (receiverType != null) {
            stmt.bindString(10, receiverType);
        }
 
        String convTargetId = entity.getConvTargetId();
        if (convTargetId != null) {
            stmt.bindString(11, convTargetId);
        }
 
        String convTargetType = entity.getConvTargetType();
        if (convTargetType != null) {
            stmt.bindString(12, convTargetType);
        }
 
        String convTargetEntityType = entity.getConvTargetEntityType();
        if (convTargetEntityType != null) {
            stmt.bindString(13, convTargetEntityType);
        }
        stmt.bindLong(14, entity.getConvTargetCvsType());
        stmt.bindString(15, entity.getConvCode());
 
        String msgData = entity.getMsgData();
        if (msgData != null) {
            stmt.bindString(16, msgData);
        }
        stmt.bindLong(17, entity.getMsgType());
        stmt.bindLong(18, entity.getReadStatus());
        stmt.bindLong(19, entity.getUnReadcount());
        stmt.bindLong(20, entity.getDeleteStatus());
        stmt.bindLong(21, entity.getSendStatus());
 
        String tag = entity.getTag();
        if (tag != null) {
            stmt.bindString(22, tag);
        }
 
        String searchTag = entity.getSearchTag();
        if (searchTag != null) {
            stmt.bindString(23, searchTag);
        }
 
        String searchText = entity.getSearchText();
        if (searchText != null) {
            stmt.bindString(24, searchText);
        }
 
        String summary = entity.getSummary();
        if (summary != null) {
            stmt.bindString(25, summary);
        }
 
        String columnType = entity.getColumnType();
        if (columnType != null) {
            stmt.bindString(26, columnType);
        }
 
        Map<String, String> localData = entity.getLocalData();
        if (localData != null) {
            stmt.bindString(27, localDataConverter.convertToDatabaseValue(localData));
        }
 
        Map<String, Object> extInfo = entity.getExtInfo();
        if (extInfo != null) {
            stmt.bindString(28, extInfoConverter.convertToDatabaseValue(extInfo));
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the primary key from the first column of this entity's block in the cursor; a NULL
        // _id gives null, not 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public MessagePO readEntity(Cursor cursor, int offset) {
        // offset is the column where this entity's block starts: 0 for a plain query, and nonzero
        // when other columns come before it. Each argument reads offset plus its ordinal; with
        // offset 3, for example, convCode comes from column 17. Nullable columns are checked with
        // isNull first because getLong and getInt would turn NULL into 0. NOT NULL columns are
        // read directly.
        MessagePO entity = new MessagePO( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // msgID
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // clientID
            cursor.getLong(offset + 3), // msgTime
            cursor.getLong(offset + 4), // modifyTime
            cursor.getLong(offset + 5), // sortedTime
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // senderId
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // senderType
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // receiverId
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // receiverType
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // convTargetId
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // convTargetType
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // convTargetEntityType
            cursor.getInt(offset + 13), // convTargetCvsType
            cursor.getString(offset + 14), // convCode
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // msgData
            cursor.getInt(offset + 16), // msgType
            cursor.getInt(offset + 17), // readStatus
            cursor.getInt(offset + 18), // unReadcount
            cursor.getInt(offset + 19), // deleteStatus
            cursor.getInt(offset + 20), // sendStatus
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // tag
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // searchTag
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // searchText
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // summary
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // columnType
            cursor.isNull(offset + 26) ? null : localDataConverter.convertToEntityProperty(cursor.getString(offset + 26)), // localData
            cursor.isNull(offset + 27) ? null : extInfoConverter.convertToEntityProperty(cursor.getString(offset + 27)) // extInfo
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, MessagePO entity, int offset) {
        // Refills an existing entity from the same positions as the constructor form above, so the
        // two methods must change together. Every field is overwritten, including id.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMsgID(cursor.getString(offset + 1));
        entity.setClientID(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMsgTime(cursor.getLong(offset + 3));
        entity.setModifyTime(cursor.getLong(offset + 4));
        entity.setSortedTime(cursor.getLong(offset + 5));
        entity.setSenderId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setSenderType(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setReceiverId(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setReceiverType(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setConvTargetId(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setConvTargetType(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setConvTargetEntityType(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setConvTargetCvsType(cursor.getInt(offset + 13));
        entity.setConvCode(cursor.getString(offset + 14));
        entity.setMsgData(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setMsgType(cursor.getInt(offset + 16));
        entity.setReadStatus(cursor.getInt(offset + 17));
        entity.setUnReadcount(cursor.getInt(offset + 18));
        entity.setDeleteStatus(cursor.getInt(offset + 19));
        entity.setSendStatus(cursor.getInt(offset + 20));
        entity.setTag(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setSearchTag(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setSearchText(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setSummary(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setColumnType(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        // A NULL column sets the map to null without calling the converter. Non-null text is
        // turned back into a map by the same converter instance that wrote it.
        entity.setLocalData(cursor.isNull(offset + 26) ? null : localDataConverter.convertToEntityProperty(cursor.getString(offset + 26)));
        entity.setExtInfo(cursor.isNull(offset + 27) ? null : extInfoConverter.convertToEntityProperty(cursor.getString(offset + 27)));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(MessagePO entity, long rowId) {
        // rowId is the value SQLite returned for the insert. Because _id is INTEGER PRIMARY KEY,
        // rowId equals the stored key, and writing it back lets later updates and deletes by key
        // find this row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(MessagePO entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MessagePO entity) {
        // A null id means the entity has no key yet, so key-based operations cannot locate its
        // row.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets AbstractDao update and refresh entities in place, which readEntity
        // with an existing entity and updateKeyAfterInsert support.
        return true;
    }

}
