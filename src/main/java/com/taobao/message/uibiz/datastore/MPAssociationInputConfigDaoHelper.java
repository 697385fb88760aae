/*
 * Stores association-input settings per target in a greenDAO table, with each helper bound to one
 * database instance through identifier and to one bizType. Every public method asks
 * DatabaseManager for that instance's DaoSession on each call. When the session is null, the
 * method logs and returns without touching storage, and the query methods hand back null. Writes
 * map the caller's MPAssociationInputConfig onto a new AssociationInputConfigPO, and reads map
 * stored POs back into fresh MPAssociationInputConfig objects. Insert and update first fetch any
 * stored row through a query built from the targetId and the helper's bizType, then reuse that
 * row's id on the new PO.
 */
package com.taobao.message.uibiz.datastore;

import android.support.annotation.NonNull;

import com.taobao.message.db.DatabaseManager;
import com.taobao.message.db.dao.AssociationInputConfigPODao;
import com.taobao.message.db.dao.DaoSession;
import com.taobao.message.db.model.AssociationInputConfigPO;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.uibiz.chat.associateinput.model.MPAssociationInputConfig;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

public class MPAssociationInputConfigDaoHelper {
    private static final String TAG = "AssociatingInputConfigD";
    /**
     * Selects which DatabaseManager instance, and so which DaoSession, every method works against.
     */
    private final String identifier;
    /**
     * Copied onto each PO this helper builds and handed to the builder beside targetId in each
     * single-row lookup and in the delete; the read mapping does not copy it back into the DO.
     */
    private final String bizType;

    public MPAssociationInputConfigDaoHelper(String identifier, String bizType) {
        this.identifier = identifier;
        this.bizType = bizType;
    }

    /**
     * The helper's bizType is copied onto the PO, so rows written here match the bizType filter
     * that every lookup applies.
     */
    private AssociationInputConfigPO convertDOToPO(MPAssociationInputConfig config) {
        AssociationInputConfigPO configPO = new AssociationInputConfigPO();
        configPO.setBizType(bizType);
        configPO.setEnable(config.isEnable());
        configPO.setExtra(config.getExtra());
        configPO.setTargetId(config.getTargetId());
        configPO.setLastRequestTime(config.getLastRequestTime());
        configPO.setRequestInterval(config.getRequestInterval());
        return configPO;
    }

    /**
     * Copies the five config fields back into a new DO. The row's id and bizType are not carried
     * over, so a DO read here is tied to its row only through targetId.
     */
    private MPAssociationInputConfig convertPOToDO(AssociationInputConfigPO configPO) {
        MPAssociationInputConfig result = new MPAssociationInputConfig();
        result.setEnable(configPO.isEnable());
        result.setExtra(configPO.getExtra());
        result.setTargetId(configPO.getTargetId());
        result.setLastRequestTime(configPO.getLastRequestTime());
        result.setRequestInterval(configPO.getRequestInterval());
        return result;
    }

    /**
     * TargetId with targetId and BizType with the helper's bizType are both handed to the builder
     * before the delete runs. With no session the method only logs, so the caller gets no sign
     * that nothing was removed.
     */
    public void deleteConfig(String targetId) {
        DaoSession daoSession = DatabaseManager.Companion.getInstance(identifier).getSession();
        if (daoSession == null) {
            MessageLog.e(TAG, "deleteConfig: daoSession is null");
            return;
        }
        AssociationInputConfigPODao configPODao = daoSession.getAssociationInputConfigPODao();
        QueryBuilder<AssociationInputConfigPO> queryBuilder = configPODao.queryBuilder();
        queryBuilder.a(AssociationInputConfigPODao.Properties.TargetId.a(targetId),
                new WhereCondition[0]);
        queryBuilder.a(AssociationInputConfigPODao.Properties.BizType.a(bizType),
                new WhereCondition[0]);
        queryBuilder.c().b();
    }

    /**
     * A null config is logged and ignored before any database work. The stored row's id is copied
     * onto the new PO so insertOrReplace writes over that row; if no row is found, the PO's id
     * stays unset.
     */
    public void insertConfig(MPAssociationInputConfig config) {
        if (config == null) {
            MessageLog.e(TAG, "insertConfig: config is null");
            return;
        }
        DaoSession daoSession = DatabaseManager.Companion.getInstance(identifier).getSession();
        if (daoSession == null) {
            MessageLog.e(TAG, "updateConfig: daoSession is null");
            return;
        }
        AssociationInputConfigPODao configPODao = daoSession.getAssociationInputConfigPODao();

        QueryBuilder<AssociationInputConfigPO> queryBuilder = configPODao.queryBuilder();
        queryBuilder.a(AssociationInputConfigPODao.Properties.TargetId.a(config.getTargetId()),
                new WhereCondition[0]);
        queryBuilder.a(AssociationInputConfigPODao.Properties.BizType.a(bizType),
                new WhereCondition[0]);

        AssociationInputConfigPO configPO = convertDOToPO(config);
        AssociationInputConfigPO existPO = queryBuilder.f();
        // Example: if the lookup returns a row with id 7 for target "t1", the new PO takes id 7,
        // and insertOrReplace replaces row 7 instead of adding a second "t1" row.
        if (existPO != null) {
            configPO.setId(existPO.getId());
        }
        configPODao.insertOrReplace(configPO);
    }

    /**
     * Returns null both when no session is available and when no stored row is returned, so
     * callers cannot tell these two cases apart; a found row becomes a fresh DO through
     * convertPOToDO.
     */
    public MPAssociationInputConfig queryConfig(@NonNull String targetId) {
        DaoSession daoSession = DatabaseManager.Companion.getInstance(identifier).getSession();
        if (daoSession == null) {
            MessageLog.e(TAG, "queryConfig: daoSession is null");
            return null;
        }
        AssociationInputConfigPODao configPODao = daoSession.getAssociationInputConfigPODao();
        QueryBuilder<AssociationInputConfigPO> queryBuilder = configPODao.queryBuilder();
        queryBuilder.a(AssociationInputConfigPODao.Properties.TargetId.a(targetId), new WhereCondition[0]);
        queryBuilder.a(AssociationInputConfigPODao.Properties.BizType.a(bizType), new WhereCondition[0]);

        AssociationInputConfigPO configPO = queryBuilder.f();
        if (configPO == null) {
            return null;
        }
        return convertPOToDO(configPO);
    }

    /**
     * Only the LastRequestTime property and limit are handed to the builder here; unlike the
     * single-row lookups, no TargetId or BizType condition is added.
     */
    public List<MPAssociationInputConfig> queryConfigs(int limit) {
        DaoSession daoSession = DatabaseManager.Companion.getInstance(identifier).getSession();
        if (daoSession == null) {
            MessageLog.e(TAG, "queryConfigs: daoSession is null");
            return null;
        }

        AssociationInputConfigPODao configPODao = daoSession.getAssociationInputConfigPODao();
        QueryBuilder<AssociationInputConfigPO> queryBuilder = configPODao.queryBuilder();
        queryBuilder.b(new Property[]{
                AssociationInputConfigPODao.Properties.LastRequestTime
        });
        queryBuilder.a(limit);
        List<AssociationInputConfigPO> configPOList = queryBuilder.e();
        // A null list yields null. Otherwise the result is pre-sized to the fetched rows and keeps
        // their order, with one new DO per PO.
        if (configPOList == null) {
            return null;
        }

        List<MPAssociationInputConfig> result = new ArrayList<>(configPOList.size());
        for (AssociationInputConfigPO configPO: configPOList) {
            result.add(convertPOToDO(configPO));
        }

        return result;
    }

    /**
     * Works like insertConfig, copying the stored row's id onto a freshly converted PO, but then
     * calls update rather than insertOrReplace. Every mapped column of that row is rewritten from
     * the DO, and bizType is taken from the helper.
     */
    public void updateConfig(MPAssociationInputConfig config) {
        if (config == null) {
            MessageLog.e(TAG, "updateConfig: config is null");
            return;
        }
        DaoSession daoSession = DatabaseManager.Companion.getInstance(identifier).getSession();
        if (daoSession == null) {
            MessageLog.e(TAG, "updateConfig: daoSession is null");
            return;
        }
        AssociationInputConfigPODao configPODao = daoSession.getAssociationInputConfigPODao();

        QueryBuilder<AssociationInputConfigPO> queryBuilder = configPODao.queryBuilder();
        queryBuilder.a(AssociationInputConfigPODao.Properties.TargetId.a(config.getTargetId()),
                new WhereCondition[0]);
        queryBuilder.a(AssociationInputConfigPODao.Properties.BizType.a(bizType),
                new WhereCondition[0]);
        AssociationInputConfigPO existConfigPO = queryBuilder.f();

        AssociationInputConfigPO configPO = convertDOToPO(config);
        if (existConfigPO != null) {
            // When no row was fetched, the PO reaches update with no id set.
            configPO.setId(existConfigPO.getId());
        }
        configPODao.update(configPO);
    }
}
