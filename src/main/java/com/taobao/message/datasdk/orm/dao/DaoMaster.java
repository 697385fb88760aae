/*
 * Wires ten message-database DAOs into one greenDAO schema at version 13. The static helpers run
 * each DAO's CREATE or DROP statements against a given Database. A constructed instance registers
 * every DAO class, so the inherited daoConfigMap holds one DaoConfig per table. newSession then
 * passes that map and the wrapped database to a DaoSession, which is how callers reach the DAOs.
 */
package com.taobao.message.datasdk.orm.dao;

import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO: knows all DAOs of the message database. The open helper is DatabaseHelper, which
 * creates the tables through createAllTables and upgrades them itself.
 */
public class DaoMaster extends AbstractDaoMaster {

    /**
     * Passed to the superclass in the constructor, where greenDAO keeps it as this master's schema
     * version.
     */
    public static final int SCHEMA_VERSION = 13;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        RelationPoDao.createTable(db, ifNotExists);
        ProfilePoDao.createTable(db, ifNotExists);
        MessageTimeLinePODao.createTable(db, ifNotExists);
        GroupPODao.createTable(db, ifNotExists);
        MessageInboxPODao.createTable(db, ifNotExists);
        ConversationViewMapPoDao.createTable(db, ifNotExists);
        RippleSortedTimePODao.createTable(db, ifNotExists);
        GroupMemberPODao.createTable(db, ifNotExists);
        ConversationPODao.createTable(db, ifNotExists);
        MessagePODao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        RelationPoDao.dropTable(db, ifExists);
        ProfilePoDao.dropTable(db, ifExists);
        MessageTimeLinePODao.dropTable(db, ifExists);
        GroupPODao.dropTable(db, ifExists);
        MessageInboxPODao.dropTable(db, ifExists);
        ConversationViewMapPoDao.dropTable(db, ifExists);
        RippleSortedTimePODao.dropTable(db, ifExists);
        GroupMemberPODao.dropTable(db, ifExists);
        ConversationPODao.dropTable(db, ifExists);
        MessagePODao.dropTable(db, ifExists);
    }

    /**
     * Wraps a raw Android database in greenDAO's StandardDatabase so both constructors end up on
     * one path.
     */
    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(RelationPoDao.class);
        registerDaoClass(ProfilePoDao.class);
        registerDaoClass(MessageTimeLinePODao.class);
        registerDaoClass(GroupPODao.class);
        registerDaoClass(MessageInboxPODao.class);
        registerDaoClass(ConversationViewMapPoDao.class);
        registerDaoClass(RippleSortedTimePODao.class);
        registerDaoClass(GroupMemberPODao.class);
        registerDaoClass(ConversationPODao.class);
        registerDaoClass(MessagePODao.class);
    }

    /**
     * Session scope caches loaded entities per session, so loading the same key twice returns the
     * same object; the other overload lets the caller choose the scope.
     */
    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
}
