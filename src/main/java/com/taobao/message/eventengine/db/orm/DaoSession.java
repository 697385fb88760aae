/*
 * Session holding the one EventModelDao. The constructor clones the EventModelDao config from the
 * map it is given, sets up an identity scope of the requested type on the copy, builds the DAO on
 * it and registers it for EventModel.
 */
package com.taobao.message.eventengine.db.orm;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig eventModelDaoConfig;

    private final EventModelDao eventModelDao;


    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps this session's identity scope apart from any other session built from the
        // same map.
        eventModelDaoConfig = daoConfigMap.get(EventModelDao.class).clone();
        eventModelDaoConfig.initIdentityScope(type);

        eventModelDao = new EventModelDao(eventModelDaoConfig, this);

        registerDao(EventModel.class, eventModelDao);
    }
    
    public void clear() {
        eventModelDaoConfig.a();
    }

    public EventModelDao getEventModelDao() {
        return eventModelDao;
    }

}
