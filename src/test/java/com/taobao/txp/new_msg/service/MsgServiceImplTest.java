/*
 * Logs a test account in and stores two conversations into its im_cc data SDK through the
 * push-receive adapter. It then asks the registered message service for the total unread count and
 * for peers' conversation summaries. Each service call answers through a callback, and the answer
 * helper waits for it by draining the main looper. The total is compared with the sum of unread
 * numbers the conversation service lists from local storage, not with a constant. A peer lookup
 * must answer result 1 when the peer is found and 0 when it is not.
 */
package com.taobao.txp.new_msg.service;

import com.taobao.message.DataSdkTestSupport;
import com.taobao.message.DataSdkTestSupport.Waiter;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.taobao.message.datasdk.ripple.adapter.IConversationReceived;
import com.taobao.message.platform.service.DataSDKEntry;
import com.taobao.message.service.inter.DataSDKService;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.model.Result;
import com.taobao.message.service.inter.FetchStrategy;
import com.taobao.message.service.inter.Target;
import com.taobao.message.service.inter.conversation.model.Conversation;
import com.taobao.message.service.inter.conversation.model.ConversationCode;
import com.taobao.message.service.inter.conversation.model.ConversationIdentifier;
import com.daldafen.lite.module.core.boot.ServiceManager;
import com.taobao.message.init.provider.TaoIdentifierProvider;
import com.taobao.txp.new_msg.IMsgService;
import org.json.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import mtopsdk.mtop.intf.MtopMessageServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The message service the shell registers (IMsgService, as ApiServiceManager does) answers the
 * mini-app bridge's unread count and conversation summary from the account's conversations in the
 * data SDK (joined through DataSDKEntry as CCMessageInitialize would).
 */
@RunWith(RobolectricTestRunner.class)
public class MsgServiceImplTest {

    /**
     * Reassigned before each test by setUp, because the login returns the account's user id.
     */
    private static String USER;
    private static final String TYPE = "im_cc";

    @Before
    public void setUp() throws Exception {
        USER = DataSdkTestSupport.login("msgservice");
        MtopMessageServer.clear();
    }

    /**
     * Builds a conversation with the given code, a peer target of type "3" with the U entity type,
     * a modify time and an unread number. The name is derived from the peer, e.g. peer u1 gives
     * "name of u1".
     */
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
        // Polls up to 1000 times at 10 ms, draining the main looper each round, until the callback
        // has added an answer. Exactly one answer is then required, so a callback that has
        // answered twice by then fails the test.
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
        // listed.data holds each result the callback delivered, and only the last one is summed.
        // With just the two pushed conversations stored, the sum is 2 + 3 = 5.
        for (Conversation conversation : listed.data.get(listed.data.size() - 1).getData()) {
            unread += conversation.getConvContent().getUnReadNumber();
        }
        assertEquals(unread, total.getInt("result"));
        // u2 was stored above and answers 1; "nobody" was never stored and answers 0.
        assertEquals(1, found.getInt("result"));
        assertEquals(0, missing.getInt("result"));
    }
}
