/*
 * Tests that the message center's conversation list node follows the account's data SDK
 * conversations. setUp logs an account in and empties the shared MtopMessageServer. The test
 * subscribes to the event bus of node "list", then pushes two conversations through
 * IConversationReceived and waits for the save. It pumps the main looper until an event arrives,
 * then checks that the event names the list node.
 */
package com.taobao.message.tree.facade;

import com.taobao.message.DataSdkTestSupport;
import com.taobao.message.DataSdkTestSupport.Waiter;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.taobao.message.datasdk.ripple.adapter.IConversationReceived;
import com.taobao.message.platform.service.DataSDKEntry;
import com.taobao.message.service.inter.DataSDKService;
import com.taobao.message.service.inter.conversation.ConversationService;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.service.inter.Target;
import com.taobao.message.service.inter.conversation.model.Conversation;
import com.taobao.message.service.inter.conversation.model.ConversationCode;
import com.taobao.message.service.inter.conversation.model.ConversationIdentifier;
import com.taobao.message.service.inter.message.model.MessageSummary;
import com.taobao.message.tree.event.TreeEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import mtopsdk.mtop.intf.MtopMessageServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The message center's conversation list node follows the account's conversations of the data SDK
 * (joined through DataSDKEntry as CCMessageInitialize would): a change of them is told to the
 * node's listeners, which read the list again.
 */
@RunWith(RobolectricTestRunner.class)
public class TreeOpFacadeTest {

    private static String USER;
    private static final String TYPE = "im_cc";

    @Before
    public void setUp() throws Exception {
        USER = DataSdkTestSupport.login("treeop");
        // Each test starts with the shared message server empty.
        MtopMessageServer.clear();
    }

    private static ConversationService conversations() {
        return GlobalContainer.getInstance().get(DataSDKService.class, USER, TYPE).getConversationService();
    }

    /**
     * Builds a one-to-one conversation with target type "3". The modify time and the summary's
     * message time are both lastTime, and the unread count is 1.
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
        conversation.getConvContent().setUnReadNumber(1);
        return conversation;
    }

    @Test
    public void listNodeListenersHearOfNewConversations() throws Exception {
        final List<TreeEvent> events = new ArrayList<>();
        // The subscription is made before the push so the change event cannot go out before anyone
        // listens.
        TreeOpFacade.identifier(USER).eventBus("1", "list", 2).subscribe(events::add);

        Waiter<Boolean> saved = new Waiter<>();
        GlobalContainer.getInstance().get(IConversationReceived.class, USER, TYPE)
                .onPushReceive(Arrays.asList(conversation("c1", "u1", 100), conversation("c2", "u2", 200)), null, saved);
        saved.await();
        // At most 100 rounds of 10 ms, idling the main looper each time so events posted there are
        // delivered.
        for (int i = 0; i < 100 && events.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(!events.isEmpty());
        // Only the first event is checked, and it must name the "list" node.
        assertEquals("list", events.get(0).getNodeId());
    }
}
