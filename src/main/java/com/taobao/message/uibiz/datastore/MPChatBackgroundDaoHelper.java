/*
 * Stores chat background settings per target in a greenDAO table, with the helper bound to one
 * database instance through identifier and to one bizType. Each public method fetches that
 * instance's DaoSession. When the session is null, the method logs and returns, and queryConfig
 * and queryConfigs return null. MPChatBackground objects are mapped field by field onto
 * ChatBackgroundPO rows and back. Insert and update fetch any stored row through a query built
 * from the targetId and the helper's bizType, and copy that row's id onto the new PO before
 * writing it.
 */
package com.taobao.message.uibiz.datastore;

import com.taobao.message.db.DatabaseManager;
import com.taobao.message.db.dao.ChatBackgroundPODao;
import com.taobao.message.db.dao.DaoSession;
import com.taobao.message.db.model.ChatBackgroundPO;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.uibiz.chat.chatbg.model.MPChatBackground;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

public class MPChatBackgroundDaoHelper {
    private static final String TAG = "MPChatBackgroundDaoHelper";
    /**
     * Used only as the BizType value handed to the builder in the single-row lookups and in the
     * delete; unlike the other helpers here, it is never written onto a PO.
     */
    private final String bizType;
    private final String identifier;

    public MPChatBackgroundDaoHelper(String identifier, String bizType) {
        this.identifier = identifier;
        this.bizType = bizType;
    }

    /**
     * The PO's bizType comes from the DO's identifierType, not from the helper's bizType field
     * that the lookups use. A row written here is therefore fetched again only when the caller's
     * identifierType equals the bizType the helper was built with.
     */
    private ChatBackgroundPO convertDOToPO(MPChatBackground chatBg) {
        ChatBackgroundPO chatBackgroundPO = new ChatBackgroundPO();
        chatBackgroundPO.setBizType(chatBg.getIdentifierType());
        chatBackgroundPO.setImageUrl(chatBg.getBackImageUrl());
        chatBackgroundPO.setTargetId(chatBg.getTargetId());
        chatBackgroundPO.setIntervalTime(chatBg.getIntervalTime());
        chatBackgroundPO.setLastUpdateTime(chatBg.getLastUpdateTime());
        return chatBackgroundPO;
    }

    /**
     * The reverse mapping fills identifierType from the stored bizType and leaves the row id
     * behind.
     */
    private MPChatBackground convertPOToDO(ChatBackgroundPO chatBackgroundPO) {
        MPChatBackground chatBG = new MPChatBackground();
        chatBG.setIdentifierType(chatBackgroundPO.getBizType());
        chatBG.setBackImageUrl(chatBackgroundPO.getImageUrl());
        chatBG.setTargetId(chatBackgroundPO.getTargetId());
        chatBG.setIntervalTime(chatBackgroundPO.getIntervalTime());
        chatBG.setLastUpdateTime(chatBackgroundPO.getLastUpdateTime());
        return chatBG;
    }

    /**
     * conversationId is handed to the builder against the TargetId property, the same column the
     * other methods fill from a DO's targetId. A missing session removes nothing and only writes a
     * log line.
     */
    public void deleteChatBg(String conversationId) {
        DaoSession daoSession = DatabaseManager.Companion.getInstance(identifier).getSession();
        if (daoSession == null) {
            MessageLog.e(TAG, "deleteChatBg: daoSession is null");
            return;
        }
        ChatBackgroundPODao chatBackgroundPODao = daoSession.getChatBackgroundPODao();
        QueryBuilder<ChatBackgroundPO> queryBuilder = chatBackgroundPODao.queryBuilder();
        queryBuilder.a(ChatBackgroundPODao.Properties.TargetId.a(conversationId),
                new WhereCondition[0]);
        queryBuilder.a(ChatBackgroundPODao.Properties.BizType.a(bizType),
                new WhereCondition[0]);
        queryBuilder.c().b();
    }

    /**
     * A null background or a missing session is logged and skipped. Reusing an existing row's id
     * makes insertOrReplace overwrite that row; for example, a stored background with id 3 for the
     * target gives the new PO id 3, so the target keeps a single row.
     */
    public void insertChatBg(MPChatBackground chatBg) {
        if (chatBg == null) {
            MessageLog.e(TAG, "insertChatBg: MPChatBackground is null");
            return;
        }
        DaoSession daoSession = DatabaseManager.Companion.getInstance(identifier).getSession();
        if (daoSession == null) {
            MessageLog.e(TAG, "insertChatBg: daoSession is null");
            return;
        }
        ChatBackgroundPODao chatBackgroundPODao = daoSession.getChatBackgroundPODao();
        QueryBuilder<ChatBackgroundPO> queryBuilder = chatBackgroundPODao.queryBuilder();
        queryBuilder.a(ChatBackgroundPODao.Properties.TargetId.a(chatBg.getTargetId()),
                new WhereCondition[0]);
        queryBuilder.a(ChatBackgroundPODao.Properties.BizType.a(bizType),
                new WhereCondition[0]);
        ChatBackgroundPO chatBackgroundPO = queryBuilder.f();
        ChatBackgroundPO newChatBgPO = convertDOToPO(chatBg);
        if (chatBackgroundPO != null) {
            newChatBgPO.setId(chatBackgroundPO.getId());
        }
        chatBackgroundPODao.insertOrReplace(newChatBgPO);
    }

    /**
     * Returns null for a missing session and for no returned row alike. A found row becomes a
     * fresh MPChatBackground whose identifierType is the stored bizType.
     */
    public MPChatBackground queryConfig(String targetId) {
        DaoSession daoSession = DatabaseManager.Companion.getInstance(identifier).getSession();
        if (daoSession == null) {
            MessageLog.e(TAG, "queryConfig: daoSession is null");
            return null;
        }
        ChatBackgroundPODao chatBackgroundPODao = daoSession.getChatBackgroundPODao();
        QueryBuilder<ChatBackgroundPO> queryBuilder = chatBackgroundPODao.queryBuilder();
        queryBuilder.a(ChatBackgroundPODao.Properties.TargetId.a(targetId),
                new WhereCondition[0]);
        queryBuilder.a(ChatBackgroundPODao.Properties.BizType.a(bizType),
                new WhereCondition[0]);
        ChatBackgroundPO chatBackgroundPO = queryBuilder.f();
        if (chatBackgroundPO == null) {
            return null;
        }
        return convertPOToDO(chatBackgroundPO);
    }

    /**
     * count is handed to the builder unchanged, after the LastUpdateTime property; no TargetId or
     * BizType condition is set here.
     */
    public List<MPChatBackground> queryConfigs(int count) {
        DaoSession daoSession = DatabaseManager.Companion.getInstance(identifier).getSession();
        if (daoSession == null) {
            MessageLog.e(TAG, "queryConfigs: daoSession is null");
            return null;
        }
        ChatBackgroundPODao chatBackgroundPODao = daoSession.getChatBackgroundPODao();
        QueryBuilder<ChatBackgroundPO> queryBuilder = chatBackgroundPODao.queryBuilder();
        queryBuilder.b(new Property[]{
                ChatBackgroundPODao.Properties.LastUpdateTime
        });
        queryBuilder.a(count);
        List<ChatBackgroundPO> chatBackgroundPOs = queryBuilder.e();
        // A null list gives null; otherwise the rows map one to one into a result list of the same
        // size and order.
        if (chatBackgroundPOs == null) {
            return null;
        }

        List<MPChatBackground> result = new ArrayList<>(chatBackgroundPOs.size());
        for (ChatBackgroundPO chatBackgroundPO: chatBackgroundPOs) {
            result.add(convertPOToDO(chatBackgroundPO));
        }

        return result;
    }

    /**
     * The parameter holds an MPChatBackground despite its name. The id of the row fetched for its
     * targetId and the helper's bizType is copied onto a freshly converted PO. update then
     * rewrites every mapped column of that row, including bizType taken from the DO's
     * identifierType.
     */
    public void updateChatBg(MPChatBackground chatBackgroundPO) {
        if (chatBackgroundPO == null) {
            MessageLog.e(TAG, "updateChatBg: MPChatBackground is null");
            return;
        }
        DaoSession daoSession = DatabaseManager.Companion.getInstance(identifier).getSession();
        if (daoSession == null) {
            MessageLog.e(TAG, "updateChatBg: daoSession is null");
            return;
        }
        ChatBackgroundPODao chatBackgroundPODao = daoSession.getChatBackgroundPODao();
        QueryBuilder<ChatBackgroundPO> queryBuilder = chatBackgroundPODao.queryBuilder();
        queryBuilder.a(ChatBackgroundPODao.Properties.TargetId.a(chatBackgroundPO.getTargetId()),
                new WhereCondition[0]);
        queryBuilder.a(ChatBackgroundPODao.Properties.BizType.a(bizType),
                new WhereCondition[0]);

        // chatBackgroundPO1 is null when no row came back, and in that case the PO reaches update
        // with no id.
        ChatBackgroundPO chatBackgroundPO1 = queryBuilder.f();

        ChatBackgroundPO newChatBgPO = convertDOToPO(chatBackgroundPO);
        if (chatBackgroundPO1 != null) {
            newChatBgPO.setId(chatBackgroundPO1.getId());
        }
        chatBackgroundPODao.update(newChatBgPO);
    }
}
