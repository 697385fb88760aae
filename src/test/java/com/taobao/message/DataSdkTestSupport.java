package com.taobao.message;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import android.app.Application;
import android.os.Looper;
import com.taobao.message.im_adapter.ripple_adapter.conversation.ImRippleConversationAdapter;
import com.taobao.message.init.DefaultRippleDBProvider;
import com.taobao.message.datasdk.kit.provider.DataSDKDependencyProvider;
import com.taobao.message.platform.service.DataSDKEntry;
import com.taobao.message.platform.service.impl.IMServiceImpl;
import com.taobao.message.im_adapter.ripple_adapter.message.ImRippleMessageAdapter;
import com.taobao.message.kit.DependencyManager;
import com.taobao.message.kit.DependencyProvider;
import com.taobao.message.kit.provider.ConfigurableInfoProvider;
import com.taobao.message.kit.provider.EnvParamsProvider;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import org.robolectric.RuntimeEnvironment;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Logs an account in through the app's start (the messaging start joins its data SDK), collects a
 * data SDK call's answer; join (for tests of other parts not moved yet) joins the data SDK of one
 * account and type as DataSDKEntry does with what CCMessageInitialize hands it.
 */
public final class DataSdkTestSupport {

    private static final java.util.concurrent.atomic.AtomicInteger ACCOUNTS = new java.util.concurrent.atomic.AtomicInteger();

    /**
     * A new account (name plus a number, so each call starts the messaging for a new account) logs
     * in as a user would; answers its user id, the identifier its im_cc data SDK is joined under,
     * once the messaging start has run for it.
     */
    public static String login(String name) throws InterruptedException {
        // BundleAccount enables the login receiver at start point 1, on a background task
        for (int i = 0; i < 100 && !com.daldafen.lite.module.account.business.sdk.status.LoginStatusBroadcastReceiver.getInstance().getEnabled(); i++) {
            Thread.sleep(50);
        }
        com.taobao.login4android.Login.loginWithAccount(name + ACCOUNTS.incrementAndGet());
        String userId = com.daldafen.lite.module.core.boot.ServiceManager.getService(com.daldafen.lite.module.account.api.IAccountService.class).getUserId();
        for (int i = 0; i < 500 && !com.taobao.message.launcher.init.SdkInitManager.getInstance().isInit(userId); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("the messaging start did not run for " + userId, com.taobao.message.launcher.init.SdkInitManager.getInstance().isInit(userId));
        return userId;
    }

    /** Collects one call's data and waits for its end. */
    public static class Waiter<T> implements DataCallback<T> {
        public final List<T> data = new ArrayList<>();
        final CountDownLatch done = new CountDownLatch(1);
        public Object error;

        @Override
        public void onData(T t) {
            data.add(t);
        }

        @Override
        public void onComplete() {
            done.countDown();
        }

        @Override
        public void onError(String errorCode, String errorMsg, Object errorObj) {
            error = errorMsg + " " + errorObj;
            done.countDown();
        }

        public Waiter<T> await() throws InterruptedException {
            // server answers are handed over on the main looper
            for (int i = 0; i < 1000 && !done.await(10, TimeUnit.MILLISECONDS); i++) {
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue("no answer", done.getCount() == 0);
            return this;
        }
    }

    /**
     * A text from a friend to the account, pushed as "imMsg" sync data to the ACCS service that the
     * messaging start registers, in the conversation the server names by the single chat rule
     * (namespace 0, smaller id first, cvsType 0 of biz type 11001, then the account).
     */
    public static void push(String userId, int syncId, String from, String text) throws Exception {
        String pair = userId.compareTo(from) < 0 ? userId + "#3_" + from : from + "#3_" + userId;
        org.json.JSONObject typeData = new org.json.JSONObject().put("sid", "0_U_" + pair + "#3_0_" + userId + "#3")
                .put("mid", "m" + syncId).put("bizUnique", "m" + syncId).put("from", from).put("fromType", "3").put("to", userId)
                .put("toType", "3").put("tempId", 101).put("sendTime", System.currentTimeMillis()).put("cvsType", 0).put("entityType", "U")
                .put("target", new org.json.JSONObject().put("targetType", "3").put("targetId", from))
                .put("summary", text).put("ext", new org.json.JSONObject().put("bizType", 11001));
        org.json.JSONObject protocol = new org.json.JSONObject().put("header", new org.json.JSONObject().put("type", 1).put("namespace", 1))
                .put("body", new org.json.JSONObject().put("typeData", typeData).put("templateData", new org.json.JSONObject().put("text", text).toString()).toString());
        String data = new org.json.JSONObject().put("version", 1).put("serializeType", 1).put("syncMsgType", 2).put("bizData", protocol.toString())
                .put("syncBody", new org.json.JSONObject().put("namespace", 1).put("accountType", 3).put("accountId", userId)
                        .put("syncDataType", "imMsg").put("syncId", syncId).put("bizDataType", "1")).toString();
        String service = com.taobao.message.launcher.init.SdkInitManager.AMP_SYNC_SERVICE_ID;
        // the ACCS SDK starts the service registered for the id by its class name, which the app's manifest declares
        Application app = RuntimeEnvironment.getApplication();
        android.content.Intent intent = new android.content.Intent().setClassName(app, com.taobao.accs.client.GlobalClientInfo.getInstance(app).getService(service));
        android.content.pm.ResolveInfo declared = app.getPackageManager().resolveService(intent, 0);
        assertTrue("no service declared for " + intent.getComponent(), declared != null);
        ((com.taobao.accs.base.TaoBaseService) org.robolectric.Robolectric.buildService(Class.forName(declared.serviceInfo.name)
                .asSubclass(android.app.Service.class), intent).create().get()).onData(service, userId, "d" + syncId, data.getBytes("UTF-8"), null);
    }

    public static void join(String user, String type) {
        final Application app = RuntimeEnvironment.getApplication();
        final EnvParamsProvider env = (EnvParamsProvider) Proxy.newProxyInstance(DataSdkTestSupport.class.getClassLoader(),
                new Class[]{EnvParamsProvider.class}, (proxy, method, args) -> {
                    if (method.getName().equals("getApplication")) {
                        return app;
                    }
                    Class<?> returnType = method.getReturnType();
                    return returnType == boolean.class ? method.getName().equals("isMainProcess") : returnType == int.class ? 0 : null;
                });
        // configuration answers with the defaults the code passes in
        final ConfigurableInfoProvider config = (ConfigurableInfoProvider) Proxy.newProxyInstance(DataSdkTestSupport.class.getClassLoader(),
                new Class[]{ConfigurableInfoProvider.class}, (proxy, method, args) -> method.getName().equals("getConfig") ? args[2] : null);
        DependencyManager.injectDependency((DependencyProvider) Proxy.newProxyInstance(DataSdkTestSupport.class.getClassLoader(),
                new Class[]{DependencyProvider.class},
                (proxy, method, args) -> method.getName().equals("getEnvParamsProvider") ? env
                        : method.getName().equals("getConfigurableInfoProvider") ? config : null));
        // the data SDK of the account and type, joined by DataSDKEntry with what CCMessageInitialize hands it
        final Map<String, Object> deps = new HashMap<>();
        deps.put("getRippleDBProvider", new DefaultRippleDBProvider());
        deps.put("getDataSDKService", new IMServiceImpl(user, type));
        deps.put("getRippleMessageAdapter", new ImRippleMessageAdapter(user, type, user, "3"));
        deps.put("getRippleConversationAdater", new ImRippleConversationAdapter(user, type, user, "3"));
        DataSDKEntry.inject(user, type, (DataSDKDependencyProvider) Proxy.newProxyInstance(DataSdkTestSupport.class.getClassLoader(),
                new Class[]{DataSDKDependencyProvider.class}, (proxy, method, args) -> deps.get(method.getName())), null);
    }
}
