/*
 * Exercises the chat's expression panel and its component against the expression service of a
 * logged-in account. The first case waits for the service to appear in DelayInitContainer, loads
 * its package list and saves one custom GIF expression. It opens a chat with erin through the chat
 * route and taps the emotion tool. It then checks that the panel bar has one item per package,
 * picks the saved GIF on whichever package page offers it, and polls the stored messages until one
 * contains the GIF url. The second case taps the first built-in expression and expects its code in
 * the input field. The third subscribes to the component's presenter and expects the last state to
 * list every package.
 */
package com.taobao.message.chat.component.expression;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.taobao.message.DataSdkTestSupport;
import com.taobao.message.account.AccountContainer;
import com.taobao.message.chat.R;
import com.taobao.message.chat.component.chatinput.view.icon.IToolView;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.XExpressionPkgKitImpl;
import com.taobao.message.chat.component.expression.view.ExpressionPanel;
import com.taobao.message.chat.page.chat.ChatActivity;
import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.kit.core.DelayInitContainer;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.ui.expression.base.ExpressionPackageVO;
import com.taobao.message.ui.expression.base.ExpressionVO;
import com.taobao.message.ui.expression.wangxin.Account;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.model.Expression;
import com.taobao.message.uibiz.bo.expression.ExpressionPackageBo;
import com.taobao.message.uikit.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationIdentifier;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.FetchType;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MessageResult;
import com.taobao.txp.new_msg.router.MsgNavProcessor;

import io.reactivex.Observable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The chat's expression panel as the input's emotion tool opens it: it lists the packages of the
 * expression service the messaging start registers for the account, and choosing a saved custom
 * expression sends it into the conversation.
 */
@RunWith(RobolectricTestRunner.class)
public class ExpressionPanelTest {

    /**
     * The saved custom expression uses this url for both its dynamic and preview paths. choose
     * matches grid items by it, and the stored messages are searched for it.
     */
    private static final String GIF = "http://img.example/cat.gif";

    @Test
    public void theEmotionToolShowsTheAccountsPackagesAndSendsTheChosenExpression() throws Exception {
        String userId = DataSdkTestSupport.login("dave");
        IExpressionService service = null;
        // getWithoutInit may return null right after login. The loop drains the main looper and
        // retries every 10 ms, up to 200 times.
        for (int i = 0; i < 200 && service == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            service = DelayInitContainer.getInstance().getWithoutInit(IExpressionService.class, userId, "im_cc");
        }
        assertNotNull(service);
        // the packages the service holds (loading puts the custom package in the tables), then one custom
        // expression the account saved
        final List<ExpressionPackageBo>[] packages = new List[1];
        // The list is kept in a one-element array so the anonymous callback can hand it to the
        // polling loop. onError leaves it null, and assertNotNull then fails.
        service.loadExpressionPackageVO(new IExpressionService.ILoadCallback() {
            public void onSuccess(List<ExpressionPackageBo> list) { packages[0] = list; }
            public void onError() { }
        });
        for (int i = 0; i < 300 && packages[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(packages[0]);
        Expression saved = new Expression();
        saved.setPid(1L);
        saved.setName("cat");
        saved.setMd5("0cc175b9c0f1b6a831c399e269772661");
        saved.setDynamicPath(GIF);
        saved.setPreviewPath(GIF);
        saved.setMineType("gif");
        saved.setWidth(100);
        saved.setHeight(100);
        saved.setStatus(2);
        saved.setModifyTime(System.currentTimeMillis());
        final boolean[] done = new boolean[1];
        // The save goes through the older expression kit with an Account built from the user's
        // long nick, the user id and im_cc. onError also sets done, so the wait ends either way,
        // and a failed save shows up only later, as no item matching the GIF.
        new XExpressionPkgKitImpl().saveCustomExpressions(RuntimeEnvironment.getApplication(),
                new Account(AccountContainer.getInstance().getAccount(userId).getLongNick(), userId, "im_cc"), saved, new DataCallback() {
                    public void onData(Object o) { }
                    public void onComplete() { done[0] = true; }
                    public void onError(String code, String info, Object data) { done[0] = true; }
                });
        for (int i = 0; i < 300 && !done[0]; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        Application app = RuntimeEnvironment.getApplication();
        // Account dave opens a chat with erin, the peer that messagesWithErin later looks up.
        ChatActivity activity = openChatAndTapEmotion(app, "erin");

        ExpressionPanel panel = null;
        RecyclerView bar = null;
        // Waits up to about three seconds until the panel exists and its exp_tool bar adapter has
        // at least as many items as there are loaded packages.
        for (int i = 0; i < 300 && (bar == null || bar.getAdapter() == null || bar.getAdapter().getItemCount() < packages[0].size()); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            panel = find(activity.getWindow().getDecorView(), ExpressionPanel.class, null);
            bar = panel == null ? null : (RecyclerView) panel.findViewById(R.id.exp_tool);
        }
        assertNotNull(panel);
        assertTrue(panel.isShown());
        assertEquals(packages[0].size(), bar.getAdapter().getItemCount());

        // the custom package's page offers the saved expression; choosing it sends it
        boolean chosen = false;
        // Each bar item is selected in turn, and its page is searched for the GIF. The loop stops
        // at the first page where the item is found and clicked.
        for (int barItem = 0; barItem < packages[0].size() && !chosen; barItem++) {
            panel.setCurrentBarItem(barItem);
            shadowOf(Looper.getMainLooper()).idle();
            chosen = choose(panel);
        }
        assertTrue(chosen);
        boolean stored = false;
        for (int i = 0; i < 300 && !stored; i++) {
            // The original data of each message is turned into one string with String.valueOf and
            // searched for the url, so the check needs only the url to appear somewhere.
            stored = String.valueOf(messagesWithErin(userId)).contains(GIF);
            Thread.sleep(10);
        }
        assertTrue(stored);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the drawables are decoded as the device does
    public void aBuiltInExpressionTappedInThePanelGoesIntoTheInput() throws Exception {
        DataSdkTestSupport.login("erin");
        Application app = RuntimeEnvironment.getApplication();
        // Here erin is logged in and opens a chat with dave, the reverse of the first case.
        ChatActivity activity = openChatAndTapEmotion(app, "dave");
        GridView grid = null;
        for (int i = 0; i < 300 && grid == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            grid = find(activity.getWindow().getDecorView(), GridView.class, null);
        }
        // The first grid item must have type 1. The custom items that choose looks for have type
        // 0.
        ExpressionVO first = (ExpressionVO) grid.getAdapter().getItem(0);
        assertEquals(1, first.type);
        // the input takes the expression's code, drawn as its picture
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        // The whole text of the first EditText in the window must equal the tapped expression's
        // value.
        assertEquals(first.value, find(activity.getWindow().getDecorView(), android.widget.EditText.class, null).getText().toString());
    }

    @Test
    public void withItsBarShownTheExpressionComponentOffersEveryPackage() throws Exception {
        String userId = DataSdkTestSupport.login("dave");
        IExpressionService service = null;
        for (int i = 0; i < 200 && service == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            service = DelayInitContainer.getInstance().getWithoutInit(IExpressionService.class, userId, "im_cc");
        }
        final List<ExpressionPackageBo>[] packages = new List[1];
        service.loadExpressionPackageVO(new IExpressionService.ILoadCallback() {
            public void onSuccess(List<ExpressionPackageBo> list) { packages[0] = list; }
            public void onError() { }
        });
        for (int i = 0; i < 300 && packages[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // At least two packages must be loaded, so a matching size below shows that more than one
        // package reached the component's state.
        assertTrue(packages[0].size() > 1);
        ExpressionComponent component = new ExpressionComponent(userId, "im_cc", RuntimeEnvironment.getApplication());
        final List<List<ExpressionPackageVO>> shown = new CopyOnWriteArrayList<>();
        // Every state the presenter emits is recorded. The copy-on-write list accepts adds from
        // whatever thread emits while the test thread reads it.
        Observable.wrap(component.getPresenterImpl()).subscribe(state -> shown.add(state.expressionPackageVOList));

        // The bar is enabled before notifyUpdate asks for a new state. Only the last recorded
        // state is compared with the loaded packages.
        component.enableBar(true);
        component.notifyUpdate();
        for (int i = 0; i < 300 && shown.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(packages[0].size(), shown.get(shown.size() - 1).size());
    }

    /**
     * Depth-first over the view tree. In a GridView with an adapter, it looks for a type 0
     * ExpressionVO whose iconUrl is the GIF, clicks it and returns the click's result. A grid
     * without one is passed over and its children are searched, and the method returns false when
     * nothing matches.
     */
    private static boolean choose(View view) {
        if (view instanceof GridView && ((GridView) view).getAdapter() != null) {
            GridView grid = (GridView) view;
            for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                Object item = grid.getAdapter().getItem(i);
                if (item instanceof ExpressionVO && ((ExpressionVO) item).type == 0 && GIF.equals(((ExpressionVO) item).iconUrl)) {
                    // The grid itself is passed as the item view, and i serves as both the
                    // position and the id.
                    return grid.performItemClick(grid, i, i);
                }
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (choose(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Looks up the conversation with target type 3, id cntaobaoerin, bizType 11001 and entity U.
     * It takes the first conversation of the first answer and lists up to 20 older messages from
     * it, returning each message's original data.
     */
    private static List<Object> messagesWithErin(String userId) throws InterruptedException {
        IDataSDKServiceFacade sdk = GlobalContainer.getInstance().get(IDataSDKServiceFacade.class, userId, "im_cc");
        Answer<List<Conversation>> found = new Answer<>();
        sdk.getConversationService().listConversationByIdentifiers(
                Collections.singletonList(new ConversationIdentifier(Target.obtain("3", "cntaobaoerin"), "11001", "U")), null, found);
        found.await();
        Answer<MessageResult> messages = new Answer<>();
        // found.await only requires that some answer arrived. get(0) of that answer still needs at
        // least one conversation in it, or it throws.
        sdk.getMessageService().listMessageByConversationCode(found.data.get(0).get(0).getConversationCode(), null, 20,
                FetchType.FetchTypeOld, null, messages);
        messages.await();
        List<Object> originals = new ArrayList<>();
        for (Object message : messages.data.get(0).getData()) {
            originals.add(((Message) message).getOriginalData());
        }
        return originals;
    }

    /** Collects one data SDK call's data until its end. */
    private static class Answer<T> implements com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback<T> {
        final List<T> data = new CopyOnWriteArrayList<>();
        final CountDownLatch done = new CountDownLatch(1);

        public void onData(T t) { data.add(t); }
        public void onComplete() { done.countDown(); }
        public void onError(String code, String msg, Object extra) { done.countDown(); }

        void await() throws InterruptedException {
            // Waits in 10 ms steps for up to 500 steps, draining the main looper between steps so
            // callbacks posted there can run. It then requires completion plus at least one
            // onData, so an onError alone fails the assertion.
            for (int i = 0; i < 500 && !done.await(10, TimeUnit.MILLISECONDS); i++) {
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue("no answer", done.getCount() == 0 && !data.isEmpty());
        }
    }

    private static <T extends View> T find(View view, Class<T> type, String action) {
        // With action null, only the type is matched. Otherwise the view must also be an IToolView
        // whose action name equals action, which is how the emotion entry is found.
        if (type.isInstance(view) && (action == null || (view instanceof IToolView && action.equals(((IToolView) view).getActionName())))) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, action);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Opens the chat with the target by the chat route and taps the input's emotion entry. */
    private static ChatActivity openChatAndTapEmotion(Application app, String targetId) throws InterruptedException {
        // MsgNavProcessor.hook is handed the chat route as a view intent. The activity it starts
        // is taken from the application's started-activity queue and built from that intent.
        new MsgNavProcessor().hook(app, new Intent(Intent.ACTION_VIEW, Uri.parse("https://market.m.taobao.com/app/tb-chatting/tbms-chat/pages/index"
                + "?entityType=U&targetType=3&cvsType=1&datasourceType=im_cc&bizType=11001&targetId=" + targetId)));
        ChatActivity activity = Robolectric.buildActivity(ChatActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        View emotion = null;
        for (int i = 0; i < 500 && emotion == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            emotion = find(activity.getWindow().getDecorView(), View.class, "emotion");
        }
        assertNotNull(emotion);
        // the bar counts a tap after its guard time
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        emotion.performClick();
        return activity;
    }
}
