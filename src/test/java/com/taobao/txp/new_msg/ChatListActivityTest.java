package com.taobao.txp.new_msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.daldafen.lite.module.account.api.IAccountService;
import com.daldafen.lite.module.account.business.sdk.status.LoginStatusBroadcastReceiver;
import com.daldafen.lite.module.core.boot.ServiceManager;
import com.taobao.login4android.Login;
import com.taobao.message.category.MsgCenterCategoryFragment;
import com.taobao.message.container.dynamic.ClassPool;
import com.taobao.message.container.ui.layer.CommonLayer;
import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.ui.category.ModelCategory;
import com.taobao.message.ui.category.model.CategoryModel;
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
import com.taobao.uikit.feature.view.TRecyclerView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
 * layers; a message sent through the account's data facade and an "imMsg" message pushed to the
 * account show as conversations on the session list the message service opens, each with its summary,
 * the pushed one with its unread count until it is marked read; a command push
 * pulls the account's sync data from the server.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatListActivityTest {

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

    /** A login from the app's start; each test takes its own account, as the messaging start joins an account once. */
    private static String login(String account) throws InterruptedException {
        // BundleAccount enables the login receiver at start point 1, on a background task
        for (int i = 0; i < 100 && !LoginStatusBroadcastReceiver.getInstance().getEnabled(); i++) {
            Thread.sleep(50);
        }
        Login.loginWithAccount(account);
        String userId = ServiceManager.getService(IAccountService.class).getUserId();
        IDataSDKServiceFacade facade = null;
        for (int i = 0; i < 200 && facade == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            facade = GlobalContainer.getInstance().get(IDataSDKServiceFacade.class, userId, "im_cc");
        }
        assertNotNull(facade);
        return userId;
    }

    /** The rows of bob and dave by their peer, once dave's row shows what the test waits for. */
    private static Map<Object, ConversationViewObject> rows(ChatListActivity activity, Predicate<ConversationViewObject> dave) throws InterruptedException {
        Map<Object, ConversationViewObject> rows = new HashMap<>();
        for (int i = 0; i < 1000 && (rows.size() < 2 || rows.get("dave") == null || !dave.test(rows.get("dave"))); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            CategoryListWidget widget = find(activity.getWindow().getDecorView(), CategoryListWidget.class);
            if (widget == null) {
                continue;
            }
            TRecyclerView list = widget.getConversationRecycleView();
            for (int j = 0; j < list.getChildCount(); j++) {
                Object row = list.getChildAt(j).getTag(message.taobao.com.message_ui.R.id.msgcenter_router_content);
                if (row instanceof ConversationViewObject) {
                    rows.put(((ConversationViewObject) row).data.get("ext.targetId"), (ConversationViewObject) row);
                }
            }
        }
        return rows;
    }

    /**
     * A message from dave to the account, pushed as "imMsg" sync data, in the conversation the
     * account's data SDK and the server name by the account and dave (namespace 0, smaller id first, then the account).
     */
    private static void push(String userId, int syncId, String text) throws Exception {
        String mid = "m" + syncId;
        JSONObject typeData = new JSONObject().put("sid", "0_U_" + userId + "#3_dave#3_1_" + userId + "#3").put("mid", mid).put("bizUnique", mid)
                .put("from", "dave").put("fromType", "3").put("to", userId).put("toType", "3").put("tempId", 101)
                .put("sendTime", System.currentTimeMillis()).put("cvsType", 1).put("entityType", "U")
                .put("target", new JSONObject().put("targetType", "3").put("targetId", "dave"))
                .put("summary", text).put("ext", new JSONObject().put("bizType", 11001));
        JSONObject protocol = new JSONObject().put("header", new JSONObject().put("type", 1).put("namespace", 1))
                .put("body", new JSONObject().put("typeData", typeData).put("templateData", new JSONObject().put("text", text).toString()).toString());
        ServiceManager.getService(IMsgService.class).onAccsData(new JSONObject().put("version", 1).put("serializeType", 1)
                .put("syncMsgType", 2).put("bizData", protocol.toString())
                .put("syncBody", new JSONObject().put("namespace", 1).put("accountType", 3).put("accountId", userId)
                        .put("syncDataType", "imMsg").put("syncId", syncId).put("bizDataType", "1")).toString());
    }

    @Test
    public void aSentAndAPushedMessageShowOnTheSessionList() throws Exception {
        String userId = login("carol");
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
        // dave's message to the account, pushed as "imMsg" sync data
        push(userId, 1, "hi carol");

        ChatListActivity activity = Robolectric.buildActivity(ChatListActivity.class).setup().get();
        Map<Object, ConversationViewObject> rows = rows(activity, row -> "hi carol".equals(row.content));
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(message.taobao.com.biz_tb_logic.R.id.container);
        assertTrue(fragment instanceof MsgCenterCategoryFragment);
        assertEquals(new HashSet<Object>(Arrays.asList("bob", "dave")), rows.keySet());
        // each row shows its last message's summary; the pushed message is unread, the sent one is not
        assertEquals("hello bob", rows.get("bob").content);
        assertEquals(0, rows.get("bob").unReadNum);
        assertEquals("hi carol", rows.get("dave").content);
        assertEquals(1, rows.get("dave").unReadNum);

        // a second push to the open list: dave's row shows the newer message, two unread
        push(userId, 2, "are you there");
        rows = rows(activity, row -> "are you there".equals(row.content));
        assertEquals("are you there", rows.get("dave").content);
        assertEquals(2, rows.get("dave").unReadNum);
        // marked read from the row's menu: no unread left
        new ModelCategory().setRead(userId, (CategoryModel) rows.get("dave").dataObject);
        assertEquals(0, rows(activity, row -> row.unReadNum == 0).get("dave").unReadNum);
    }

    @Test
    public void aCommandPushPullsTheAccountsSyncDataFromTheServer() throws Exception {
        String userId = login("frank");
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
