package com.taobao.message.db.dao;

import com.taobao.message.db.model.MessageTopicInvertedIndexPO;
import com.taobao.message.db.model.SmartMessageInfoPO;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/** Master of DAO: knows all DAOs. */
public class DaoSession extends AbstractDaoSession {

    private final SmartMessageInfoPODao smartMessageInfoPODao;
    private final MessageTopicInvertedIndexPODao messageTopicInvertedIndexPODao;

    private final DaoConfig smartMessageInfoPODaoConfig;
    private final DaoConfig messageTopicInvertedIndexPODaoConfig;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        smartMessageInfoPODaoConfig = daoConfigMap.get(SmartMessageInfoPODao.class).clone();
        smartMessageInfoPODaoConfig.initIdentityScope(type);

        messageTopicInvertedIndexPODaoConfig = daoConfigMap.get(MessageTopicInvertedIndexPODao.class).clone();
        messageTopicInvertedIndexPODaoConfig.initIdentityScope(type);

        smartMessageInfoPODao = new SmartMessageInfoPODao(smartMessageInfoPODaoConfig, this);
        messageTopicInvertedIndexPODao = new MessageTopicInvertedIndexPODao(messageTopicInvertedIndexPODaoConfig, this);

        registerDao(SmartMessageInfoPO.class, smartMessageInfoPODao);
        registerDao(MessageTopicInvertedIndexPO.class, messageTopicInvertedIndexPODao);
    }

    public void clear() {
        smartMessageInfoPODaoConfig.clearIdentityScope();
        messageTopicInvertedIndexPODaoConfig.clearIdentityScope();
    }

    public SmartMessageInfoPODao getSmartMessageInfoPODao() {
        return smartMessageInfoPODao;
    }

    public MessageTopicInvertedIndexPODao getMessageTopicInvertedIndexPODao() {
        return messageTopicInvertedIndexPODao;
    }

}
