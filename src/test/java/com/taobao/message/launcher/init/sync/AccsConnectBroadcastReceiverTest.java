package com.taobao.message.launcher.init.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.taobao.accs.base.TaoBaseService;
import com.taobao.message.account.AccountContainer;
import com.taobao.message.account.AccountProvider;
import com.taobao.message.kit.DependencyManager;
import com.taobao.message.kit.DependencyProvider;
import com.taobao.message.kit.provider.ConfigurableInfoProvider;
import com.taobao.message.kit.provider.EnvParamsProvider;
import com.taobao.message.kit.provider.MonitorProvider;
import com.taobao.message.kit.util.AccsCallBack;
import com.taobao.message.kit.util.AccsCallbackManager;
import com.taobao.message.launcher.TaoIdentifierProvider;
import com.taobao.message.sync_sdk.ISyncSDK;
import com.taobao.message.sync_sdk.MessageSyncFacade;
import com.taobao.message.sync_sdk.SyncCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AccsConnectBroadcastReceiverTest {

    @SuppressWarnings("unchecked")
    private static <T> T proxy(Class<T> type, java.lang.reflect.InvocationHandler handler) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type}, handler);
    }

    @Test
    public void connectingStartsASyncOfTheAccountAndTellsTheChannels() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        final EnvParamsProvider env = proxy(EnvParamsProvider.class, (p, m, a) -> {
            if (m.getName().equals("getApplication")) return app;
            if (m.getName().equals("isMainProcess")) return true;
            return m.getReturnType() == boolean.class ? false : m.getReturnType() == int.class ? 0 : null;
        });
        final ConfigurableInfoProvider config = proxy(ConfigurableInfoProvider.class, (p, m, a) -> a[2]);
        final MonitorProvider monitor = proxy(MonitorProvider.class, (p, m, a) -> null);
        DependencyManager.injectDependency(proxy(DependencyProvider.class, (p, m, a) -> {
            if (m.getName().equals("getEnvParamsProvider")) return env;
            if (m.getName().equals("getConfigurableInfoProvider")) return config;
            if (m.getName().equals("getMonitorProvider")) return monitor;
            return null;
        }));
        // the account the messaging start set up, with one sync type initialised
        TaoIdentifierProvider.setIdentifier("2001");
        AccountContainer.getInstance().putAccount("2001", new AccountProvider("buyer", 2001L, 3, "cntaobao"));
        MessageSyncFacade facade = MessageSyncFacade.getInstance();
        facade.init("2001", app, new ISyncSDK.ISyncHost() {
            @Override
            public String getUserID(String identifier) {
                return String.valueOf(AccountContainer.getInstance().getAccount(identifier).getUserId());
            }

            @Override
            public int getAccountType(String identifier) {
                return AccountContainer.getInstance().getAccount(identifier).getAccountType();
            }
        });
        facade.initLocalSyncId("2001", "ImMessage", 1, "imMsg", 3L, 1);
        final BlockingQueue<Set<String>> begun = new LinkedBlockingQueue<>();
        SyncCallback callback = new SyncCallback() {
            @Override
            public void onSyncBegin(int namespace, int accountType, String accountId, Set<String> types) {
                if ("2001".equals(accountId)) begun.add(types);
            }

            @Override
            public void onSyncPageFinish(int namespace, int accountType, String accountId, Set<SyncData> data) {
            }

            @Override
            public void onSyncFinish(int namespace, int accountType, String accountId, Set<SyncData> data) {
            }
        };
        facade.registerSyncCallback(callback);
        final BlockingQueue<AccsCallBack.ConnectInfo> told = new LinkedBlockingQueue<>();
        AccsCallbackManager.getInstance().addAccsCallBack(new AccsCallBack() {
            @Override
            public void onConnectChange(ConnectInfo connectInfo) {
                told.add(connectInfo);
            }
        });

        TaoBaseService.ConnectInfo info = new TaoBaseService.ConnectInfo();
        info.host = "accs.local";
        info.connected = true;
        new AccsConnectBroadcastReceiver().onReceive(app,
                new Intent("com.taobao.accs.intent.action.CONNECTINFO").putExtra("connect_info", info));

        AccsCallBack.ConnectInfo channelInfo = told.poll(5, TimeUnit.SECONDS);
        assertEquals("accs.local", channelInfo.host);
        assertTrue(channelInfo.connected);
        assertEquals(Collections.singleton("imMsg"), begun.poll(5, TimeUnit.SECONDS));
        facade.unRegisterSyncCallback(callback);
    }
}
