package com.taobao.message.datasdk.facade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.taobao.message.account.AccountContainer;
import com.taobao.message.account.IAccount;
import com.taobao.message.datasdk.facade.inter.ServiceInitState;
import com.taobao.message.kit.DependencyManager;
import com.taobao.message.kit.DependencyProvider;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.provider.ConfigurableInfoProvider;
import com.taobao.message.kit.provider.EnvParamsProvider;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationIdentifier;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.FetchType;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MessageResult;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SendMessageModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AMPDataSDKServiceFacadeTest {

    /** The data of one call, handed over on the facade's callback threads. */
    static class Answer<T> implements DataCallback<T> {
        T data;
        String errorCode;
        final CountDownLatch done = new CountDownLatch(1);

        @Override
        public void onData(T data) {
            this.data = data;
        }

        @Override
        public void onError(String code, String msg, Object extra) {
            errorCode = code;
            done.countDown();
        }

        @Override
        public void onComplete() {
            done.countDown();
        }

        Answer<T> await() throws InterruptedException {
            done.await(5, TimeUnit.SECONDS);
            return this;
        }
    }

    private IDataSDKServiceFacade sdk;

    @SuppressWarnings("unchecked")
    private static <T> T proxy(Class<T> type, java.lang.reflect.InvocationHandler handler) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type}, handler);
    }

    @Before
    public void setUp() {
        final Application app = RuntimeEnvironment.getApplication();
        final EnvParamsProvider env = proxy(EnvParamsProvider.class, (p, m, a) -> m.getName().equals("getApplication") ? app
                : m.getReturnType() == boolean.class ? false : m.getReturnType() == int.class ? 0 : null);
        final ConfigurableInfoProvider config = proxy(ConfigurableInfoProvider.class, (p, m, a) -> a[2]);
        DependencyManager.injectDependency(proxy(DependencyProvider.class, (p, m, a) -> m.getName().equals("getEnvParamsProvider") ? env
                : m.getName().equals("getConfigurableInfoProvider") ? config : null));
        // the signed-in account of the messaging start
        AccountContainer.getInstance().putAccount("1001", proxy(IAccount.class, (p, m, a) -> m.getReturnType() == long.class ? 1001L
                : m.getReturnType() == int.class ? 3 : m.getReturnType() == boolean.class ? true : null));
        // as CCNewChannelInitialize.initService builds and registers it
        IDataSDKLifecycle facade = new AMPDataSDKServiceFacade("1001", "im_cc");
        facade.init();
        GlobalContainer.getInstance().register(IDataSDKServiceFacade.class, "1001", "im_cc", facade);
        sdk = GlobalContainer.getInstance().get(IDataSDKServiceFacade.class, "1001", "im_cc");
    }

    @Test
    public void aSentMessageStandsInItsConversationOnTopOfTheList() throws Exception {
        ServiceInitState.getInstance().setState("1001", true);
        ConversationIdentifier friend = new ConversationIdentifier(Target.obtain("3", "2002"), "11001", "U");
        Answer<List<Conversation>> opened = new Answer<>();
        sdk.getConversationService().listConversationByIdentifiers(Collections.singletonList(friend), null, opened);
        String ccode = opened.await().data.get(0).getConversationCode();

        Answer<List<Message>> sent = new Answer<>();
        sdk.getMessageService().sendMessages(Collections.singletonList(new SendMessageModel(ccode, 101,
                Collections.<String, Object>singletonMap("text", "hello"), "hello", null, null,
                Collections.singletonList(friend.getTarget()))), null, sent);
        assertEquals("hello", sent.await().data.get(0).getSummary());

        Answer<MessageResult> messages = new Answer<>();
        sdk.getMessageService().listMessageByConversationCode(ccode, null, 20, FetchType.FetchTypeOld, null, messages);
        assertEquals(sent.data.get(0).getCode(), ((Message) messages.await().data.getData().get(0)).getCode());
        Answer<List<Conversation>> all = new Answer<>();
        sdk.getConversationService().listAllConversation(null, all);
        assertEquals(ccode, all.await().data.get(0).getConversationCode());
    }

    @Test
    public void clearingByTimeDropsTheConversationsNotNewerFromTheList() throws Exception {
        ServiceInitState.getInstance().setState("1001", true);
        Answer<List<Conversation>> opened = new Answer<>();
        sdk.getConversationService().listConversationByIdentifiers(Collections.singletonList(
                new ConversationIdentifier(Target.obtain("3", "2003"), "11001", "U")), null, opened);
        long orderTime = opened.await().data.get(0).getOrderTime();

        sdk.getConversationService().clearConversationByTime(orderTime, new Answer<Boolean>());
        Answer<List<Conversation>> all = new Answer<>();
        sdk.getConversationService().listAllConversation(null, all);
        assertEquals(0, all.await().data.size());
    }

    @Test
    public void theListIsRefusedBeforeTheAccountIsStarted() throws Exception {
        ServiceInitState.getInstance().setState("1001", false);
        Answer<List<Conversation>> all = new Answer<>();
        sdk.getConversationService().listAllConversation(null, all);
        assertEquals("-1", all.await().errorCode);
        assertNull(all.data);
    }
}
