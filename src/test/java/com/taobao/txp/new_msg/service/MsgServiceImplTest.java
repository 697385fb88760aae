package com.taobao.txp.new_msg.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.taobao.message.datasdk.ripple.adapter.IConversationReceived;
import com.taobao.message.im_adapter.ripple_adapter.conversation.ImRippleConversationAdapter;
import com.taobao.message.init.DefaultRippleDBProvider;
import com.taobao.message.datasdk.kit.provider.DataSDKDependencyProvider;
import com.taobao.message.platform.service.DataSDKEntry;
import com.taobao.message.platform.service.impl.IMServiceImpl;
import com.taobao.message.service.inter.DataSDKService;
import com.taobao.message.im_adapter.ripple_adapter.message.ImRippleMessageAdapter;
import com.taobao.message.service.inter.conversation.ConversationService;
import com.taobao.message.kit.DependencyManager;
import com.taobao.message.kit.DependencyProvider;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.provider.ConfigurableInfoProvider;
import com.taobao.message.kit.provider.EnvParamsProvider;
import com.taobao.message.model.Result;
import com.taobao.message.service.inter.FetchStrategy;
import com.taobao.message.service.inter.Target;
import com.taobao.message.service.inter.conversation.model.Conversation;
import com.taobao.message.service.inter.conversation.model.ConversationCode;
import com.taobao.message.service.inter.conversation.model.ConversationIdentifier;
import com.taobao.message.service.inter.message.model.MessageSummary;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.daldafen.lite.module.core.boot.ServiceManager;
import com.taobao.message.init.provider.TaoIdentifierProvider;
import com.taobao.txp.new_msg.IMsgService;
import org.json.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import mtopsdk.mtop.intf.MtopMessageServer;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The message service the shell registers (IMsgService, as ApiServiceManager does) answers the
 * mini-app bridge's unread count and conversation summary from the account's conversations in the
 * data SDK (joined through DataSDKEntry as CCMessageInitialize would).
 */
@RunWith(RobolectricTestRunner.class)
public class MsgServiceImplTest {

    private static final String USER = "2001";
    private static final String TYPE = "im_cc";

    /** Collects one call's data and waits for its end. */
    private static class Waiter<T> implements DataCallback<T> {
        final List<T> data = new ArrayList<>();
        final CountDownLatch done = new CountDownLatch(1);
        Object error;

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

        Waiter<T> await() throws InterruptedException {
            // server answers are handed over on the main looper
            for (int i = 0; i < 1000 && !done.await(10, TimeUnit.MILLISECONDS); i++) {
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue("no answer", done.getCount() == 0);
            return this;
        }
    }

    @Before
    public void setUp() {
        final Application app = RuntimeEnvironment.getApplication();
        final EnvParamsProvider env = (EnvParamsProvider) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{EnvParamsProvider.class}, (proxy, method, args) -> {
                    if (method.getName().equals("getApplication")) {
                        return app;
                    }
                    Class<?> type = method.getReturnType();
                    return type == boolean.class ? method.getName().equals("isMainProcess") : type == int.class ? 0 : null;
                });
        // configuration answers with the defaults the code passes in
        final ConfigurableInfoProvider config = (ConfigurableInfoProvider) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{ConfigurableInfoProvider.class}, (proxy, method, args) -> method.getName().equals("getConfig") ? args[2] : null);
        DependencyManager.injectDependency((DependencyProvider) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{DependencyProvider.class},
                (proxy, method, args) -> method.getName().equals("getEnvParamsProvider") ? env
                        : method.getName().equals("getConfigurableInfoProvider") ? config : null));
        // the data SDK of the account and type, joined by DataSDKEntry with what CCMessageInitialize hands it
        final Map<String, Object> deps = new HashMap<>();
        deps.put("getRippleDBProvider", new DefaultRippleDBProvider());
        deps.put("getDataSDKService", new IMServiceImpl(USER, TYPE));
        deps.put("getRippleMessageAdapter", new ImRippleMessageAdapter(USER, TYPE, USER, "3"));
        deps.put("getRippleConversationAdater", new ImRippleConversationAdapter(USER, TYPE, USER, "3"));
        DataSDKEntry.inject(USER, TYPE, (DataSDKDependencyProvider) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{DataSDKDependencyProvider.class}, (proxy, method, args) -> deps.get(method.getName())), null);
        MtopMessageServer.clear();
        TaoIdentifierProvider.setIdentifier("", USER);
        ServiceManager.getInstance().registerService(IMsgService.class, new MsgServiceImpl());
    }

    private static Conversation conversation(String code, String peer, long lastTime, int unread) {
        Conversation conversation = new Conversation();
        conversation.setConvCode(new ConversationCode(code));
        conversation.setConversationIdentifier(ConversationIdentifier.obtain(Target.obtain("3", peer), 1, 0, "U"));
        conversation.setModifyTime(lastTime);
        conversation.getConvContent().setConvName("name of " + peer);
        conversation.getConvContent().setUnReadNumber(unread);
        return conversation;
    }

    private static JSONObject answer(java.util.function.Consumer<com.taobao.txp.new_msg.MsgCallback> call) throws Exception {
        final List<JSONObject> answers = new ArrayList<>();
        call.accept(answers::add);
        for (int i = 0; i < 1000 && answers.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, answers.size());
        return answers.get(0);
    }

    @Test
    public void unreadCountAndConversationSummaryComeFromTheAccountsConversations() throws Exception {
        Waiter<Boolean> saved = new Waiter<>();
        GlobalContainer.getInstance().get(IConversationReceived.class, USER, TYPE)
                .onPushReceive(Arrays.asList(conversation("c1", "u1", 100, 2), conversation("c2", "u2", 200, 3)), null, saved);
        saved.await();
        assertNull(saved.error);
        IMsgService service = ServiceManager.getService(IMsgService.class);

        JSONObject total = answer(service::getTotalUnreadNumber);
        JSONObject found = answer(callback -> service.getConversationContent("u2", callback));
        JSONObject missing = answer(callback -> service.getConversationContent("nobody", callback));

        Waiter<Result<List<Conversation>>> listed = new Waiter<>();
        GlobalContainer.getInstance().get(DataSDKService.class, USER, TYPE).getConversationService()
                .listAllConversation(FetchStrategy.FORCE_LOCAL, null, null, listed);
        listed.await();
        int unread = 0;
        for (Conversation conversation : listed.data.get(listed.data.size() - 1).getData()) {
            unread += conversation.getConvContent().getUnReadNumber();
        }
        assertEquals(unread, total.getInt("result"));
        assertEquals(1, found.getInt("result"));
        assertEquals(0, missing.getInt("result"));
    }
}
