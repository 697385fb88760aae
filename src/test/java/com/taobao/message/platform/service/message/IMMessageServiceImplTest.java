/*
 * Tests the logged-in user's message service against the device store and a fake message server.
 * In the first test, messages pushed through the received-message adapter after their conversation
 * come back from a local listing. Other tests check that sent messages get a server id and come
 * back from a remote fetch newest first, and that a deleted message leaves the remote listing.
 * Every test stores conversation c1 first, since each message it handles names c1, and each test
 * logs in again and clears the fake server.
 */
package com.taobao.message.platform.service.message;

import com.taobao.message.DataSdkTestSupport;
import com.taobao.message.DataSdkTestSupport.Waiter;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;




import com.taobao.message.datasdk.ripple.adapter.IConversationReceived;
import com.taobao.message.datasdk.ripple.adapter.IMessageReceived;
import com.taobao.message.extmodel.message.MessageBuilder;
import com.taobao.message.extmodel.message.param.TextParam;
import com.taobao.message.platform.service.DataSDKEntry;
import com.taobao.message.service.inter.DataSDKService;
import com.taobao.message.service.inter.message.MessageService;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.model.Result;
import com.taobao.message.service.inter.FetchStrategy;
import com.taobao.message.service.inter.Target;
import com.taobao.message.service.inter.conversation.model.Conversation;
import com.taobao.message.service.inter.conversation.model.ConversationCode;
import com.taobao.message.service.inter.conversation.model.ConversationIdentifier;
import com.taobao.message.service.inter.message.FetchType;
import com.taobao.message.service.inter.message.ListMessageResult;
import com.taobao.message.service.inter.message.model.Message;
import com.taobao.message.service.inter.message.model.MessageSummary;
import com.taobao.message.service.inter.message.model.MsgCode;
import com.taobao.message.service.inter.message.model.UnReadInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import mtopsdk.mtop.intf.MtopMessageServer;

import java.util.Collections;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Messages handed in by the sync layer are stored on the device and fetched through the message
 * service, as DataSDKEntry joins the service to the ripple data source.
 */
@RunWith(RobolectricTestRunner.class)
public class IMMessageServiceImplTest {

    private static String USER;
    private static final String TYPE = "im_cc";

    @Before
    public void setUp() throws Exception {
        USER = DataSdkTestSupport.login("immessage");
        // Drops messages an earlier test sent, so remote listings hold only this test's messages.
        MtopMessageServer.clear();
    }

    private static MessageService messages() {
        return GlobalContainer.getInstance().get(DataSDKService.class, USER, TYPE).getMessageService();
    }

    /**
     * All messages here belong to this one peer, and both local and remote listings are queried by
     * it.
     */
    private static final ConversationIdentifier PEER = ConversationIdentifier.obtain(Target.obtain("3", "u1"), 1, 0, "U");

    /**
     * Send and sort time both take the given time, e.g. 100 for m1 and 200 for m2; the second
     * MsgCode part is "c" plus the id.
     */
    private static Message message(String id, long time) {
        Message message = new Message(PEER);
        message.setMsgCode(new MsgCode(id, "c" + id));
        message.setConvCode(new ConversationCode("c1"));
        message.setSender(Target.obtain("3", "u1"));
        message.setSendTime(time);
        message.setSortedTime(time);
        message.setMsgType(101);
        message.setSummary("text " + id);
        message.setUnReadInfo(new UnReadInfo(0, 0));
        return message;
    }

    @Test
    public void receivedMessagesAreFetchedFromTheDevice() throws Exception {
        // Stores conversation c1 before its messages, as receiveConversation does.
        Conversation conversation = new Conversation();
        conversation.setConvCode(new ConversationCode("c1"));
        conversation.setConversationIdentifier(PEER);
        conversation.getConvContent().setMsgSummary(new MessageSummary());
        Waiter<Boolean> convSaved = new Waiter<>();
        GlobalContainer.getInstance().get(IConversationReceived.class, USER, TYPE)
                .onPushReceive(Arrays.asList(conversation), null, convSaved);
        convSaved.await();
        Waiter<Boolean> saved = new Waiter<>();
        GlobalContainer.getInstance().get(IMessageReceived.class, USER, TYPE)
                .onPushReceive(Arrays.asList(message("m1", 100), message("m2", 200)), null, saved);
        saved.await();
        assertNull(saved.error);

        Waiter<Result<ListMessageResult>> listed = new Waiter<>();
        // Up to 20 older messages from the device only; two were pushed, so the limit does not cut
        // the result.
        messages().listMessageByTarget(PEER, FetchStrategy.FORCE_LOCAL, null, 20,
                FetchType.FetchTypeOld, null, null, listed);
        listed.await();

        assertNull(listed.error);
        // The last delivery is taken, as the callback may answer more than once.
        List<Message> messages = listed.data.get(listed.data.size() - 1).getData().messages;
        assertEquals(2, messages.size());
        List<String> ids = new ArrayList<>();
        for (Message message : messages) {
            ids.add(message.getMsgCode().getMessageId());
        }
        assertTrue(ids.containsAll(Arrays.asList("m1", "m2")));
    }

    private void receiveConversation() throws InterruptedException {
        Conversation conversation = new Conversation();
        conversation.setConvCode(new ConversationCode("c1"));
        conversation.setConversationIdentifier(PEER);
        conversation.getConvContent().setMsgSummary(new MessageSummary());
        Waiter<Boolean> convSaved = new Waiter<>();
        GlobalContainer.getInstance().get(IConversationReceived.class, USER, TYPE)
                .onPushReceive(Arrays.asList(conversation), null, convSaved);
        convSaved.await();
    }

    /**
     * Returns the message from the send result, not the built object, since that result carries
     * the id the server assigned.
     */
    private Message send(String text) throws InterruptedException {
        TextParam param = new TextParam();
        param.setText(text);
        Message message = MessageBuilder.createTextMessage(param, PEER);
        message.setConvCode(new ConversationCode("c1"));
        Waiter<Result<List<Message>>> sent = new Waiter<>();
        messages().sendMessage(Collections.singletonList(message), null, sent);
        sent.await();
        assertNull(sent.error);
        // Exactly one message was sent, so the first entry of the last delivery is it.
        return sent.data.get(sent.data.size() - 1).getData().get(0);
    }

    /**
     * FORCE_REMOTE asks the fake server, so these ids reflect what the server holds, not the
     * device.
     */
    private List<String> remoteIds() throws InterruptedException {
        Waiter<Result<ListMessageResult>> listed = new Waiter<>();
        messages().listMessageByTarget(PEER, FetchStrategy.FORCE_REMOTE, null, 20,
                FetchType.FetchTypeOld, null, null, listed);
        listed.await();
        assertNull(listed.error);
        List<String> ids = new ArrayList<>();
        for (Message message : listed.data.get(listed.data.size() - 1).getData().messages) {
            ids.add(message.getMsgCode().getMessageId());
        }
        return ids;
    }

    @Test
    public void sentMessageGetsTheServerIdAndIsListedByTheServer() throws Exception {
        receiveConversation();
        Message first = send("hello");
        Message second = send("again");

        String id = first.getMsgCode().getMessageId();
        // Checked for null and empty to confirm the send result came back with a server id.
        assertTrue("server id " + id, id != null && !id.isEmpty());
        // the server answers later queries from what was sent, newest first
        assertEquals(Arrays.asList(second.getMsgCode().getMessageId(), id), remoteIds());
    }

    @Test
    public void deletedMessageIsGoneOnTheServer() throws Exception {
        receiveConversation();
        Message kept = send("keep");
        Message gone = send("drop");

        Waiter<List<Boolean>> deleted = new Waiter<>();
        // Deletes the sent message, which carries its server id.
        messages().deleteMessage(Collections.singletonList(gone), deleted);
        deleted.await();

        assertNull(deleted.error);
        // the remote delete is sent after the local one answers: wait until the server has it
        List<String> remote = remoteIds();
        // Up to 500 remote fetches, draining the main looper between them so the posted remote
        // delete can run, until the gone id is absent.
        for (int i = 0; i < 500 && remote.contains(gone.getMsgCode().getMessageId()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            remote = remoteIds();
        }
        // Exactly the kept message remains, so only the deleted one was removed.
        assertEquals(Collections.singletonList(kept.getMsgCode().getMessageId()), remote);
    }
}
