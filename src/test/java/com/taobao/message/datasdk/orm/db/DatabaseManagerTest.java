/*
 * Exercises the per-account message database under Robolectric. setUp wires proxy providers into
 * DependencyManager and installs DefaultRippleDBProvider. Each test then opens a session for its
 * own account id, so its counts do not depend on rows that other tests inserted. The tests check
 * four things: message DAOs for different type keys count rows separately, nested And/Or
 * conditions become a working query through ConditionBuilder, extra columns written by
 * DBConfigHelper's update SQL can be queried by name, and two sorted-time rows with the same time
 * can both be stored.
 */
package com.taobao.message.datasdk.orm.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;

import com.taobao.message.datasdk.kit.DataSDKGlobalConfig;
import com.taobao.message.datasdk.orm.condition.PropertyCondition;
import com.taobao.message.datasdk.orm.condition.builder.ConditionBuilder;
import com.taobao.message.datasdk.orm.config.DynamicColumnConfigManager;
import com.taobao.message.datasdk.orm.config.helper.DBConfigHelper;
import com.taobao.message.datasdk.orm.dao.MessagePODao;
import com.taobao.message.datasdk.orm.dao.RippleSortedTimePODao;
import com.taobao.message.datasdk.orm.model.MessagePO;
import com.taobao.message.datasdk.orm.model.RippleSortedTimePO;
import com.taobao.message.init.DefaultRippleDBProvider;
import com.taobao.message.kit.DependencyManager;
import com.taobao.message.kit.DependencyProvider;
import com.taobao.message.kit.provider.ConfigurableInfoProvider;
import com.taobao.message.kit.provider.EnvParamsProvider;
import com.taobao.message.service.inter.tool.condition.AndCondition;
import com.taobao.message.service.inter.tool.condition.OperatorCondition;
import com.taobao.message.service.inter.tool.condition.OperatorEnum;
import com.taobao.message.service.inter.tool.condition.OrCondition;

import org.greenrobot.greendao.query.QueryBuilder;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The message store on the device: one SQLite file per account, one message table per data
 * source type with the configured extra columns, queried through the project's conditions.
 */
@RunWith(RobolectricTestRunner.class)
public class DatabaseManagerTest {

    /**
     * Runs before each test so the environment exists before any database is opened: a dependency
     * provider whose environment proxy returns the Robolectric application and reports the main
     * process, plus a configuration proxy.
     */
    @Before
    public void setUp() {
        // Held in a final local so the proxy lambda can return it.
        final Application app = RuntimeEnvironment.getApplication();
        final EnvParamsProvider env = (EnvParamsProvider) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{EnvParamsProvider.class}, (proxy, method, args) -> {
                    if (method.getName().equals("getApplication")) {
                        return app;
                    }
                    if (method.getName().equals("isMainProcess")) {
                        return true;
                    }
                    // Any other environment method gets false for boolean, 0 for int and null
                    // otherwise, because a proxy that returns null from a method with a primitive
                    // return type throws NullPointerException on unboxing.
                    Class<?> type = method.getReturnType();
                    return type == boolean.class ? false : type == int.class ? 0 : null;
                });
        // configuration answers with the defaults the code passes in
        final ConfigurableInfoProvider config = (ConfigurableInfoProvider) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{ConfigurableInfoProvider.class}, (proxy, method, args) -> method.getName().equals("getConfig") ? args[2] : null);
        // Only the environment and configuration getters are answered; every other provider getter
        // of this proxy returns null.
        DependencyManager.injectDependency((DependencyProvider) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{DependencyProvider.class},
                (proxy, method, args) -> method.getName().equals("getEnvParamsProvider") ? env
                        : method.getName().equals("getConfigurableInfoProvider") ? config : null));
        // Installs the default ripple DB provider in the global data SDK configuration, again
        // before each test.
        DataSDKGlobalConfig.getInstance().setRippleDBProvider(new DefaultRippleDBProvider());
    }

    /**
     * Builds a row in conversation conv1 with msgID equal to code, clientID "c" plus code (m1
     * gives c1) and the given sorted time; the id is left unset and is read back after insert in
     * one test.
     */
    private static MessagePO message(String code, long sortedTime) {
        MessagePO po = new MessagePO();
        po.setMsgID(code);
        po.setClientID("c" + code);
        po.setConvCode("conv1");
        po.setSortedTime(sortedTime);
        return po;
    }

    @Test
    public void messagesOfEachTypeLiveInTheirOwnTable() {
        // Account 1001 is used only here, so the counts below see only this test's rows.
        DaoExtSession session = DatabaseManager.getInstance("1001").getSession();
        assertNotNull(session);
        MessagePODao cc = session.getMessagePODao("im_cc");
        MessagePODao bc = session.getMessagePODao("im_bc");
        cc.insert(message("m1", 10));
        cc.insert(message("m2", 20));
        // Three inserts split two and one between the im_cc and im_bc DAOs, so counts of 2 and 1
        // show that the two type keys do not share rows.
        bc.insert(message("m3", 30));

        assertEquals(2, cc.count());
        assertEquals(1, bc.count());
    }

    @Test
    public void conditionsSelectRows() {
        MessagePODao dao = DatabaseManager.getInstance("1002").getSession().getMessagePODao("im_cc");
        // insertInTx writes all three rows in a single transaction.
        dao.insertInTx(Arrays.asList(message("m1", 10), message("m2", 20), message("m3", 30)));

        QueryBuilder<MessagePO> query = dao.queryBuilder();
        // The tree reads convCode = conv1 AND (sortedTime < 15 OR msgID IN [m3]): m1 (10) passes
        // the time test, m2 (20) fails both branches, and m3 (30) passes the IN test, so two rows
        // match.
        ConditionBuilder.build(dao, query, new AndCondition(
                new PropertyCondition(MessagePODao.Properties.ConvCode, OperatorEnum.EQUAL, "conv1"),
                new OrCondition(
                        new PropertyCondition(MessagePODao.Properties.SortedTime, OperatorEnum.LESS, 15L),
                        new PropertyCondition(MessagePODao.Properties.MsgID, OperatorEnum.IN, Arrays.asList("m3")))), "message");
        // Ascending sorted time puts m1 (10) before m3 (30), which the index checks below rely on.
        List<MessagePO> found = query.orderAsc(MessagePODao.Properties.SortedTime).list();

        assertEquals(2, found.size());
        assertEquals("m1", found.get(0).getMsgID());
        assertEquals("m3", found.get(1).getMsgID());
    }

    @Test
    public void configuredExtraColumnsAreWrittenAndQueried() {
        DaoExtSession session = DatabaseManager.getInstance("1003").getSession();
        MessagePODao dao = session.getMessagePODao("im_cc");
        MessagePO po = message("m1", 10);
        // po is inserted first so that po.getId() holds its row id when the update SQL is built
        // for it.
        dao.insert(po);
        dao.insert(message("m2", 20));

        // the message store writes a row's extra columns (realMsgId, isMonitorUpload) from its extInfo
        Map<String, Object> ext = new HashMap<>();
        ext.put("realMsgId", "r1");
        // The map sets only realMsgId, yet the assertion below expects m1 to also match
        // isMonitorUpload equal to "false", so that column must read as "false" for a row where
        // the map gave it no value.
        session.getDatabase().execSQL(DBConfigHelper.getUpdateSql(DynamicColumnConfigManager.getInstance().getSearchFieldConfig(),
                "message", po.getId(), ext, "im_cc", MessagePODao.class));

        QueryBuilder<MessagePO> query = dao.queryBuilder();
        // OperatorCondition names the extra columns by string rather than by a DAO property.
        ConditionBuilder.build(dao, query, new AndCondition(
                new OperatorCondition("realMsgId", OperatorEnum.EQUAL, "r1"),
                new OperatorCondition("isMonitorUpload", OperatorEnum.EQUAL, "false")), "message");
        // m2 was never given a realMsgId, so only m1 is returned.
        List<MessagePO> found = query.list();
        assertEquals(1, found.size());
        assertEquals("m1", found.get(0).getMsgID());
    }

    @Test
    public void sortedTimesOfTwoKeysMayShareATime() {
        RippleSortedTimePODao dao = DatabaseManager.getInstance("1004").getSession().getRippleSortedTimePODao();
        // Both rows have type im_cc and time 100 but differ in kind constant and key (a versus b);
        // a count of 2 shows that neither insert is rejected.
        dao.insert(new RippleSortedTimePO(null, RippleSortedTimePO.TYPE_CONVERSATION, "a", "im_cc", 100, 0, 0));
        dao.insert(new RippleSortedTimePO(null, RippleSortedTimePO.TYPE_TAG, "b", "im_cc", 100, 0, 0));

        assertEquals(2, dao.count());
    }
}
