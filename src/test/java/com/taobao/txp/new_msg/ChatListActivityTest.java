package com.taobao.txp.new_msg;

import com.taobao.message.DataSdkTestSupport;
import com.taobao.message.DataSdkTestSupport.Waiter;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.taobao.message.datasdk.ripple.adapter.IConversationReceived;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.service.inter.Target;
import com.taobao.message.service.inter.conversation.model.Conversation;
import com.taobao.message.service.inter.conversation.model.ConversationCode;
import com.taobao.message.service.inter.conversation.model.ConversationIdentifier;
import com.taobao.message.init.provider.TaoIdentifierProvider;
import com.taobao.message.account.AccountContainer;
import com.taobao.message.account.AccountProvider;
import com.taobao.message.account.ILoginStateAdapter;
import com.taobao.message.category.MsgCenterCategoryFragment;
import com.taobao.message.init.IInitListener;
import com.taobao.message.login.ILoginListener;
import com.taobao.uikit.feature.view.TRecyclerView;
import com.taobao.message.ui.category.view.CategoryListWidget;
import com.taobao.message.ui.category.view.conversation.ConversationViewObject;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import org.robolectric.Robolectric;
import com.taobao.message.container.dynamic.ClassPool;
import com.taobao.message.ui.layer.CategoryLayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import mtopsdk.mtop.intf.MtopMessageServer;

import java.lang.reflect.Proxy;
import java.util.Arrays;

/**
 * The session list the message service opens: the message center's category screen starts for a
 * logged-in, initialised account (the messaging start's listeners and login adapter set as the
 * start would) and lists the account's conversations from the data SDK.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatListActivityTest {

    private static final String USER = "2001";
    private static final String TYPE = "im_cc";

    @Before
    public void setUp() {
        DataSdkTestSupport.join(USER, TYPE);
        MtopMessageServer.clear();
        TaoIdentifierProvider.setIdentifier("", USER);
        // what the messaging start registers: the account, its host login, the init and login channels
        AccountContainer.getInstance().putAccount(USER, new AccountProvider("nick", Long.parseLong(USER), 3, "cntaobao"));
        GlobalContainer.getInstance().register(ILoginStateAdapter.class, USER, TYPE, (ILoginStateAdapter) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class[]{ILoginStateAdapter.class},
                (proxy, method, args) -> method.getName().equals("isLogin") ? Boolean.TRUE : null));
        GlobalContainer.getInstance().register(IInitListener.class, (IInitListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class[]{IInitListener.class},
                (proxy, method, args) -> method.getName().equals("getInitStatus") ? IInitListener.SUCCESS : null));
        GlobalContainer.getInstance().register(ILoginListener.class, (ILoginListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class[]{ILoginListener.class}, (proxy, method, args) -> null));
        // the page's layer under its name, as TBExportCService.register() binds it at the start
        ClassPool.instance().put("layer.message.category.category", CategoryLayer.class);
    }

    private static Conversation conversation(String code, String peer, long lastTime) {
        Conversation conversation = new Conversation();
        conversation.setConvCode(new ConversationCode(code));
        conversation.setConversationIdentifier(ConversationIdentifier.obtain(Target.obtain("3", peer), 1, 0, "U"));
        conversation.setModifyTime(lastTime);
        return conversation;
    }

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

    @Test
    public void sessionListShowsTheAccountsConversations() throws Exception {
        Waiter<Boolean> saved = new Waiter<>();
        GlobalContainer.getInstance().get(IConversationReceived.class, USER, TYPE)
                .onPushReceive(Arrays.asList(conversation("c1", "u1", 100), conversation("c2", "u2", 200)), null, saved);
        saved.await();

        ChatListActivity activity = Robolectric.buildActivity(ChatListActivity.class).setup().get();
        CategoryListWidget widget = null;
        for (int i = 0; i < 500 && (widget == null || widget.getConversationRecycleView().getChildCount() < 2); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            widget = find(activity.getWindow().getDecorView(), CategoryListWidget.class);
        }

        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(message.taobao.com.biz_tb_logic.R.id.container);
        assertTrue(fragment instanceof MsgCenterCategoryFragment);
        assertTrue(widget != null);
        // the conversation rows: each row holds the conversation it shows
        java.util.TreeMap<Integer, Object> rows = new java.util.TreeMap<>();
        TRecyclerView list = widget.getConversationRecycleView();
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            Object row = child.getTag(message.taobao.com.message_ui.R.id.msgcenter_router_content);
            if (row instanceof ConversationViewObject) {
                rows.put(list.getChildAdapterPosition(child), ((ConversationViewObject) row).data.get("ext.targetId"));
            }
        }
        assertEquals(new java.util.HashSet<Object>(Arrays.asList("u1", "u2")), new java.util.HashSet<>(rows.values()));
        assertEquals(2, rows.size());
    }
}
