package com.taobao.txp.new_msg.msginit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.daldafen.lite.module.account.api.IAccountService;
import com.daldafen.lite.module.account.business.sdk.status.LoginStatusBroadcastReceiver;
import com.daldafen.lite.module.core.boot.ServiceManager;
import com.taobao.login4android.Login;
import com.taobao.message.DataSdkTestSupport.Waiter;
import com.taobao.message.datasdk.ripple.adapter.IConversationReceived;
import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.launcher.init.SdkInitManager;
import com.taobao.message.service.inter.DataSDKService;
import com.taobao.message.service.inter.Target;
import com.taobao.message.service.inter.conversation.model.Conversation;
import com.taobao.message.service.inter.conversation.model.ConversationCode;
import com.taobao.message.service.inter.conversation.model.ConversationIdentifier;
import com.taobao.txp.new_msg.IMsgService;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The app's start runs BundleMsg; after a login the account's im_cc data SDK, joined by the start,
 * keeps the conversations the sync layer hands it, and the shell's message service finds them there;
 * the code's own start (SdkInitManager) has started the account as well.
 */
@RunWith(RobolectricTestRunner.class)
public class BundleMsgTest {

    @Test
    public void afterLoginTheStartJoinsTheAccountsDataSdk() throws Exception {
        // BundleAccount enables the login receiver at start point 1, on a background task
        for (int i = 0; i < 100 && !LoginStatusBroadcastReceiver.getInstance().getEnabled(); i++) {
            Thread.sleep(50);
        }
        Login.loginWithAccount("alice");
        String userId = ServiceManager.getService(IAccountService.class).getUserId();
        DataSDKService sdk = null;
        for (int i = 0; i < 200 && sdk == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            sdk = GlobalContainer.getInstance().get(DataSDKService.class, userId, "im_cc");
        }
        assertNotNull(sdk);
        // the code's own start ran for the account too: its data facade is there and the account counts as started
        assertNotNull(GlobalContainer.getInstance().get(IDataSDKServiceFacade.class, userId, "im_cc"));
        assertTrue(SdkInitManager.getInstance().isInit(userId));

        Conversation conversation = new Conversation();
        conversation.setConvCode(new ConversationCode("c1"));
        conversation.setConversationIdentifier(ConversationIdentifier.obtain(Target.obtain("3", "bob"), 1, 0, "U"));
        Waiter<Boolean> saved = new Waiter<>();
        GlobalContainer.getInstance().get(IConversationReceived.class, userId, "im_cc")
                .onPushReceive(Collections.singletonList(conversation), null, saved);
        saved.await();
        assertNull(saved.error);

        final List<JSONObject> answers = new ArrayList<>();
        ServiceManager.getService(IMsgService.class).getConversationContent("bob", answers::add);
        for (int i = 0; i < 500 && answers.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(!answers.isEmpty());
        assertEquals(1, answers.get(0).getInt("result"));
    }
}
