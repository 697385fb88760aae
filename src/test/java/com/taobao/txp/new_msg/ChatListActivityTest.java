package com.taobao.txp.new_msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.daldafen.lite.module.core.boot.ServiceManager;
import com.taobao.message.category.MsgCenterCategoryFragment;
import com.taobao.message.container.dynamic.ClassPool;
import com.taobao.message.container.ui.layer.CommonLayer;
import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.DataSdkTestSupport;
import com.taobao.message.chat.page.chat.ChatActivity;
import com.taobao.message.chat.page.chat.ChatActivityTest;
import com.taobao.message.ui.category.view.CategoryListWidget;
import com.taobao.message.ui.category.view.conversation.ConversationViewObject;
import com.taobao.message.DataSdkTestSupport.Waiter;
import com.taobao.message.extmodel.message.MessageBuilder;
import com.taobao.message.extmodel.message.param.TextParam;
import com.taobao.message.model.Result;
import com.taobao.message.service.inter.DataSDKService;
import com.taobao.message.service.inter.conversation.model.ConversationCode;
import com.taobao.message.service.inter.conversation.model.ConversationIdentifier;
import com.taobao.message.sync_sdk.datasource.SyncDataSource;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SendMessageModel;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * The message center after a login from the app's start: the start has registered the container's
 * layers; a message sent through the account's data facade and "imMsg" messages pushed to the
 * account show as conversations on the session list the message service opens, each with its summary,
 * the pushed one with its unread count; a tap on a row opens its chat, whose reading clears the row's
 * count and whose deleted message leaves the row's summary, and whose bubble menus close after a
 * choice; the rows' long-press menu marks read and deletes; a command push
 * pulls the account's sync data from the server.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatListActivityTest {

    private static final String DAVE = "cntaobaodave";
    private static final String ERIN = "cntaobaoerin";

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The rows of the session list by their peer, once they show what the test waits for. */
    private static Map<Object, View> rows(ChatListActivity activity, Predicate<Map<Object, ConversationViewObject>> shown) throws InterruptedException {
        Map<Object, View> views = new HashMap<>();
        Map<Object, ConversationViewObject> rows = new HashMap<>();
        for (int i = 0; i < 1000 && !shown.test(rows); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            CategoryListWidget widget = find(activity.getWindow().getDecorView(), CategoryListWidget.class);
            views.clear();
            rows.clear();
            for (int j = 0; widget != null && j < widget.getConversationRecycleView().getChildCount(); j++) {
                View view = widget.getConversationRecycleView().getChildAt(j);
                if (view.getTag(message.taobao.com.message_ui.R.id.msgcenter_router_content) instanceof ConversationViewObject) {
                    rows.put(row(view).data.get("ext.targetId"), row(view));
                    views.put(row(view).data.get("ext.targetId"), view);
                }
            }
        }
        StringBuilder seen = new StringBuilder();
        for (Map.Entry<Object, ConversationViewObject> e : rows.entrySet()) {
            seen.append(e.getKey()).append('=').append(e.getValue().content).append('/').append(e.getValue().unReadNum).append(' ');
        }
        assertTrue("rows: " + seen, shown.test(rows));
        return views;
    }

    private static ConversationViewObject row(View view) {
        return (ConversationViewObject) view.getTag(message.taobao.com.message_ui.R.id.msgcenter_router_content);
    }

    /** A long press on the row and a choice of its menu. */
    private static void choose(View row, String choice) {
        row.performLongClick();
        ListView menu = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (choice.equals(menu.getAdapter().getItem(i).toString())) {
                menu.performItemClick(null, i, i);
            }
        }
    }

    @Test
    public void pushedMessagesShowOnTheSessionListAndInTheChatItsRowOpensAndItsMenuMarksReadAndDeletes() throws Exception {
        String userId = DataSdkTestSupport.login("carol");
        // the start registered the container's layers under the names the page configs give
        assertEquals(CommonLayer.class, ClassPool.instance().get("layer.key.base.common"));

        Map<String, Object> text = new HashMap<>();
        text.put("text", "hello bob");
        final List<Message> sent = new java.util.concurrent.CopyOnWriteArrayList<>();
        final java.util.concurrent.CountDownLatch answered = new java.util.concurrent.CountDownLatch(1);
        GlobalContainer.getInstance().get(IDataSDKServiceFacade.class, userId, "im_cc").getMessageService().sendMessages(
                Collections.singletonList(new SendMessageModel("cc_bob", 101, text, "hello bob", null, null,
                        Collections.singletonList(Target.obtain("3", "bob")))), null,
                new com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback<List<Message>>() {
                    @Override
                    public void onData(List<Message> data) {
                        sent.addAll(data);
                        answered.countDown();
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(String code, String msg, Object extra) {
                        answered.countDown();
                    }
                });
        // the facade answers on its callback pool
        assertTrue(answered.await(5, java.util.concurrent.TimeUnit.SECONDS));
        assertEquals(1, sent.size());
        // dave's two messages to the account, pushed through the messaging start's ACCS service
        DataSdkTestSupport.push(userId, 1, DAVE, "hi carol");
        DataSdkTestSupport.push(userId, 2, DAVE, "are you there");

        ChatListActivity activity = Robolectric.buildActivity(ChatListActivity.class).setup().get();
        Map<Object, View> rows = rows(activity, r -> r.containsKey("bob") && r.containsKey(DAVE)
                && "are you there".equals(r.get(DAVE).content) && r.get(DAVE).unReadNum == 2);
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(message.taobao.com.biz_tb_logic.R.id.container);
        assertTrue(fragment instanceof MsgCenterCategoryFragment);
        assertEquals(new HashSet<Object>(Arrays.asList("bob", DAVE)), rows.keySet());
        // each row shows its last message's summary; dave's two pushed messages are unread, the sent one is not
        assertEquals("hello bob", row(rows.get("bob")).content);
        assertEquals(0, row(rows.get("bob")).unReadNum);

        // a tap on dave's row opens his chat, which shows his messages and one pushed to it while it is open
        ActivityController<ChatActivity> chat = open(rows.get(DAVE));
        assertNotNull(ChatActivityTest.waitForRow(chat.get(), "are you there"));
        DataSdkTestSupport.push(userId, 3, DAVE, "back home");
        assertNotNull(ChatActivityTest.waitForRow(chat.get(), "back home"));
        // the message center behind it counts no message of the open chat
        rows(activity, r -> r.containsKey(DAVE) && "back home".equals(r.get(DAVE).content) && r.get(DAVE).unReadNum == 2);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        chat.pause().stop().destroy();

        // back on the list, the read chat's row counts nothing; a later push counts again
        rows(activity, r -> r.containsKey(DAVE) && "back home".equals(r.get(DAVE).content) && r.get(DAVE).unReadNum == 0);
        DataSdkTestSupport.push(userId, 4, DAVE, "good night");

        // the rows' menus: dave's marked read, bob's deleted
        choose(rows(activity, r -> r.containsKey(DAVE) && "good night".equals(r.get(DAVE).content) && r.get(DAVE).unReadNum == 1).get(DAVE), "\u6807\u8bb0\u5df2\u8bfb");
        choose(rows(activity, r -> r.containsKey(DAVE) && r.get(DAVE).unReadNum == 0).get("bob"), "\u5220\u9664\u4f1a\u8bdd");
        assertEquals(Collections.singleton(DAVE), rows(activity, r -> r.containsKey(DAVE) && !r.containsKey("bob")).keySet());
    }

    /** A tap on the row opens its chat. */
    private static ActivityController<ChatActivity> open(View row) {
        row.performClick();
        return Robolectric.buildActivity(ChatActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
    }

    @Test
    public void aMessageDeletedInItsChatLeavesTheRowWithTheMessageBefore() throws Exception {
        String userId = DataSdkTestSupport.login("carol");
        DataSdkTestSupport.push(userId, 1, ERIN, "hi carol");
        ChatListActivity activity = Robolectric.buildActivity(ChatListActivity.class).setup().get();
        ActivityController<ChatActivity> chat = open(rows(activity, r -> r.containsKey(ERIN)).get(ERIN));
        // the account answers twice in the chat, after the friend's message
        ChatActivityTest.send(chat.get(), "reply one");
        assertNotNull(ChatActivityTest.waitForRow(chat.get(), "reply one"));
        ChatActivityTest.send(chat.get(), "reply two");
        assertNotNull(ChatActivityTest.waitForRow(chat.get(), "reply two"));
        rows(activity, r -> r.containsKey(ERIN) && "reply two".equals(r.get(ERIN).content));

        // the bubble's menu deletes the message in the chat
        ChatActivityTest.tap(ChatActivityTest.longPress(chat.get(), "reply two"), "\u5220\u9664");
        for (int i = 0; i < 300 && ChatActivityTest.findRow(chat.get().getWindow().getDecorView(), "reply two", false) != null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNull(ChatActivityTest.findRow(chat.get().getWindow().getDecorView(), "reply two", false));
        chat.pause().stop().destroy();

        // and the row shows the message before it
        rows(activity, r -> r.containsKey(ERIN) && "reply one".equals(r.get(ERIN).content));
    }

    @Test
    public void aBubblesMenuClosesAfterAChoice() throws Exception {
        String userId = DataSdkTestSupport.login("carol");
        DataSdkTestSupport.push(userId, 1, ERIN, "reply one");
        ChatListActivity activity = Robolectric.buildActivity(ChatListActivity.class).setup().get();
        ActivityController<ChatActivity> chat = open(rows(activity, r -> r.containsKey(ERIN)).get(ERIN));

        // copying and deleting each close the menu they were picked from
        ChatActivityTest.tap(ChatActivityTest.longPress(chat.get(), "reply one"), "\u590d\u5236");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        ChatActivityTest.tap(ChatActivityTest.longPress(chat.get(), "reply one"), "\u5220\u9664");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        chat.pause().stop().destroy();
    }

    @Test
    public void aCommandPushPullsTheAccountsSyncDataFromTheServer() throws Exception {
        String userId = DataSdkTestSupport.login("frank");
        // a message the account sends through its data SDK reaches the server, which keeps it in the account's sync stream
        ConversationIdentifier peer = ConversationIdentifier.obtain(
                com.taobao.message.service.inter.Target.obtain("3", "erin"), 1, 0, "U");
        TextParam param = new TextParam();
        param.setText("hello erin");
        com.taobao.message.service.inter.message.model.Message message = MessageBuilder.createTextMessage(param, peer);
        message.setConvCode(new ConversationCode("cc_erin"));
        Waiter<Result<List<com.taobao.message.service.inter.message.model.Message>>> sent = new Waiter<>();
        GlobalContainer.getInstance().get(DataSDKService.class, userId, "im_cc").getMessageService()
                .sendMessage(Collections.singletonList(message), null, sent);
        sent.await();

        Long before = SyncDataSource.getInstance().getMemSyncId(1, 3, userId, "imMsg");
        ServiceManager.getService(IMsgService.class).onAccsData(new JSONObject().put("version", 1).put("serializeType", 1)
                .put("syncMsgType", 1).put("syncBody", new JSONObject().put("namespace", 1).put("accountType", 3)
                        .put("accountId", userId).put("typeAndIdMap", new JSONObject().put("imMsg", before + 1))).toString());
        Long after = before;
        for (int i = 0; i < 500 && after.equals(before); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            after = SyncDataSource.getInstance().getMemSyncId(1, 3, userId, "imMsg");
        }
        // the pull was answered with the sent message's sync data, and the account's sync moved past it
        assertEquals(Long.valueOf(before + 1), after);
    }
}
