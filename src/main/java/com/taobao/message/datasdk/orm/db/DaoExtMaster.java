/*
 * Extends the generated DaoMaster so that sessions come out as DaoExtSession, passing on the
 * master's database and its shared daoConfigMap.
 */
package com.taobao.message.datasdk.orm.db;

import android.database.sqlite.SQLiteDatabase;

import com.taobao.message.datasdk.orm.dao.DaoMaster;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class DaoExtMaster extends DaoMaster {


    public DaoExtMaster(SQLiteDatabase db) {
        super(db);
    }

    public DaoExtMaster(Database db) {
        super(db);
    }

    public DaoExtSession newExtSession() {
        // The no-argument form uses the Session identity scope.
        return new DaoExtSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoExtSession newExtSession(IdentityScopeType type) {
        return new DaoExtSession(db, type, daoConfigMap);
    }
}
