/*
 * Tests the data SDK facade that a logged-in account registers in the global container, driving
 * its conversation and message services through their callbacks. Answer collects one call's data
 * and blocks the test thread until onComplete or onError, for up to five seconds. setUp logs in
 * and looks the facade up for the account and the im_cc channel. The tests open a conversation,
 * send into it and read it back, clear conversations by time, and check that listing is refused
 * after logout.
 */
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
        /**
         * Set by onData without counting down; the latch waits for onComplete, and the
         * countDown/await pair makes this write visible to the waiting thread.
         */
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
            // An error also releases the waiter, leaving data as whatever onData delivered before,
            // or null if nothing came.
            done.countDown();
        }

        @Override
        public void onComplete() {
            done.countDown();
        }

        Answer<T> await() throws InterruptedException {
            // The timeout's result is ignored, so after five seconds without an answer the test
            // goes on and reads fields that may still be null, failing there instead of hanging.
            done.await(5, TimeUnit.SECONDS);
            return this;
        }
    }

    private IDataSDKServiceFacade sdk;

    @SuppressWarnings("unchecked")
    private static <T> T proxy(Class<T> type, java.lang.reflect.InvocationHandler handler) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type}, handler);
    }

    private String user;

    @Before
    public void setUp() throws Exception {
        // an account logged in through the app's start, whose CCNewChannelInitialize registered the facade
        user = com.taobao.message.DataSdkTestSupport.login("facade");
        // The lookup key is the user id returned by login together with the im_cc channel.
        sdk = GlobalContainer.getInstance().get(IDataSDKServiceFacade.class, user, "im_cc");
    }

    @Test
    public void aSentMessageStandsInItsConversationOnTopOfTheList() throws Exception {
        // The friend is identified by target type 3 and id 2002 under biz type 11001 and entity
        // type U; listing by this identifier yields its conversation, whose code the following
        // steps use.
        ConversationIdentifier friend = new ConversationIdentifier(Target.obtain("3", "2002"), "11001", "U");
        Answer<List<Conversation>> opened = new Answer<>();
        sdk.getConversationService().listConversationByIdentifiers(Collections.singletonList(friend), null, opened);
        String ccode = opened.await().data.get(0).getConversationCode();

        Answer<List<Message>> sent = new Answer<>();
        // Sends one message of type 101 with a text body and the summary hello to the friend's
        // target in that conversation; the answer hands back the sent message.
        sdk.getMessageService().sendMessages(Collections.singletonList(new SendMessageModel(ccode, 101,
                Collections.<String, Object>singletonMap("text", "hello"), "hello", null, null,
                Collections.singletonList(friend.getTarget()))), null, sent);
        assertEquals("hello", sent.await().data.get(0).getSummary());

        Answer<MessageResult> messages = new Answer<>();
        // Lists up to 20 messages of the conversation with FetchTypeOld and no cursor; the first
        // one must be the message just sent, compared by code.
        sdk.getMessageService().listMessageByConversationCode(ccode, null, 20, FetchType.FetchTypeOld, null, messages);
        assertEquals(sent.data.get(0).getCode(), ((Message) messages.await().data.getData().get(0)).getCode());
        Answer<List<Conversation>> all = new Answer<>();
        sdk.getConversationService().listAllConversation(null, all);
        // The conversation that just received a message must now lead the list of all
        // conversations.
        assertEquals(ccode, all.await().data.get(0).getConversationCode());
    }

    @Test
    public void clearingByTimeDropsTheConversationsNotNewerFromTheList() throws Exception {
        Answer<List<Conversation>> opened = new Answer<>();
        sdk.getConversationService().listConversationByIdentifiers(Collections.singletonList(
                new ConversationIdentifier(Target.obtain("3", "2003"), "11001", "U")), null, opened);
        // The order time of the freshly opened conversation becomes the cut-off for the clear.
        long orderTime = opened.await().data.get(0).getOrderTime();

        // The clear's own Answer is never awaited; the list call after it relies on the clear
        // having taken effect before the list is answered.
        sdk.getConversationService().clearConversationByTime(orderTime, new Answer<Boolean>());
        Answer<List<Conversation>> all = new Answer<>();
        sdk.getConversationService().listAllConversation(null, all);
        // Conversations whose order time is not newer than the cut-off are dropped, and the test
        // expects the list to come back empty.
        assertEquals(0, all.await().data.size());
    }

    @Test
    public void theListIsRefusedOnceTheAccountLoggedOut() throws Exception {
        com.taobao.login4android.Login.logout(org.robolectric.RuntimeEnvironment.getApplication());
        // Polls up to 500 times, 10 ms apart (about five seconds), idling the main looper each
        // round, until the user's init state turns false after the logout.
        for (int i = 0; i < 500 && ServiceInitState.getInstance().getState(user); i++) {
            Thread.sleep(10);
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        Answer<List<Conversation>> all = new Answer<>();
        sdk.getConversationService().listAllConversation(null, all);
        // After logout the list call ends in onError with code -1 and delivers no data.
        assertEquals("-1", all.await().errorCode);
        assertNull(all.data);
    }
}
