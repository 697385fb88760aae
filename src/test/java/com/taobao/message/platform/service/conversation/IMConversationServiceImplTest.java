/*
 * Hands conversations to the received-conversation adapter registered for the logged-in user and
 * type, then reads them back through that user's conversation service. A local listing must return
 * both conversations. Marking one read must record its read offset on the fake message server, and
 * only that one. Each test logs in again and clears the server, and Waiter blocks on each
 * asynchronous callback, keeping its data and error.
 */
package com.taobao.message.platform.service.conversation;

import com.taobao.message.DataSdkTestSupport;
import com.taobao.message.DataSdkTestSupport.Waiter;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;



import com.taobao.message.datasdk.ripple.adapter.IConversationReceived;
import com.taobao.message.platform.service.DataSDKEntry;
import com.taobao.message.service.inter.DataSDKService;
import com.taobao.message.service.inter.conversation.ConversationService;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.model.Result;
import com.taobao.message.service.inter.FetchStrategy;
import com.taobao.message.service.inter.Target;
import com.taobao.message.service.inter.conversation.model.Conversation;
import com.taobao.message.service.inter.conversation.model.ConversationCode;
import com.taobao.message.service.inter.conversation.model.ConversationIdentifier;
import com.taobao.message.service.inter.message.model.MessageSummary;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import mtopsdk.mtop.intf.MtopMessageServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Conversations handed in by the sync layer are stored on the device and come back from the
 * conversation service, as DataSDKEntry joins the service to the ripple data source.
 */
@RunWith(RobolectricTestRunner.class)
public class IMConversationServiceImplTest {

    /**
     * Set per test from login; the services are looked up by this user and TYPE.
     */
    private static String USER;
    private static final String TYPE = "im_cc";

    @Before
    public void setUp() throws Exception {
        USER = DataSdkTestSupport.login("imconversation");
        // Clears server state, such as read offsets, left by an earlier test.
        MtopMessageServer.clear();
    }

    private static ConversationService conversations() {
        return GlobalContainer.getInstance().get(DataSDKService.class, USER, TYPE).getConversationService();
    }

    /**
     * Modify time and summary time both take lastTime, so c1 built with 100 later reports "100" as
     * its read offset.
     */
    private static Conversation conversation(String code, String peer, long lastTime) {
        Conversation conversation = new Conversation();
        conversation.setConvCode(new ConversationCode(code));
        conversation.setConversationIdentifier(ConversationIdentifier.obtain(Target.obtain("3", peer), 1, 0, "U"));
        conversation.setModifyTime(lastTime);
        MessageSummary summary = new MessageSummary();
        summary.setContent("hi from " + peer);
        summary.setMessageTime(lastTime);
        conversation.getConvContent().setMsgSummary(summary);
        // One unread message gives markReaded something to clear.
        conversation.getConvContent().setUnReadNumber(1);
        return conversation;
    }

    @Test
    public void receivedConversationsAreListedFromTheDevice() throws Exception {
        Waiter<Boolean> saved = new Waiter<>();
        GlobalContainer.getInstance().get(IConversationReceived.class, USER, TYPE)
                .onPushReceive(Arrays.asList(conversation("c1", "u1", 100), conversation("c2", "u2", 200)), null, saved);
        saved.await();
        assertNull(saved.error);

        Waiter<Result<List<Conversation>>> listed = new Waiter<>();
        // FORCE_LOCAL reads the device store only, so the result reflects what onPushReceive
        // saved.
        conversations().listAllConversation(FetchStrategy.FORCE_LOCAL, null, null, listed);
        listed.await();

        assertNull(listed.error);
        // The callback may deliver more than once; the last delivery is taken as the final list.
        List<Conversation> all = listed.data.get(listed.data.size() - 1).getData();
        assertEquals(2, all.size());
        List<String> codes = new ArrayList<>();
        for (Conversation conversation : all) {
            codes.add(conversation.getConvCode().getCode());
        }
        // Only membership is checked, not order.
        assertTrue(codes.containsAll(Arrays.asList("c1", "c2")));
    }

    @Test
    public void markReadTellsTheServerTheReadOffset() throws Exception {
        Conversation unread = conversation("c1", "u1", 100);
        Waiter<Boolean> saved = new Waiter<>();
        GlobalContainer.getInstance().get(IConversationReceived.class, USER, TYPE)
                .onPushReceive(Arrays.asList(unread, conversation("c2", "u2", 200)), null, saved);
        saved.await();

        Waiter<List<Boolean>> marked = new Waiter<>();
        // Only c1 is marked; c2 stays unread and must not reach the server.
        conversations().markReaded(
                Collections.singletonList(unread.getConversationIdentifier()), null, marked);
        marked.await();
        assertNull(marked.error);

        // the server keeps the read offset: the time of the conversation's last message
        assertEquals("100", MtopMessageServer.readOffset("c1"));
        // Null shows the server received no offset for c2.
        assertNull(MtopMessageServer.readOffset("c2"));
    }
}
