package com.taobao.message.chat.page.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.taobao.message.account.AccountContainer;
import com.taobao.message.account.AccountProvider;
import com.taobao.message.account.ILoginStateAdapter;
import com.taobao.message.container.common.layer.LayerTransactor;
import com.taobao.message.container.dynamic.ClassPool;
import com.taobao.message.container.ui.component.background.BackgroundComponent;
import com.taobao.message.container.ui.component.header.HeaderComponent;
import com.taobao.message.container.ui.component.header.HeaderContract;
import com.taobao.message.container.ui.layer.CommonLayer;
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
import com.taobao.txp.new_msg.router.MsgNavProcessor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The chat screen as the route opens it: the web chat page's url goes through MsgNavProcessor, the
 * native chat url it starts opens ChatActivity, whose page parses the url and finds the
 * conversation in the account's data SDK.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

    private static final String USER = "3001";
    private static final String TYPE = "im_cc";

    @Before
    public void setUp() {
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
        // the account's data SDK, as CCNewChannelInitialize.initService builds and registers it
        AMPDataSDKServiceFacade facade = new AMPDataSDKServiceFacade(USER, TYPE);
        facade.init();
        GlobalContainer.getInstance().register(IDataSDKServiceFacade.class, USER, TYPE, facade);
        ServiceInitState.getInstance().setState(USER, true);
    }

    @Test
    public void theRoutedChatPageLoadsTheConversation() throws Exception {
        // the conversation with bob, as the data SDK holds it
        final String[] ccode = new String[1];
        final CountDownLatch opened = new CountDownLatch(1);
        GlobalContainer.getInstance().get(IDataSDKServiceFacade.class, USER, TYPE).getConversationService().listConversationByIdentifiers(
                Collections.singletonList(new ConversationIdentifier(Target.obtain("3", "cntaobaobob"), "11001", "U")), null,
                new DataCallback<List<Conversation>>() {
                    public void onData(List<Conversation> data) { ccode[0] = data.get(0).getConversationCode(); }
                    public void onComplete() { opened.countDown(); }
                    public void onError(String code, String msg, Object extra) { opened.countDown(); }
                });
        opened.await(5, TimeUnit.SECONDS);
        assertNotNull(ccode[0]);

        ChatActivity activity = openChatWithBob();
        for (int i = 0; i < 300 && !activity.getIntent().hasExtra("conversation_code") && !activity.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(activity.isFinishing());
        assertEquals(ccode[0], activity.getIntent().getStringExtra("conversation_code"));
    }

    @Test
    public void theChatPageDrawsItsNavigationBar() throws Exception {
        // the names MDCUIAdapterExportCRegister binds (ChatModule.injectDependencies runs it)
        ClassPool.instance().put(CommonLayer.NAME, CommonLayer.class);
        ClassPool.instance().put(HeaderComponent.NAME, HeaderComponent.class);
        ClassPool.instance().put(BackgroundComponent.NAME, BackgroundComponent.class);
        ChatActivity activity = openChatWithBob();

        // other layers reach the bar as OfficialChatLayer does
        final HeaderContract.Interface[] header = new HeaderContract.Interface[1];
        LayerTransactor.createRemoteTransactor(CommonLayer.NAME, activity.getDynamicContainer().getLayerManager())
                .subscribe(transactor -> header[0] = transactor.getRemoteInterface(HeaderContract.Interface.class));
        for (int i = 0; i < 300 && header[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(header[0]);
        View bar = ((HeaderComponent) header[0]).getUIView();
        assertSame(activity.getWindow().getDecorView(), bar.getRootView());
    }

    private ChatActivity openChatWithBob() {
        Application app = RuntimeEnvironment.getApplication();
        new MsgNavProcessor().hook(app, new Intent(Intent.ACTION_VIEW, Uri.parse("https://market.m.taobao.com/app/tb-chatting/tbms-chat/pages/index"
                + "?entityType=U&targetType=3&cvsType=1&datasourceType=im_cc&bizType=11001&targetId=bob")));
        Intent chat = shadowOf(app).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), app.getPackageManager().resolveActivity(chat, 0).activityInfo.name);
        return Robolectric.buildActivity(ChatActivity.class, chat).setup().get();
    }
}
