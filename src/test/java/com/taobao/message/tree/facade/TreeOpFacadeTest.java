package com.taobao.message.tree.facade;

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
import com.taobao.message.tree.event.TreeEvent;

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
 * The message center's conversation list node follows the account's conversations of the data SDK
 * (joined through DataSDKEntry as CCMessageInitialize would): a change of them is told to the
 * node's listeners, which read the list again.
 */
@RunWith(RobolectricTestRunner.class)
public class TreeOpFacadeTest {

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
    }

    private static ConversationService conversations() {
        return GlobalContainer.getInstance().get(DataSDKService.class, USER, TYPE).getConversationService();
    }

    private static Conversation conversation(String code, String peer, long lastTime) {
        Conversation conversation = new Conversation();
        conversation.setConvCode(new ConversationCode(code));
        conversation.setConversationIdentifier(ConversationIdentifier.obtain(Target.obtain("3", peer), 1, 0, "U"));
        conversation.setModifyTime(lastTime);
        MessageSummary summary = new MessageSummary();
        summary.setContent("hi from " + peer);
        summary.setMessageTime(lastTime);
        conversation.getConvContent().setMsgSummary(summary);
        conversation.getConvContent().setUnReadNumber(1);
        return conversation;
    }

    @Test
    public void listNodeListenersHearOfNewConversations() throws Exception {
        final List<TreeEvent> events = new ArrayList<>();
        TreeOpFacade.identifier(USER).eventBus("1", "list", 2).subscribe(events::add);

        Waiter<Boolean> saved = new Waiter<>();
        GlobalContainer.getInstance().get(IConversationReceived.class, USER, TYPE)
                .onPushReceive(Arrays.asList(conversation("c1", "u1", 100), conversation("c2", "u2", 200)), null, saved);
        saved.await();
        for (int i = 0; i < 100 && events.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(!events.isEmpty());
        assertEquals("list", events.get(0).getNodeId());
    }
}
