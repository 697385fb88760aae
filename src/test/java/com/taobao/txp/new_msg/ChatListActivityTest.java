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
import com.taobao.message.ui.category.view.CategoryListWidget;
import com.taobao.message.ui.category.view.conversation.ConversationViewObject;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SendMessageModel;
import com.taobao.uikit.feature.view.TRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The message center after a login from the app's start: the start has registered the container's
 * layers, and a message sent through the account's data facade shows as a conversation on the
 * session list the message service opens.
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

    private static String login() throws InterruptedException {
        // BundleAccount enables the login receiver at start point 1, on a background task
        for (int i = 0; i < 100 && !LoginStatusBroadcastReceiver.getInstance().getEnabled(); i++) {
            Thread.sleep(50);
        }
        Login.loginWithAccount("carol");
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

    private static Set<Object> rows(ChatListActivity activity, int expected) throws InterruptedException {
        CategoryListWidget widget = null;
        for (int i = 0; i < 500 && (widget == null || widget.getConversationRecycleView().getChildCount() < expected); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            widget = find(activity.getWindow().getDecorView(), CategoryListWidget.class);
        }
        assertNotNull(widget);
        Set<Object> peers = new HashSet<>();
        TRecyclerView list = widget.getConversationRecycleView();
        for (int i = 0; i < list.getChildCount(); i++) {
            Object row = list.getChildAt(i).getTag(message.taobao.com.message_ui.R.id.msgcenter_router_content);
            if (row instanceof ConversationViewObject) {
                peers.add(((ConversationViewObject) row).data.get("ext.targetId"));
            }
        }
        return peers;
    }

    @Test
    public void aMessageSentThroughTheFacadeShowsOnTheSessionList() throws Exception {
        String userId = login();
        // the start registered the container's layers under the names the page configs give
        assertEquals(CommonLayer.class, ClassPool.instance().get("layer.key.base.common"));

        Map<String, Object> text = new HashMap<>();
        text.put("text", "hello bob");
        final List<Message> sent = new ArrayList<>();
        GlobalContainer.getInstance().get(IDataSDKServiceFacade.class, userId, "im_cc").getMessageService().sendMessages(
                Collections.singletonList(new SendMessageModel("cc_bob", 101, text, "hello bob", null, null,
                        Collections.singletonList(Target.obtain("3", "bob")))), null,
                new com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback<List<Message>>() {
                    @Override
                    public void onData(List<Message> data) {
                        sent.addAll(data);
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(String code, String msg, Object extra) {
                    }
                });
        assertEquals(1, sent.size());

        ChatListActivity activity = Robolectric.buildActivity(ChatListActivity.class).setup().get();
        Set<Object> peers = rows(activity, 1);
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(message.taobao.com.biz_tb_logic.R.id.container);
        assertTrue(fragment instanceof MsgCenterCategoryFragment);
        assertEquals(Collections.singleton("bob"), peers);
    }
}
