package com.taobao.message.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.taobao.message.db.model.SmartMessageInfoPO;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "SMART_MESSAGE_INFO_PO".
 */
public class SmartMessageInfoPODao extends AbstractDao<SmartMessageInfoPO, Long> {

    public static final String TABLENAME = "SMART_MESSAGE_INFO_PO";

    /**
     * Properties of entity SmartMessageInfoPO.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property MsgId = new Property(1, String.class, "msgId", false, "MSG_ID");
        public final static Property ClientId = new Property(2, String.class, "clientId", false, "CLIENT_ID");
        public final static Property Ccode = new Property(3, String.class, "ccode", false, "CCODE");
        public final static Property DataSourceType = new Property(4, String.class, "dataSourceType", false, "DATA_SOURCE_TYPE");
        public final static Property SmartType = new Property(5, String.class, "smartType", false, "SMART_TYPE");
        public final static Property StartTime = new Property(6, long.class, "startTime", false, "START_TIME");
        public final static Property EndTime = new Property(7, long.class, "endTime", false, "END_TIME");
        public final static Property OrginMessage = new Property(8, String.class, "orginMessage", false, "ORGIN_MESSAGE");
    }

    public SmartMessageInfoPODao(DaoConfig config) {
        super(config);
    }

    public SmartMessageInfoPODao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"SMART_MESSAGE_INFO_PO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"MSG_ID\" TEXT," + // 1: msgId
                "\"CLIENT_ID\" TEXT," + // 2: clientId
                "\"CCODE\" TEXT," + // 3: ccode
                "\"DATA_SOURCE_TYPE\" TEXT," + // 4: dataSourceType
                "\"SMART_TYPE\" TEXT," + // 5: smartType
                "\"START_TIME\" INTEGER NOT NULL ," + // 6: startTime
                "\"END_TIME\" INTEGER NOT NULL ," + // 7: endTime
                "\"ORGIN_MESSAGE\" TEXT);"); // 8: orginMessage
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SMART_MESSAGE_INFO_PO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SmartMessageInfoPO entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String msgId = entity.getMsgId();
        if (msgId != null) {
            stmt.bindString(2, msgId);
        }

        String clientId = entity.getClientId();
        if (clientId != null) {
            stmt.bindString(3, clientId);
        }

        String ccode = entity.getCcode();
        if (ccode != null) {
            stmt.bindString(4, ccode);
        }

        String dataSourceType = entity.getDataSourceType();
        if (dataSourceType != null) {
            stmt.bindString(5, dataSourceType);
        }

        String smartType = entity.getSmartType();
        if (smartType != null) {
            stmt.bindString(6, smartType);
        }
        stmt.bindLong(7, entity.getStartTime());
        stmt.bindLong(8, entity.getEndTime());

        String orginMessage = entity.getOrginMessage();
        if (orginMessage != null) {
            stmt.bindString(9, orginMessage);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SmartMessageInfoPO entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String msgId = entity.getMsgId();
        if (msgId != null) {
            stmt.bindString(2, msgId);
        }

        String clientId = entity.getClientId();
        if (clientId != null) {
            stmt.bindString(3, clientId);
        }

        String ccode = entity.getCcode();
        if (ccode != null) {
            stmt.bindString(4, ccode);
        }

        String dataSourceType = entity.getDataSourceType();
        if (dataSourceType != null) {
            stmt.bindString(5, dataSourceType);
        }

        String smartType = entity.getSmartType();
        if (smartType != null) {
            stmt.bindString(6, smartType);
        }
        stmt.bindLong(7, entity.getStartTime());
        stmt.bindLong(8, entity.getEndTime());

        String orginMessage = entity.getOrginMessage();
        if (orginMessage != null) {
            stmt.bindString(9, orginMessage);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public SmartMessageInfoPO readEntity(Cursor cursor, int offset) {
        SmartMessageInfoPO entity = new SmartMessageInfoPO( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // msgId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // clientId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // ccode
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // dataSourceType
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // smartType
            cursor.getLong(offset + 6), // startTime
            cursor.getLong(offset + 7), // endTime
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8) // orginMessage
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, SmartMessageInfoPO entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMsgId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setClientId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCcode(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDataSourceType(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSmartType(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setStartTime(cursor.getLong(offset + 6));
        entity.setEndTime(cursor.getLong(offset + 7));
        entity.setOrginMessage(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
    }

    @Override
    protected final Long updateKeyAfterInsert(SmartMessageInfoPO entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(SmartMessageInfoPO entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SmartMessageInfoPO entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
