/*
 * Tests of the sync SDK as the messaging start sets it up. send builds a text message to "jay" in
 * conversation cc_jay and sends it through the account's im_cc DataSDKService. command builds the
 * ACCS data envelope that names the "imMsg" stream with a target sync id and hands it to
 * IMsgService.onAccsData. awaitLocal polls SyncDataSource for the local id of namespace 1, account
 * type 3, the user and "imMsg". The test takes a baseline, sends two messages, sends a command,
 * and expects a larger local id that equals the in-memory one.
 */
package com.taobao.message.sync_sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.daldafen.lite.module.core.boot.ServiceManager;
import com.taobao.message.DataSdkTestSupport;
import com.taobao.message.DataSdkTestSupport.Waiter;
import com.taobao.message.extmodel.message.MessageBuilder;
import com.taobao.message.extmodel.message.param.TextParam;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.model.Result;
import com.taobao.message.service.inter.DataSDKService;
import com.taobao.message.service.inter.Target;
import com.taobao.message.service.inter.conversation.model.ConversationCode;
import com.taobao.message.service.inter.conversation.model.ConversationIdentifier;
import com.taobao.message.service.inter.message.model.Message;
import com.taobao.message.sync_sdk.datasource.SyncDataSource;
import com.taobao.txp.new_msg.IMsgService;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

/**
 * The sync SDK as the messaging start sets it up for the signed-in account: a command push pulls the
 * account's "imMsg" stream from the server, and the tasks of the pulled data save the last sync id as the
 * account's local sync id.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageSyncFacadeTest {

    private static void send(String userId, String text) throws InterruptedException {
        TextParam param = new TextParam();
        param.setText(text);
        Message message = MessageBuilder.createTextMessage(param,
                ConversationIdentifier.obtain(Target.obtain("3", "jay"), 1, 0, "U"));
        message.setConvCode(new ConversationCode("cc_jay"));
        Waiter<Result<List<Message>>> sent = new Waiter<>();
        GlobalContainer.getInstance().get(DataSDKService.class, userId, "im_cc").getMessageService()
                .sendMessage(Collections.singletonList(message), null, sent);
        sent.await();
        // The send's error must stay null, so a failed send stops the test here instead of showing
        // up later as a sync with nothing pulled.
        assertNull(sent.error);
    }

    private static void command(String userId, long syncId) throws Exception {
        // namespace 1 and accountType 3 match the arguments awaitLocal and the assertions use to
        // look the sync id up.
        ServiceManager.getService(IMsgService.class).onAccsData(new JSONObject().put("version", 1).put("serializeType", 1)
                .put("syncMsgType", 1).put("syncBody", new JSONObject().put("namespace", 1).put("accountType", 3)
                        .put("accountId", userId).put("typeAndIdMap", new JSONObject().put("imMsg", syncId))).toString());
    }

    private static Long awaitLocal(String userId, Long from) throws InterruptedException {
        Long local = SyncDataSource.getInstance().getLocalSyncId(1, 3, userId, "imMsg");
        // With from null the loop waits for any id; otherwise it waits for one that differs from
        // from. At most 500 rounds of 10 ms, pumping the main looper each time.
        for (int i = 0; i < 500 && (local == null || local.equals(from)); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            local = SyncDataSource.getInstance().getLocalSyncId(1, 3, userId, "imMsg");
        }
        return local;
    }

    @Test
    public void aCommandPullSavesTheLastPulledSyncIdAsTheLocalOne() throws Exception {
        String userId = DataSdkTestSupport.login("syncuser");
        // The baseline taken with null is the id to move past.
        Long before = awaitLocal(userId, null);
        send(userId, "one");
        send(userId, "two");

        // Long.MAX_VALUE as the command's target id, so the server's stream always counts as ahead
        // of the local id.
        command(userId, Long.MAX_VALUE);
        Long pulled = awaitLocal(userId, before);
        // two messages of the account's stream were pulled and handed on; the last one's id is kept
        assertTrue(pulled + " after " + before, pulled > before);
        // After the tasks finish, the stored local id and the in-memory id must agree.
        assertEquals(pulled, SyncDataSource.getInstance().getMemSyncId(1, 3, userId, "imMsg"));
    }
}
