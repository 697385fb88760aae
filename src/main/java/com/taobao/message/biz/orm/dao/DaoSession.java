/*
 * Builds and holds the greenDAO DAOs of one session over the nine tables of the biz database. For
 * each DAO class the constructor takes its DaoConfig from daoConfigMap, clones it, gives the clone
 * an identity scope of the requested type, creates the DAO bound to this session and registers it
 * under its entity class. clear empties all nine identity scopes, and the getters return the DAO
 * instances built in the constructor for the whole life of the session.
 */
package com.taobao.message.biz.orm.dao;

import com.taobao.message.biz.orm.po.AssociationInputConfigPO;
import com.taobao.message.biz.orm.po.ChatBackgroundPO;
import com.taobao.message.biz.orm.po.IMFileHistoryEntity;
import com.taobao.message.biz.orm.po.InputMenuPO;
import com.taobao.message.biz.orm.po.expression.ExpressionMainEntity;
import com.taobao.message.biz.orm.po.expression.ExpressionPkgMainEntity;
import com.taobao.message.biz.orm.po.expression.ExpressionPkgShopEntity;
import com.taobao.message.biz.orm.po.expression.ExpressionPkgUnionDaoEntity;
import com.taobao.message.biz.orm.po.expression.ExpressionShopEntity;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/** The session of the biz database: one DAO for each table DaoMaster registers. */
public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session clones of the shared configs; each carries this session's identity scope for its
     * table, which clear empties.
     */
    private final DaoConfig expressionMainEntityDaoConfig;
    private final DaoConfig expressionShopEntityDaoConfig;
    private final DaoConfig expressionPkgShopEntityDaoConfig;
    private final DaoConfig expressionPkgUnionDaoEntityDaoConfig;
    private final DaoConfig expressionPkgMainEntityDaoConfig;
    private final DaoConfig associationInputConfigPODaoConfig;
    private final DaoConfig iMFileHistoryEntityDaoConfig;
    private final DaoConfig inputMenuPODaoConfig;
    private final DaoConfig chatBackgroundPODaoConfig;

    /**
     * Created once in the constructor; each DAO is bound to this session and reads its identity
     * scope from the matching config above.
     */
    private final ExpressionMainEntityDao expressionMainEntityDao;
    private final ExpressionShopEntityDao expressionShopEntityDao;
    private final ExpressionPkgShopEntityDao expressionPkgShopEntityDao;
    private final ExpressionPkgUnionDaoEntityDao expressionPkgUnionDaoEntityDao;
    private final ExpressionPkgMainEntityDao expressionPkgMainEntityDao;
    private final AssociationInputConfigPODao associationInputConfigPODao;
    private final IMFileHistoryEntityDao iMFileHistoryEntityDao;
    private final InputMenuPODao inputMenuPODao;
    private final ChatBackgroundPODao chatBackgroundPODao;

    /**
     * daoConfigMap must hold an entry for each of the nine DAO classes used below; a missing one
     * makes get return null and the clone call throw a NullPointerException, so no session is
     * built. type chooses the identity scope kind, for example a session scope that caches loaded
     * entities by key, or none.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning leaves the map's template untouched, so two sessions on the same database do not
        // share one identity scope. initIdentityScope has to run before the DAO is constructed,
        // because the DAO takes its scope from the config at that point.
        expressionMainEntityDaoConfig = daoConfigMap.get(ExpressionMainEntityDao.class).clone();
        expressionMainEntityDaoConfig.initIdentityScope(type);
        expressionMainEntityDao = new ExpressionMainEntityDao(expressionMainEntityDaoConfig, this);
        // Registering under the entity class lets session-level calls such as insert(entity) or
        // load(Class, key) reach this DAO.
        registerDao(ExpressionMainEntity.class, expressionMainEntityDao);

        expressionShopEntityDaoConfig = daoConfigMap.get(ExpressionShopEntityDao.class).clone();
        expressionShopEntityDaoConfig.initIdentityScope(type);
        expressionShopEntityDao = new ExpressionShopEntityDao(expressionShopEntityDaoConfig, this);
        registerDao(ExpressionShopEntity.class, expressionShopEntityDao);

        expressionPkgShopEntityDaoConfig = daoConfigMap.get(ExpressionPkgShopEntityDao.class).clone();
        expressionPkgShopEntityDaoConfig.initIdentityScope(type);
        expressionPkgShopEntityDao = new ExpressionPkgShopEntityDao(expressionPkgShopEntityDaoConfig, this);
        registerDao(ExpressionPkgShopEntity.class, expressionPkgShopEntityDao);

        expressionPkgUnionDaoEntityDaoConfig = daoConfigMap.get(ExpressionPkgUnionDaoEntityDao.class).clone();
        expressionPkgUnionDaoEntityDaoConfig.initIdentityScope(type);
        expressionPkgUnionDaoEntityDao = new ExpressionPkgUnionDaoEntityDao(expressionPkgUnionDaoEntityDaoConfig, this);
        registerDao(ExpressionPkgUnionDaoEntity.class, expressionPkgUnionDaoEntityDao);

        expressionPkgMainEntityDaoConfig = daoConfigMap.get(ExpressionPkgMainEntityDao.class).clone();
        expressionPkgMainEntityDaoConfig.initIdentityScope(type);
        expressionPkgMainEntityDao = new ExpressionPkgMainEntityDao(expressionPkgMainEntityDaoConfig, this);
        registerDao(ExpressionPkgMainEntity.class, expressionPkgMainEntityDao);

        associationInputConfigPODaoConfig = daoConfigMap.get(AssociationInputConfigPODao.class).clone();
        associationInputConfigPODaoConfig.initIdentityScope(type);
        associationInputConfigPODao = new AssociationInputConfigPODao(associationInputConfigPODaoConfig, this);
        registerDao(AssociationInputConfigPO.class, associationInputConfigPODao);

        iMFileHistoryEntityDaoConfig = daoConfigMap.get(IMFileHistoryEntityDao.class).clone();
        iMFileHistoryEntityDaoConfig.initIdentityScope(type);
        iMFileHistoryEntityDao = new IMFileHistoryEntityDao(iMFileHistoryEntityDaoConfig, this);
        registerDao(IMFileHistoryEntity.class, iMFileHistoryEntityDao);

        inputMenuPODaoConfig = daoConfigMap.get(InputMenuPODao.class).clone();
        inputMenuPODaoConfig.initIdentityScope(type);
        inputMenuPODao = new InputMenuPODao(inputMenuPODaoConfig, this);
        registerDao(InputMenuPO.class, inputMenuPODao);

        chatBackgroundPODaoConfig = daoConfigMap.get(ChatBackgroundPODao.class).clone();
        chatBackgroundPODaoConfig.initIdentityScope(type);
        chatBackgroundPODao = new ChatBackgroundPODao(chatBackgroundPODaoConfig, this);
        registerDao(ChatBackgroundPO.class, chatBackgroundPODao);

    }

    /**
     * Drops the cached entities of all nine tables so later loads read rows from the database
     * again; otherwise rows changed outside the DAOs, for instance by raw SQL, would still be
     * served from the cache. Entities already handed out are not changed.
     */
    public void clear() {
        expressionMainEntityDaoConfig.clearIdentityScope();
        expressionShopEntityDaoConfig.clearIdentityScope();
        expressionPkgShopEntityDaoConfig.clearIdentityScope();
        expressionPkgUnionDaoEntityDaoConfig.clearIdentityScope();
        expressionPkgMainEntityDaoConfig.clearIdentityScope();
        associationInputConfigPODaoConfig.clearIdentityScope();
        iMFileHistoryEntityDaoConfig.clearIdentityScope();
        inputMenuPODaoConfig.clearIdentityScope();
        chatBackgroundPODaoConfig.clearIdentityScope();
    }

    /**
     * The getters return the instances built in the constructor and create no new DAOs.
     */
    public ExpressionMainEntityDao getExpressionMainEntityDao() {
        return expressionMainEntityDao;
    }

    public ExpressionShopEntityDao getExpressionShopEntityDao() {
        return expressionShopEntityDao;
    }

    public ExpressionPkgShopEntityDao getExpressionPkgShopEntityDao() {
        return expressionPkgShopEntityDao;
    }

    public ExpressionPkgUnionDaoEntityDao getExpressionPkgUnionDaoEntityDao() {
        return expressionPkgUnionDaoEntityDao;
    }

    public ExpressionPkgMainEntityDao getExpressionPkgMainEntityDao() {
        return expressionPkgMainEntityDao;
    }

    public AssociationInputConfigPODao getAssociationInputConfigPODao() {
        return associationInputConfigPODao;
    }

    public IMFileHistoryEntityDao getIMFileHistoryEntityDao() {
        return iMFileHistoryEntityDao;
    }

    public InputMenuPODao getInputMenuPODao() {
        return inputMenuPODao;
    }

    public ChatBackgroundPODao getChatBackgroundPODao() {
        return chatBackgroundPODao;
    }

}
