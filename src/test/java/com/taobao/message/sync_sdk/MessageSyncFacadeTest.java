package com.taobao.message.sync_sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.taobao.message.kit.DependencyManager;
import com.taobao.message.kit.DependencyProvider;
import com.taobao.message.kit.provider.ConfigurableInfoProvider;
import com.taobao.message.kit.provider.EnvParamsProvider;
import com.taobao.message.sync_sdk.common.TaskContext;
import com.taobao.message.sync_sdk.datasource.SyncDataSource;
import com.taobao.message.sync_sdk.executor.BizModel;
import com.taobao.message.sync_sdk.executor.TaskExecutorFacade;
import com.taobao.message.sync_sdk.executor.inter.BaseTask;
import com.taobao.message.sync_sdk.executor.inter.BaseTaskFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MessageSyncFacadeTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The host's dependency provider: the application, release mode, configuration defaults.
        final EnvParamsProvider env = (EnvParamsProvider) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{EnvParamsProvider.class}, (p, m, a) -> {
                    if (m.getName().equals("getApplication")) return app;
                    if (m.getName().equals("isMainProcess")) return true;
                    return m.getReturnType() == boolean.class ? false : m.getReturnType() == int.class ? 0 : null;
                });
        final ConfigurableInfoProvider config = (ConfigurableInfoProvider) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{ConfigurableInfoProvider.class}, (p, m, a) -> m.getName().equals("getConfig") ? a[2] : null);
        DependencyManager.injectDependency((DependencyProvider) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{DependencyProvider.class}, (p, m, a) -> {
                    if (m.getName().equals("getEnvParamsProvider")) return env;
                    if (m.getName().equals("getConfigurableInfoProvider")) return config;
                    return null;
                }));
    }

    private static ISyncSDK.ISyncHost host(final String userId) {
        return new ISyncSDK.ISyncHost() {
            @Override
            public String getUserID(String identifier) {
                return userId;
            }

            @Override
            public int getAccountType(String identifier) {
                return 3;
            }
        };
    }

    @Test
    public void passiveSyncHandsPushedDataToTheHandlerOfItsType() throws Exception {
        final BlockingQueue<String> received = new LinkedBlockingQueue<>();
        MessageSyncFacade facade = MessageSyncFacade.getInstance();
        facade.registerSyncPushDataHandler("monitorCmd", received::add);
        facade.init("1001", app, host("1001"));

        facade.passiveSync("1001", "{\"version\":1,\"serializeType\":1,\"syncMsgType\":2,\"bizData\":\"{\\\"cmd\\\":7}\","
                + "\"syncBody\":{\"namespace\":1,\"accountType\":3,\"accountId\":\"1001\",\"syncDataType\":\"monitorCmd\"}}");

        assertEquals("{\"cmd\":7}", received.poll(5, TimeUnit.SECONDS));
    }

    @Test
    public void commandSyncWithNoServerEndsTheSyncAndKeepsTheLocalSyncId() throws Exception {
        MessageSyncFacade facade = MessageSyncFacade.getInstance();
        facade.init("1002", app, host("1002"));
        facade.initLocalSyncId("1002", "ImMessage", 1, "imMsg", 3L, 1);
        final CountDownLatch finished = new CountDownLatch(1);
        final List<Set<String>> begun = new CopyOnWriteArrayList<>();
        final List<Set<SyncCallback.SyncData>> ends = new CopyOnWriteArrayList<>();
        SyncCallback callback = new SyncCallback() {
            @Override
            public void onSyncBegin(int namespace, int accountType, String accountId, Set<String> types) {
                if ("1002".equals(accountId)) begun.add(types);
            }

            @Override
            public void onSyncPageFinish(int namespace, int accountType, String accountId, Set<SyncData> data) {
            }

            @Override
            public void onSyncFinish(int namespace, int accountType, String accountId, Set<SyncData> data) {
                if (!"1002".equals(accountId)) return;
                ends.add(data);
                finished.countDown();
            }
        };
        facade.registerSyncCallback(callback);

        facade.passiveSync("1002", "{\"version\":1,\"serializeType\":1,\"syncMsgType\":1,"
                + "\"syncBody\":{\"namespace\":1,\"accountType\":3,\"accountId\":\"1002\",\"typeAndIdMap\":{\"imMsg\":9}}}");

        assertTrue(finished.await(5, TimeUnit.SECONDS));
        assertEquals(Collections.singleton("imMsg"), begun.get(0));
        SyncCallback.SyncData data = ends.get(0).iterator().next();
        assertEquals("imMsg", data.syncDataType);
        assertEquals(0, data.dataSize);
        assertEquals(Long.valueOf(3L), SyncDataSource.getInstance().getLocalSyncId(1, 3, "1002", "imMsg"));
        facade.unRegisterSyncCallback(callback);
    }

    /** A factory for the biz data types starting with its letter; each task records its batch. */
    private static BaseTaskFactory factory(final String prefix, final List<String> batches, final CountDownLatch done) {
        return new BaseTaskFactory() {
            @Override
            public boolean isSupportType(int namespace, int accountType, String accountId, String syncDataType, BizModel bizModel) {
                return "imGroupEvent".equals(syncDataType) && bizModel.getBizDataType().startsWith(prefix);
            }

            @Override
            public List<BaseTask> createTasks(final List<BizModel> bizModels) {
                BaseTask task = new BaseTask() {
                    @Override
                    public void execute(TaskContext taskContext, Map<String, Object> callContext) {
                        StringBuilder batch = new StringBuilder();
                        for (BizModel m : bizModels) batch.append(m.getBizData());
                        batches.add(batch.toString());
                        taskContext.onComplete();
                        done.countDown();
                    }
                };
                return new ArrayList<>(Collections.singletonList(task));
            }
        };
    }

    @Test
    public void tasksAreBatchedPerFactoryAndEachFinishedTaskSavesItsSyncId() throws Exception {
        List<String> batches = new CopyOnWriteArrayList<>();
        CountDownLatch done = new CountDownLatch(3);
        MessageSyncFacade facade = MessageSyncFacade.getInstance();
        facade.init("1003", app, host("1003"));
        facade.registerTaskFactory("1003", "Group", factory("a", batches, done));
        facade.registerTaskFactory("1003", "Group", factory("b", batches, done));
        facade.initLocalSyncId("1003", "Group", 1, "imGroupEvent", 0L, 1);

        TaskExecutorFacade.getInstance().execute(1, 3, "1003", "imGroupEvent", Arrays.asList(
                new BizModel(5, "a1", "A", "u5", -1, null),
                new BizModel(6, "a2", "B", "u6", -1, null),
                new BizModel(8, "b1", "C", "u8", -1, null),
                new BizModel(7, "a3", "D", "u7", -1, null)), null);

        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals(Arrays.asList("AB", "C", "D"), batches);
        // each finished task saves its own highest id: 6, then 8, then 7
        Thread.sleep(200);
        Long local = SyncDataSource.getInstance().getLocalSyncId(1, 3, "1003", "imGroupEvent");
        assertNotNull(local);
        assertEquals(7L, local.longValue());
    }
}
