/*
 * Holds the single FolderModelDao for one database connection. The constructor clones the
 * FolderModelDao config from the supplied map, so this session gets its own identity scope. It
 * then applies the requested scope type, creates the DAO and registers it for FolderModel.
 */
package com.taobao.message.tree.db.orm;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig folderModelDaoConfig;

    private final FolderModelDao folderModelDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // The map must contain a FolderModelDao entry, or get returns null and clone throws.
        folderModelDaoConfig = daoConfigMap.get(FolderModelDao.class).clone();
        folderModelDaoConfig.initIdentityScope(type);

        folderModelDao = new FolderModelDao(folderModelDaoConfig, this);

        registerDao(FolderModel.class, folderModelDao);
    }

    public void clear() {
        // Empties the identity scope, so entities are read from the database again on the next
        // load.
        folderModelDaoConfig.clearIdentityScope();
    }

    public FolderModelDao getFolderModelDao() {
        return folderModelDao;
    }

}
