/*
 * Maps ProfilePo entities to rows of the profile table. Its unique index allows one row per
 * combination of PROFILE_ID, ACCOUNT_TYPE, BIZ_TYPE and IDENTITY_TYPE. Each Property ordinal is
 * the column position in createTable, the bind index minus one in bindValues, and the cursor
 * position past offset in readEntity. Most fields are nullable TEXT; birthTime and modifyTime are
 * primitive longs in NOT NULL columns, and extInfo is a string map serialized to TEXT by a
 * MapConvert. Inserted rows receive their generated id back through updateKeyAfterInsert.
 */
package com.taobao.message.datasdk.orm.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.taobao.message.datasdk.orm.convert.MapConvert;
import com.taobao.message.datasdk.orm.model.ProfilePo;
import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "profile".
 */
public class ProfilePoDao extends AbstractDao<ProfilePo, Long> {

    public static final String TABLENAME = "profile";

    /**
     * Properties of entity ProfilePo.
     */
    public static class Properties {
        /**
         * Only Id is a primary key. BirthTime and ModifyTime use long.class because the entity
         * holds them as primitives, which matches their NOT NULL columns.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ProfileId = new Property(1, String.class, "profileId", false, "PROFILE_ID");
        public final static Property IdentityType = new Property(2, String.class, "identityType", false, "IDENTITY_TYPE");
        public final static Property AccountType = new Property(3, String.class, "accountType", false, "ACCOUNT_TYPE");
        public final static Property BizType = new Property(4, String.class, "bizType", false, "BIZ_TYPE");
        public final static Property Nick = new Property(5, String.class, "nick", false, "NICK");
        public final static Property DisplayName = new Property(6, String.class, "displayName", false, "DISPLAY_NAME");
        public final static Property AvatarURL = new Property(7, String.class, "avatarURL", false, "AVATAR_URL");
        public final static Property Signature = new Property(8, String.class, "signature", false, "SIGNATURE");
        public final static Property Gender = new Property(9, String.class, "gender", false, "GENDER");
        public final static Property BirthTime = new Property(10, long.class, "birthTime", false, "BIRTH_TIME");
        public final static Property ModifyTime = new Property(11, long.class, "modifyTime", false, "MODIFY_TIME");
        public final static Property ExtInfo = new Property(12, String.class, "extInfo", false, "EXT_INFO");
    }

    /**
     * Turns the extInfo map into EXT_INFO text and back; the bind and read methods of this DAO
     * instance share it.
     */
    private final MapConvert extInfoConverter = new MapConvert();

    public ProfilePoDao(DaoConfig config) {
        super(config);
    }

    public ProfilePoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The IF NOT EXISTS prefix goes on both the table and its index, so repeating the call on
        // an existing schema does not fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"profile\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"PROFILE_ID\" TEXT," + // 1: profileId
                "\"IDENTITY_TYPE\" TEXT," + // 2: identityType
                "\"ACCOUNT_TYPE\" TEXT," + // 3: accountType
                "\"BIZ_TYPE\" TEXT," + // 4: bizType
                "\"NICK\" TEXT," + // 5: nick
                "\"DISPLAY_NAME\" TEXT," + // 6: displayName
                "\"AVATAR_URL\" TEXT," + // 7: avatarURL
                "\"SIGNATURE\" TEXT," + // 8: signature
                "\"GENDER\" TEXT," + // 9: gender
                "\"BIRTH_TIME\" INTEGER NOT NULL," + // 10: birthTime
                "\"MODIFY_TIME\" INTEGER NOT NULL," + // 11: modifyTime
                "\"EXT_INFO\" TEXT);"); // 12: extInfo
        // A second row with the same four values fails to insert. NULLs are distinct in SQLite
        // unique indexes, so rows with any of the four values NULL never conflict.
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "profile_idx ON \"profile\"" +
                " (\"PROFILE_ID\" ASC, \"ACCOUNT_TYPE\" ASC, \"BIZ_TYPE\" ASC, \"IDENTITY_TYPE\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"profile\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ProfilePo entity) {
        // Clearing first matters because null fields below are skipped; a reused statement would
        // otherwise keep the last entity's values in those slots.
        stmt.clearBindings();

        Long id = entity.getId();
        // Without an id, _id stays NULL and SQLite generates one on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String profileId = entity.getProfileId();
        if (profileId != null) {
            stmt.bindString(2, profileId);
        }

        String identityType = entity.getIdentityType();
        if (identityType != null) {
            stmt.bindString(3, identityType);
        }

        String accountType = entity.getAccountType();
        if (accountType != null) {
            stmt.bindString(4, accountType);
        }

        String bizType = entity.getBizType();
        if (bizType != null) {
            stmt.bindString(5, bizType);
        }

        String nick = entity.getNick();
        if (nick != null) {
            stmt.bindString(6, nick);
        }

        String displayName = entity.getDisplayName();
        if (displayName != null) {
            stmt.bindString(7, displayName);
        }

        String avatarURL = entity.getAvatarURL();
        if (avatarURL != null) {
            stmt.bindString(8, avatarURL);
        }

        String signature = entity.getSignature();
        if (signature != null) {
            stmt.bindString(9, signature);
        }

        String gender = entity.getGender();
        if (gender != null) {
            stmt.bindString(10, gender);
        }
        // Both time fields are primitives and are bound unconditionally, so the NOT NULL
        // constraint is always met with whatever long the entity holds.
        stmt.bindLong(11, entity.getBirthTime());
        stmt.bindLong(12, entity.getModifyTime());

        Map<String, String> extInfo = entity.getExtInfo();
        if (extInfo != null) {
            // A null map stays NULL; any non-null map, empty or not, passes through
            // extInfoConverter.
            stmt.bindString(13, extInfoConverter.convertToDatabaseValue(extInfo));
        }
    }

    /**
     * Mirrors the DatabaseStatement overload for a raw SQLiteStatement, so any column change must
     * be made in both.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ProfilePo entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String profileId = entity.getProfileId();
        if (profileId != null) {
            stmt.bindString(2, profileId);
        }

        String identityType = entity.getIdentityType();
        if (identityType != null) {
            stmt.bindString(3, identityType);
        }

        String accountType = entity.getAccountType();
        if (accountType != null) {
            stmt.bindString(4, accountType);
        }

        String bizType = entity.getBizType();
        if (bizType != null) {
            stmt.bindString(5, bizType);
        }

        String nick = entity.getNick();
        if (nick != null) {
            stmt.bindString(6, nick);
        }

        String displayName = entity.getDisplayName();
        if (displayName != null) {
            stmt.bindString(7, displayName);
        }

        String avatarURL = entity.getAvatarURL();
        if (avatarURL != null) {
            stmt.bindString(8, avatarURL);
        }

        String signature = entity.getSignature();
        if (signature != null) {
            stmt.bindString(9, signature);
        }

        String gender = entity.getGender();
        if (gender != null) {
            stmt.bindString(10, gender);
        }
        stmt.bindLong(11, entity.getBirthTime());
        stmt.bindLong(12, entity.getModifyTime());

        Map<String, String> extInfo = entity.getExtInfo();
        if (extInfo != null) {
            stmt.bindString(13, extInfoConverter.convertToDatabaseValue(extInfo));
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
     * Builds a new entity from the columns that start at offset. With offset 3, for example,
     * profileId comes from column 4 and birthTime from column 13.
     */
    @Override
    public ProfilePo readEntity(Cursor cursor, int offset) {
        ProfilePo entity = new ProfilePo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // profileId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // identityType
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // accountType
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // bizType
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // nick
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // displayName
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // avatarURL
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // signature
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // gender
            cursor.getLong(offset + 10), // birthTime
            cursor.getLong(offset + 11), // modifyTime
            cursor.isNull(offset + 12) ? null : extInfoConverter.convertToEntityProperty(cursor.getString(offset + 12)) // extInfo
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ProfilePo entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setProfileId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setIdentityType(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAccountType(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setBizType(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setNick(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setDisplayName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setAvatarURL(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setSignature(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setGender(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        // The NOT NULL time columns are read directly with getLong, without the null mapping used
        // for the other fields.
        entity.setBirthTime(cursor.getLong(offset + 10));
        entity.setModifyTime(cursor.getLong(offset + 11));
        // EXT_INFO is decoded only when present; a NULL column gives a null map rather than an
        // empty one.
        entity.setExtInfo(cursor.isNull(offset + 12) ? null : extInfoConverter.convertToEntityProperty(cursor.getString(offset + 12)));
    }

    /**
     * Copies the SQLite row id from the insert into the entity so later updates and deletes
     * address the same row.
     */
    @Override
    protected final Long updateKeyAfterInsert(ProfilePo entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ProfilePo entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Expects a non-null entity, unlike getKey; false means the profile has not been inserted yet.
     */
    @Override
    public boolean hasKey(ProfilePo entity) {
        return entity.getId() != null;
    }

    /**
     * Returning true lets greenDAO treat ProfilePo as mutable, so after an insert it calls
     * updateKeyAfterInsert to set the id.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
