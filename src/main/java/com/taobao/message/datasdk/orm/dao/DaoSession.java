/*
 * Builds and holds one DAO for each of the ten persisted entity types, and all of them share the
 * single Database handed to the constructor. The constructor clones each DAO's DaoConfig from the
 * shared map and gives the clone an identity scope of the requested type. It then builds each DAO
 * on its config with this session and registers the DAO under its entity class. clear() empties
 * every per-DAO identity scope, and the getters hand out the same DAO instances for the session's
 * lifetime.
 */
package com.taobao.message.datasdk.orm.dao;

import com.taobao.message.datasdk.orm.model.ConversationPO;
import com.taobao.message.datasdk.orm.model.ConversationViewMapPo;
import com.taobao.message.datasdk.orm.model.GroupMemberPO;
import com.taobao.message.datasdk.orm.model.GroupPO;
import com.taobao.message.datasdk.orm.model.MessageInboxPO;
import com.taobao.message.datasdk.orm.model.MessagePO;
import com.taobao.message.datasdk.orm.model.MessageTimeLinePO;
import com.taobao.message.datasdk.orm.model.ProfilePo;
import com.taobao.message.datasdk.orm.model.RelationPo;
import com.taobao.message.datasdk.orm.model.RippleSortedTimePO;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/** Master of DAO: knows all DAOs. */
public class DaoSession extends AbstractDaoSession {

    /**
     * DAOs created once in the constructor; each one receives this session and the matching config
     * field below.
     */
    private final RelationPoDao relationPoDao;
    private final ProfilePoDao profilePoDao;
    private final MessageTimeLinePODao messageTimeLinePODao;
    private final GroupPODao groupPODao;
    private final MessageInboxPODao messageInboxPODao;
    private final ConversationViewMapPoDao conversationViewMapPoDao;
    private final RippleSortedTimePODao rippleSortedTimePODao;
    private final GroupMemberPODao groupMemberPODao;
    private final ConversationPODao conversationPODao;
    private final MessagePODao messagePODao;

    /**
     * Per-session copies of the configs, kept so that clear() can still reach each identity scope
     * after construction.
     */
    private final DaoConfig relationPoDaoConfig;
    private final DaoConfig profilePoDaoConfig;
    private final DaoConfig messageTimeLinePODaoConfig;
    private final DaoConfig groupPODaoConfig;
    private final DaoConfig messageInboxPODaoConfig;
    private final DaoConfig conversationViewMapPoDaoConfig;
    private final DaoConfig rippleSortedTimePODaoConfig;
    private final DaoConfig groupMemberPODaoConfig;
    private final DaoConfig conversationPODaoConfig;
    private final DaoConfig messagePODaoConfig;

    /**
     * daoConfigMap must hold an entry for all ten DAO classes: a missing one makes get() return
     * null, and the clone() call then throws a NullPointerException before any DAO exists. type
     * decides which identity scope each config receives; for example, IdentityScopeType.None gives
     * no entity cache.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>,
            DaoConfig>
            daoConfigMap) {
        super(db);

        // Each session works on its own clone, so the identity scope set up on it belongs to this
        // session rather than to the config object in the shared map.
        relationPoDaoConfig = daoConfigMap.get(RelationPoDao.class).clone();
        relationPoDaoConfig.initIdentityScope(type);

        profilePoDaoConfig = daoConfigMap.get(ProfilePoDao.class).clone();
        profilePoDaoConfig.initIdentityScope(type);

        messageTimeLinePODaoConfig = daoConfigMap.get(MessageTimeLinePODao.class).clone();
        messageTimeLinePODaoConfig.initIdentityScope(type);

        groupPODaoConfig = daoConfigMap.get(GroupPODao.class).clone();
        groupPODaoConfig.initIdentityScope(type);

        messageInboxPODaoConfig = daoConfigMap.get(MessageInboxPODao.class).clone();
        messageInboxPODaoConfig.initIdentityScope(type);

        conversationViewMapPoDaoConfig = daoConfigMap.get(ConversationViewMapPoDao.class).clone();
        conversationViewMapPoDaoConfig.initIdentityScope(type);

        rippleSortedTimePODaoConfig = daoConfigMap.get(RippleSortedTimePODao.class).clone();
        rippleSortedTimePODaoConfig.initIdentityScope(type);

        groupMemberPODaoConfig = daoConfigMap.get(GroupMemberPODao.class).clone();
        groupMemberPODaoConfig.initIdentityScope(type);

        conversationPODaoConfig = daoConfigMap.get(ConversationPODao.class).clone();
        conversationPODaoConfig.initIdentityScope(type);

        messagePODaoConfig = daoConfigMap.get(MessagePODao.class).clone();
        messagePODaoConfig.initIdentityScope(type);

        // The DAOs are built only after every config has its identity scope, because each DAO is
        // constructed from its already-scoped config.
        relationPoDao = new RelationPoDao(relationPoDaoConfig, this);
        profilePoDao = new ProfilePoDao(profilePoDaoConfig, this);
        messageTimeLinePODao = new MessageTimeLinePODao(messageTimeLinePODaoConfig, this);
        groupPODao = new GroupPODao(groupPODaoConfig, this);
        messageInboxPODao = new MessageInboxPODao(messageInboxPODaoConfig, this);
        conversationViewMapPoDao = new ConversationViewMapPoDao(conversationViewMapPoDaoConfig, this);
        rippleSortedTimePODao = new RippleSortedTimePODao(rippleSortedTimePODaoConfig, this);
        groupMemberPODao = new GroupMemberPODao(groupMemberPODaoConfig, this);
        conversationPODao = new ConversationPODao(conversationPODaoConfig, this);
        messagePODao = new MessagePODao(messagePODaoConfig, this);

        // Registering maps each entity class to its DAO, so the session's generic operations that
        // take an entity object (insert, load, delete) can find the right DAO.
        registerDao(RelationPo.class, relationPoDao);
        registerDao(ProfilePo.class, profilePoDao);
        registerDao(MessageTimeLinePO.class, messageTimeLinePODao);
        registerDao(GroupPO.class, groupPODao);
        registerDao(MessageInboxPO.class, messageInboxPODao);
        registerDao(ConversationViewMapPo.class, conversationViewMapPoDao);
        registerDao(RippleSortedTimePO.class, rippleSortedTimePODao);
        registerDao(GroupMemberPO.class, groupMemberPODao);
        registerDao(ConversationPO.class, conversationPODao);
        registerDao(MessagePO.class, messagePODao);
    }
    
    /**
     * Drops the cached entities of all ten identity scopes, so later loads read rows from the
     * database again instead of returning previously cached objects; rows in the database are
     * untouched.
     */
    public void clear() {
        relationPoDaoConfig.clearIdentityScope();
        profilePoDaoConfig.clearIdentityScope();
        messageTimeLinePODaoConfig.clearIdentityScope();
        groupPODaoConfig.clearIdentityScope();
        messageInboxPODaoConfig.clearIdentityScope();
        conversationViewMapPoDaoConfig.clearIdentityScope();
        rippleSortedTimePODaoConfig.clearIdentityScope();
        groupMemberPODaoConfig.clearIdentityScope();
        conversationPODaoConfig.clearIdentityScope();
        messagePODaoConfig.clearIdentityScope();
    }

    /**
     * Each getter returns the instance made in the constructor, so repeated calls share one DAO
     * and its identity scope.
     */
    public RelationPoDao getRelationPoDao() {
        return relationPoDao;
    }

    public ProfilePoDao getProfilePoDao() {
        return profilePoDao;
    }

    public MessageTimeLinePODao getMessageTimeLinePODao() {
        return messageTimeLinePODao;
    }

    public GroupPODao getGroupPODao() {
        return groupPODao;
    }

    public MessageInboxPODao getMessageInboxPODao() {
        return messageInboxPODao;
    }

    public ConversationViewMapPoDao getConversationViewMapPoDao() {
        return conversationViewMapPoDao;
    }

    public RippleSortedTimePODao getRippleSortedTimePODao() {
        return rippleSortedTimePODao;
    }

    public GroupMemberPODao getGroupMemberPODao() {
        return groupMemberPODao;
    }

    public ConversationPODao getConversationPODao() {
        return conversationPODao;
    }

    public MessagePODao getMessagePODao() {
        return messagePODao;
    }

}
