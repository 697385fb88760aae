/*
 * Ties schema version 5 to the nine DAOs that manage its tables: it registers each DAO's config,
 * creates or drops all their tables, and opens sessions over one database. OpenHelper creates
 * every table when a new database is made. DevOpenHelper handles any upgrade by dropping every
 * table and recreating it, which discards the stored rows. A table added here needs a line in
 * createAllTables, in dropAllTables and in the constructor, and existing databases only reach
 * onUpgrade when SCHEMA_VERSION is raised.
 */
package com.taobao.message.biz.orm.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 5): knows all DAOs.
*/
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to the open helpers and to the base class; a stored database with a lower version
     * triggers onUpgrade.
     */
    public static final int SCHEMA_VERSION = 5;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // OpenHelper.onCreate calls this with ifNotExists false, so none of these tables may
        // already exist at that point.
        ExpressionMainEntityDao.createTable(db, ifNotExists);
        ExpressionShopEntityDao.createTable(db, ifNotExists);
        ExpressionPkgShopEntityDao.createTable(db, ifNotExists);
        ExpressionPkgUnionDaoEntityDao.createTable(db, ifNotExists);
        ExpressionPkgMainEntityDao.createTable(db, ifNotExists);
        AssociationInputConfigPODao.createTable(db, ifNotExists);
        IMFileHistoryEntityDao.createTable(db, ifNotExists);
        InputMenuPODao.createTable(db, ifNotExists);
        ChatBackgroundPODao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        // Lists the same DAOs as createAllTables; a DAO missing from this list would leave its old
        // table behind on a dev upgrade.
        ExpressionMainEntityDao.dropTable(db, ifExists);
        ExpressionShopEntityDao.dropTable(db, ifExists);
        ExpressionPkgShopEntityDao.dropTable(db, ifExists);
        ExpressionPkgUnionDaoEntityDao.dropTable(db, ifExists);
        ExpressionPkgMainEntityDao.dropTable(db, ifExists);
        AssociationInputConfigPODao.dropTable(db, ifExists);
        IMFileHistoryEntityDao.dropTable(db, ifExists);
        InputMenuPODao.dropTable(db, ifExists);
        ChatBackgroundPODao.dropTable(db, ifExists);
    }

    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static DaoSession newDevSession(Context context, String name){
        // Opens a writable database through DevOpenHelper, so a version change wipes all tables
        // before the session is built.
        Database db = new DevOpenHelper(context,name).getWritableDb();
        return (new DaoMaster(db)).newSession();
    }
    /**
     * Calls {@link #createAllTables(Database, boolean)} in {@link OpenHelper#onCreate(Database)} -
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }
        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // A plain CREATE TABLE is enough here, because onCreate runs only for a newly created
            // database.
            createAllTables(db, false);
        }
    }

    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // ifExists true keeps the drop from failing on a table that an older schema never had;
            // onCreate then rebuilds every table empty.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        // Wraps the raw Android database so that both constructors share one path.
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        // Each registration builds the DaoConfig for one DAO class, and newSession hands these
        // configs to DaoSession through daoConfigMap.
        super(db, SCHEMA_VERSION);
        registerDaoClass(ExpressionMainEntityDao.class);
        registerDaoClass(ExpressionShopEntityDao.class);
        registerDaoClass(ExpressionPkgShopEntityDao.class);
        registerDaoClass(ExpressionPkgUnionDaoEntityDao.class);
        registerDaoClass(ExpressionPkgMainEntityDao.class);
        registerDaoClass(AssociationInputConfigPODao.class);
        registerDaoClass(IMFileHistoryEntityDao.class);
        registerDaoClass(InputMenuPODao.class);
        registerDaoClass(ChatBackgroundPODao.class);
    }
    
    public DaoSession newSession() {
        // Session scope caches entities by key within this session, so repeated loads of one row
        // return the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    public DaoSession newSession(IdentityScopeType type) {
        // Lets the caller choose another identity scope, for example one without that caching.
        return new DaoSession(db, type, daoConfigMap);
    }
    
}
