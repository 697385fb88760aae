/*
 * Runs the forwarding page against real data SDKs without a login server. setUp registers stub
 * init, login and login-state services and one data SDK facade per channel for USER. The test then
 * sends a message into bob's conversation and opens the forwarding route with the bundle the
 * forward item hands over. It picks carol's row, confirms the dialog, and reads carol's messages
 * back. Every SDK call goes through await, which blocks on its callback. Loops that sleep and idle
 * the main looper wait for UI results that arrive later.
 */
package com.taobao.message.chat.page.foward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ListView;

import com.taobao.android.nav.Nav;
import com.taobao.message.account.AccountContainer;
import com.taobao.message.account.AccountProvider;
import com.taobao.message.account.ILoginStateAdapter;
import com.taobao.message.chat.R;
import com.taobao.message.chat.component.forward.MsgCenterForwardingDataObject;
import com.taobao.message.datasdk.facade.AMPDataSDKServiceFacade;
import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.datasdk.facade.inter.ServiceInitState;
import com.taobao.message.init.IInitListener;
import com.taobao.message.init.provider.TaoIdentifierProvider;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.login.ILoginListener;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationIdentifier;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MessageResult;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SendMessageModel;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.FetchType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The forwarding page as a message's "forward" menu opens it: it lists the account's recent chats,
 * and the chat chosen in its dialog gets a copy of the message.
 */
@RunWith(RobolectricTestRunner.class)
public class ForwardActivityTest {

    /**
     * Serves as the identifier, the account key and the container key, and is parsed with
     * Long.parseLong, so it must stay a decimal number.
     */
    private static final String USER = "3001";

    /**
     * The im_cc facade registered in setUp; the test sends, lists conversations and reads messages
     * through it.
     */
    private IDataSDKServiceFacade cc;

    @Before
    public void setUp() {
        TaoIdentifierProvider.setIdentifier("", USER);
        AccountContainer.getInstance().putAccount(USER, new AccountProvider("nick", Long.parseLong(USER), 3, "cntaobao"));
        // The proxy answers getInitStatus with SUCCESS and every other method with null, so a call
        // to a method returning a primitive would throw NullPointerException on unboxing.
        GlobalContainer.getInstance().register(IInitListener.class, (IInitListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class[]{IInitListener.class},
                (proxy, method, args) -> method.getName().equals("getInitStatus") ? IInitListener.SUCCESS : null));
        // Every method of this listener returns null, with the same unboxing caveat for primitive
        // return types.
        GlobalContainer.getInstance().register(ILoginListener.class, (ILoginListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class[]{ILoginListener.class}, (proxy, method, args) -> null));
        // the account's data SDKs of both channels, as CCNewChannelInitialize and BCNewChannelInitialize register them
        for (String type : new String[]{"im_cc", "im_bc"}) {
            // Registered per user and channel type; isLogin answers TRUE and every other method
            // null.
            GlobalContainer.getInstance().register(ILoginStateAdapter.class, USER, type, (ILoginStateAdapter) Proxy.newProxyInstance(
                    getClass().getClassLoader(), new Class[]{ILoginStateAdapter.class},
                    (proxy, method, args) -> method.getName().equals("isLogin") ? Boolean.TRUE : null));
            AMPDataSDKServiceFacade facade = new AMPDataSDKServiceFacade(USER, type);
            // init runs before registration, so whatever fetches the facade from the container
            // gets one already initialised.
            facade.init();
            GlobalContainer.getInstance().register(IDataSDKServiceFacade.class, USER, type, facade);
        }
        ServiceInitState.getInstance().setState(USER, true);
        // Looks up the same facade instance the loop registered for im_cc, by the same user and
        // type keys.
        cc = GlobalContainer.getInstance().get(IDataSDKServiceFacade.class, USER, "im_cc");
    }

    @Test
    public void theChosenChatGetsACopyOfTheMessage() throws Exception {
        // Two distinct conversations: bob's holds the original message and carol's is the
        // forwarding target.
        Conversation bob = conversationWith("bob");
        Conversation carol = conversationWith("carol");
        // await returns null on error or timeout, so get(0) would then throw instead of the test
        // failing on an assertion.
        Message message = await((DataCallback<List<Message>> cb) -> cc.getMessageService().sendMessages(Collections.singletonList(new SendMessageModel(
                bob.getConversationCode(), 101, new HashMap<>(Collections.singletonMap("text", "hello")), "hello",
                new HashMap<>(), new HashMap<>(), null)), null, cb)).get(0);

        // what the message menu's "forward" item hands the route
        Application app = RuntimeEnvironment.getApplication();
        Bundle bundle = new Bundle();
        // The bundle keys mirror what the forward menu item puts there; the forwarded messages are
        // named by their codes, not passed as objects.
        bundle.putInt("controllerType", 0);
        bundle.putSerializable("com.taobao.tao.msgcenter.activity.AmpMsgListActivity.forwardingDataObject",
                new ArrayList<>(Collections.singletonList(message.getCode())));
        bundle.putString("ccode", bob.getConversationCode());
        bundle.putString("forwardingDataIdentifierType", "im_cc");
        Nav.a(app).b(bundle).b("http://m.taobao.com/go/forwardingSend.htm");
        // Robolectric records started activities instead of launching them, so the route's intent
        // is read back here and the activity is built from it by hand.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ForwardActivity.class.getName(), app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        ForwardActivity activity = Robolectric.buildActivity(ForwardActivity.class, intent).setup().get();

        // the recent chats appear under their title; carol's row is chosen
        ListView list = activity.findViewById(R.id.forwardingListView);
        // Stays -1 until the list shows carol; the loop polls up to 500 passes of 10 ms, about 5
        // s, rescanning the whole adapter each pass.
        int carolRow = -1;
        for (int i = 0; i < 500 && carolRow < 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            for (int j = 0; j < list.getAdapter().getCount(); j++) {
                Object row = list.getAdapter().getItem(j);
                // Rows that are not MsgCenterForwardingDataObject are skipped, and matching is by
                // ccode rather than by row position.
                if (row instanceof MsgCenterForwardingDataObject && carol.getConversationCode().equals(
                        ((MsgCenterForwardingDataObject) row).getForwardingData().getCcCode())) {
                    carolRow = j;
                }
            }
        }
        assertTrue(carolRow >= 0);
        // No row view is passed; the id given equals the position.
        list.performItemClick(null, carolRow, carolRow);
        AlertDialog dialog = null;
        // Polls about 3 s for the confirm dialog; the cast assumes the latest dialog is an
        // AlertDialog.
        for (int i = 0; i < 300 && dialog == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        }
        assertNotNull(dialog);
        // The positive button sends the copy; the page must finish afterwards.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());

        // Reads up to 20 of carol's messages, oldest-first fetch; exactly one, with the original
        // summary, proves a single copy arrived.
        MessageResult<Message> carolMessages = await((DataCallback<MessageResult> cb) -> cc.getMessageService().listMessageByConversationCode(
                carol.getConversationCode(), null, 20, FetchType.FetchTypeOld, null, cb));
        assertEquals(1, carolMessages.getData().size());
        assertEquals("hello", carolMessages.getData().get(0).getSummary());
    }

    private Conversation conversationWith(String name) throws Exception {
        // One identifier is queried and the first result taken, so the target "cntaobao"+name with
        // biz type "10001" and entity "U" must yield a conversation.
        Conversation conversation = await((DataCallback<List<Conversation>> cb) -> cc.getConversationService().listConversationByIdentifiers(
                Collections.singletonList(new ConversationIdentifier(Target.obtain("3", "cntaobao" + name), "10001", "U")), null, cb)).get(0);
        // the name the profile sync composes into the conversation's view map (no profile server here)
        conversation.setViewMapValue("displayName", name);
        return conversation;
    }

    /**
     * Wraps one callback-taking SDK call so await can supply the callback.
     */
    private interface Call<T> {
        void run(DataCallback<T> callback);
    }

    /**
     * The one-slot array lets the anonymous callback store its result. onData stores the latest
     * value, and both onComplete and onError release the latch. After an error or a 5 s timeout,
     * the method returns whatever was stored, possibly null, through an unchecked cast.
     */
    private static <T> T await(Call<T> call) throws Exception {
        final Object[] result = new Object[1];
        final CountDownLatch done = new CountDownLatch(1);
        call.run(new DataCallback<T>() {
            public void onData(T data) { result[0] = data; }
            public void onComplete() { done.countDown(); }
            public void onError(String code, String msg, Object extra) { done.countDown(); }
        });
        done.await(5, TimeUnit.SECONDS);
        return (T) result[0];
    }
}
