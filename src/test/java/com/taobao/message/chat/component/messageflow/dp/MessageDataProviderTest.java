/*
 * Builds and registers one account's data SDK facade by hand, creates conversations through it and
 * sends text messages into them. It then has MessageDataProviderBuilder create a provider for the
 * conversation and checks the summaries in the provider's list. The static call helper turns each
 * callback-style SDK request into a blocking call that returns its first data item. Both tests
 * register the same user, so each repeats the account, facade, container and init-state steps in
 * that order before using the SDK.
 */
package com.taobao.message.chat.component.messageflow.dp;

import static org.junit.Assert.assertEquals;

import com.taobao.message.account.AccountContainer;
import com.taobao.message.account.AccountProvider;
import com.taobao.message.datasdk.facade.AMPDataSDKServiceFacade;
import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.datasdk.facade.inter.ServiceInitState;
import com.taobao.message.kit.constant.MessageConstant;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationIdentifier;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.FetchType;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgCode;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SendMessageModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * The chat screen's message list: the provider the message flow builds for a conversation loads
 * the conversation's messages from the account's data SDK, oldest first.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageDataProviderTest {

    /**
     * Numeric account id; it is parsed as a long for the AccountProvider, so it has to stay digits
     * only.
     */
    private static final String USER = "3002";
    private static final String TYPE = "im_cc";

    /**
     * Runs the request, then blocks up to 5 s for onComplete or onError and returns the first
     * onData value. If the request errors or times out with no data, data.get(0) throws and the
     * test fails at that point.
     */
    private static <T> T call(java.util.function.Consumer<DataCallback<T>> request) throws InterruptedException {
        final List<T> data = new ArrayList<>();
        final CountDownLatch done = new CountDownLatch(1);
        request.accept(new DataCallback<T>() {
            public void onData(T t) { data.add(t); }
            public void onComplete() { done.countDown(); }
            public void onError(String code, String msg, Object extra) { done.countDown(); }
        });
        done.await(5, TimeUnit.SECONDS);
        return data.get(0);
    }

    @Test
    public void theConversationsMessagesLoadOldestFirst() throws Exception {
        // The account has to be in AccountContainer before the facade for the same user is built
        // and initialised.
        AccountContainer.getInstance().putAccount(USER, new AccountProvider("nick", Long.parseLong(USER), 3, "cntaobao"));
        // the account's data SDK, as CCNewChannelInitialize.initService builds and registers it
        AMPDataSDKServiceFacade facade = new AMPDataSDKServiceFacade(USER, TYPE);
        facade.init();
        // Registered under the user and type keys; the provider is later given the same keys.
        GlobalContainer.getInstance().register(IDataSDKServiceFacade.class, USER, TYPE, facade);
        // Marks this user's services as initialised.
        ServiceInitState.getInstance().setState(USER, true);

        ConversationIdentifier bob = new ConversationIdentifier(Target.obtain("3", "cntaobaobob"), "11001", "U");
        List<Conversation> opened = call(callback -> facade.getConversationService().listConversationByIdentifiers(Collections.singletonList(bob), null, callback));
        Conversation conversation = opened.get(0);
        // Two text messages (type 101) sent one after the other; "hello" goes first, so it is the
        // older of the two.
        for (String text : new String[]{"hello", "bye"}) {
            MessageDataProviderTest.<List<Message>>call(callback -> facade.getMessageService().sendMessages(Collections.singletonList(new SendMessageModel(conversation.getConversationCode(), 101,
                    Collections.<String, Object>singletonMap("text", text), text, null, null, Collections.singletonList(bob.getTarget()))), null, callback));
        }

        // The provider runs its work on a one-thread executor; the listener below is the only
        // signal that the load has finished.
        MessageDataProvider provider = new MessageDataProviderBuilder().createMessageDataProvider(conversation, false, USER, TYPE,
                new DpScheduler(Executors.newSingleThreadExecutor()));
        final CountDownLatch loaded = new CountDownLatch(1);
        // Any event releases the latch, so the first event the provider sends ends the wait.
        provider.setEventListener(event -> loaded.countDown());
        provider.loadInit(FetchType.FetchTypeOld, MessageDataProviderBuilder.pageSize, null);
        loaded.await(5, TimeUnit.SECONDS);

        List<String> shown = new ArrayList<>();
        for (Message message : provider.getListData()) {
            shown.add(message.getSummary());
        }
        // Sent order "hello" then "bye" is the list order, meaning the oldest message comes first.
        assertEquals(java.util.Arrays.asList("hello", "bye"), shown);
    }

    @Test
    public void aMessageSentAfterOpeningAtAMissingMessageShows() throws Exception {
        AccountContainer.getInstance().putAccount(USER, new AccountProvider("nick", Long.parseLong(USER), 3, "cntaobao"));
        AMPDataSDKServiceFacade facade = new AMPDataSDKServiceFacade(USER, TYPE);
        facade.init();
        GlobalContainer.getInstance().register(IDataSDKServiceFacade.class, USER, TYPE, facade);
        ServiceInitState.getInstance().setState(USER, true);

        ConversationIdentifier carol = new ConversationIdentifier(Target.obtain("3", "cntaobaocarol"), "11001", "U");
        List<Conversation> opened = call(callback -> facade.getConversationService().listConversationByIdentifiers(Collections.singletonList(carol), null, callback));
        Conversation conversation = opened.get(0);

        // the chat opened at a message the store no longer holds (as from an old notification) shows the newest page
        MessageDataProvider provider = new MessageDataProviderBuilder().createMessageDataProvider(conversation, false, USER, TYPE,
                new DpScheduler(Executors.newSingleThreadExecutor()));
        final CountDownLatch loaded = new CountDownLatch(1);
        final CountDownLatch added = new CountDownLatch(1);
        // Load and arrival events are counted apart, so the send below starts only after the
        // initial load has finished.
        provider.setEventListener(event -> {
            if ("event_type_message_load".equals(event.type)) {
                loaded.countDown();
            } else if (MessageConstant.Event.MESSAGE_ARRIVE_EVENT_TYPE.equals(event.type)) {
                added.countDown();
            }
        });
        // No message was sent into this conversation before, so the code "gone" matches nothing
        // stored; the provider is then expected to load the newest page, which is empty.
        provider.loadInit(FetchType.FetchTypeNew, MessageDataProviderBuilder.pageSize, null, new MsgCode("gone"));
        loaded.await(5, TimeUnit.SECONDS);

        // a message sent now joins the list
        MessageDataProviderTest.<List<Message>>call(callback -> facade.getMessageService().sendMessages(Collections.singletonList(new SendMessageModel(conversation.getConversationCode(), 101,
                Collections.<String, Object>singletonMap("text", "hi"), "hi", null, null, Collections.singletonList(carol.getTarget()))), null, callback));
        // Waits for the arrive event of the sent message before the list is read.
        added.await(5, TimeUnit.SECONDS);
        List<String> shown = new ArrayList<>();
        for (Message message : provider.getListData()) {
            shown.add(message.getSummary());
        }
        // The conversation held nothing before the send, so the list holds only the new message.
        assertEquals(Collections.singletonList("hi"), shown);
    }
}
