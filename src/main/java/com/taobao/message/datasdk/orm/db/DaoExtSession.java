/*
 * Extends DaoSession so it can also hand out a MessagePODao for each message type, each bound to
 * its own table. On first request for a type, it clones the registered MessagePODao config and
 * rewrites the clone's table name and statements by reflection. It then gives the clone an
 * identity scope and wraps it in a MessageExtPODao. The DAO is then cached under that type and
 * reused on later calls.
 */
package com.taobao.message.datasdk.orm.db;

import com.taobao.message.datasdk.orm.config.helper.DBConfigHelper;
import com.taobao.message.datasdk.orm.dao.DaoSession;
import com.taobao.message.datasdk.orm.dao.MessageExtPODao;
import com.taobao.message.datasdk.orm.dao.MessagePODao;
import com.taobao.message.kit.util.Env;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.internal.TableStatements;

public class DaoExtSession extends DaoSession {

    /**
     * One DAO per type string, created on first request and returned from here afterwards.
     */
    private Map<String,MessagePODao> messageExtPODaoMap;
    private Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap;
    private IdentityScopeType identityScopeType;

    public DaoExtSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db, type, daoConfigMap);
        messageExtPODaoMap = new HashMap<>();
        this.daoConfigMap = daoConfigMap;
        this.identityScopeType = type;
    }


    public MessagePODao getMessagePODao(String type) {
        MessagePODao messagePODao = messageExtPODaoMap.get(type);
        if(null == messagePODao) {
            Class<MessagePODao> clazz = MessagePODao.class;
            // This is the template config shared with the session's default MessagePODao. Only the
            // clone is changed, so the template keeps its original table.
            DaoConfig staticDaoConfig = daoConfigMap.get(clazz);


            DaoConfig daoConfig = staticDaoConfig.clone();
            String table_name = DBConfigHelper.getTableName("message", type);
            changeDaoConfigStatements(daoConfig,table_name);
            // Gives the clone an identity scope of the session's scope type, so entities of this
            // type are cached apart from the template's.
            daoConfig.initIdentityScope(identityScopeType);

            MessagePODao dao = new MessageExtPODao(daoConfig,this, type);
            messageExtPODaoMap.put(type, dao);
            messagePODao = dao;

        }
        return messagePODao;
    }

    /**
     * 更改表名，重新设置GreenDao配置
     * @param daoConfig
     * @param tableName
     */
    private void changeDaoConfigStatements(DaoConfig daoConfig,String tableName){

        try {

            // The table name is written by reflection on DaoConfig's private field.
            Field nameReflectField = DaoConfig.class.getDeclaredField("tablename");
            nameReflectField.setAccessible(true);
            nameReflectField.set(daoConfig, tableName);


            // The statements are rebuilt around the new name, because the statements object
            // carries the table name it was created for.
            TableStatements statements = new TableStatements(daoConfig.db, tableName,
                    daoConfig.allColumns, daoConfig.pkColumns);
            Field statementField = DaoConfig.class.getDeclaredField("statements");
            statementField.setAccessible(true);
            statementField.set(daoConfig, statements);


        } catch (Exception e) {
            // In debug builds a reflection failure is raised as a RuntimeException. Otherwise it
            // is swallowed and the config keeps whatever values it had when the failure happened.
            if(Env.isDebug()) {
                throw new RuntimeException(e);
            }
        }
    }
}
