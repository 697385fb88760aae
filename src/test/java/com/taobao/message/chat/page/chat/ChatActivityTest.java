package com.taobao.message.chat.page.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.ListView;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import org.robolectric.shadows.ShadowDialog;
import android.graphics.Bitmap;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import android.widget.EditText;
import android.widget.TextView;
import android.view.ViewGroup;

import com.taobao.message.DataSdkTestSupport;
import com.taobao.message.chat.component.chatinput.view.widget.ClipboardEditText;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.FetchType;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MessageResult;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SendMessageModel;

import com.taobao.message.container.common.layer.LayerTransactor;
import com.taobao.message.container.ui.component.header.HeaderContract;
import com.taobao.message.container.ui.layer.CommonLayer;
import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationIdentifier;
import com.taobao.txp.new_msg.router.MsgNavProcessor;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The chat screen as the route opens it: the web chat page's url goes through MsgNavProcessor, the
 * native chat url it starts opens ChatActivity, whose page parses the url and finds the
 * conversation in the account's data SDK. The account is logged in from the app's start, which also
 * registers the container's layers the page draws.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

    private static final String TYPE = "im_cc";
    private String userId;
    private ActivityController<ChatActivity> chat;

    @Before
    public void setUp() throws InterruptedException {
        // a login from the app's start: the messaging start joins the account's data SDK and
        // registers the container's and the chat module's layers
        userId = DataSdkTestSupport.login("dave");
        assertNotNull(GlobalContainer.getInstance().get(IDataSDKServiceFacade.class, userId, TYPE));
    }

    @After
    public void tearDown() {
        // the screen goes, so its window and the input's layout listener do not run into the next test's setup
        if (chat != null) {
            chat.pause().stop().destroy();
        }
    }

    @Test
    public void theRoutedChatPageLoadsTheConversation() throws Exception {
        ChatActivity activity = openChatWithErin();
        for (int i = 0; i < 300 && !activity.getIntent().hasExtra("conversation_code") && !activity.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(activity.isFinishing());
        // the conversation of the single chat rule: namespace 0, smaller id first, cvsType 0 of biz type 11001, then the account
        assertEquals("0_U_" + userId + "#3_cntaobaoerin#3_0_" + userId + "#3", activity.getIntent().getStringExtra("conversation_code"));
    }

    @Test
    public void theChatPageDrawsItsNavigationBar() throws Exception {
        ChatActivity activity = openChatWithErin();

        // other layers reach the bar as OfficialChatLayer does
        final HeaderContract.Interface[] header = new HeaderContract.Interface[1];
        LayerTransactor.createRemoteTransactor(CommonLayer.NAME, activity.getDynamicContainer().getLayerManager())
                .subscribe(transactor -> header[0] = transactor.getRemoteInterface(HeaderContract.Interface.class));
        for (int i = 0; i < 3000 && (header[0] == null || header[0].getItemView(HeaderContract.Interface.HeaderItemKey.LEFT) == null); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(header[0]);
        View bar = header[0].getItemView(HeaderContract.Interface.HeaderItemKey.LEFT);
        assertSame(activity.getWindow().getDecorView(), bar.getRootView());
    }

    @Test
    public void aTextTypedInTheChatIsSentIntoTheConversation() throws Exception {
        ChatActivity activity = openChatWithErin();

        // the chat layer and its input, registered by the app's start; typing shows the send button
        EditText input = send(activity, "how are you");
        assertEquals("", input.getText().toString());

        // the text reaches the conversation the message center lists
        boolean stored = false;
        for (int i = 0; i < 300 && !stored; i++) {
            Answer<MessageResult> messages = new Answer<>();
            GlobalContainer.getInstance().get(IDataSDKServiceFacade.class, userId, TYPE).getMessageService()
                    .listMessageByConversationCode(ccodeWithErin(), null, 20, FetchType.FetchTypeOld, null, messages);
            messages.await();
            for (Object message : messages.data.get(0).getData()) {
                stored |= "how are you".equals(((Message) message).getOriginalData().get("text"));
            }
            Thread.sleep(10);
        }
        assertTrue(stored);
    }

    @Test
    public void theChatShowsMessagesPushedBeforeAndWhileItIsOpenAndATypedOne() throws Exception {
        // erin's messages, pushed to the account through the messaging start's ACCS service
        DataSdkTestSupport.push(userId, 1, "cntaobaoerin", "see you at noon");
        DataSdkTestSupport.push(userId, 2, "cntaobaoerin", "at the door");
        // the account's data SDK takes them in before the chat opens
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        ChatActivity activity = openChatWithErin();
        assertNotNull(waitForRow(activity, "see you at noon"));
        assertNotNull(waitForRow(activity, "at the door"));
        DataSdkTestSupport.push(userId, 3, "cntaobaoerin", "noon is fine");
        assertNotNull(waitForRow(activity, "noon is fine"));

        // and a text typed on the loaded screen adds its row
        send(activity, "how are you");
        assertNotNull(waitForRow(activity, "how are you"));
    }

    /** Types the text into the chat's input, which shows the send button, and taps it; returns the input. */
    public static EditText send(ChatActivity activity, String text) throws InterruptedException {
        EditText input = waitFor(activity, ClipboardEditText.class);
        input.setText(text);
        TextView send = waitForText(activity, activity.getString(com.taobao.message.chat.R.string.alimp_chat_input_item_send));
        assertNotNull(send);
        // a tap counts once the bar has been up for half a second (its double tap guard)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        send.performClick();
        return input;
    }

    @Test
    public void aPictureOfTheConversationShowsAsAnImageRow() throws Exception {
        // a picture message (type 102) of the conversation, its file on the device
        File file = pictureFile(400, 200);
        Map<String, Object> body = new HashMap<>();
        body.put("url", file.getAbsolutePath());
        body.put("width", 400);
        body.put("height", 200);
        Answer<List<Message>> sent = new Answer<>();
        GlobalContainer.getInstance().get(IDataSDKServiceFacade.class, userId, TYPE).getMessageService().sendMessages(
                Collections.singletonList(new SendMessageModel(ccodeWithErin(), 102, body, "[picture]", null, null,
                        Collections.singletonList(Target.obtain("3", "cntaobaoerin")))), null, sent);
        sent.await();

        // the chat draws it with the image view the start registers, wider than high as the picture is
        ChatActivity activity = openChatWithErin();
        TUrlImageView image = null;
        for (int i = 0; i < 3000 && image == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            image = findImage(activity.getWindow().getDecorView(), file.getAbsolutePath(), false);
        }
        assertNotNull(image);
        assertTrue(image.getLayoutParams().width > image.getLayoutParams().height);
    }

    @Test
    public void aVideoOfTheConversationShowsAsACoverWithItsLength() throws Exception {
        // a video message (type 105) of the conversation, its cover picture on the device
        File cover = pictureFile(200, 400);
        Map<String, Object> body = new HashMap<>();
        body.put("url", "https://cloud.video.taobao.com/play/u/1/p/1/e/6/t/1/noon.mp4");
        body.put("pic", cover.getAbsolutePath());
        body.put("width", 200);
        body.put("height", 400);
        body.put("duration", 75);
        Answer<List<Message>> sent = new Answer<>();
        GlobalContainer.getInstance().get(IDataSDKServiceFacade.class, userId, TYPE).getMessageService().sendMessages(
                Collections.singletonList(new SendMessageModel(ccodeWithErin(), 105, body, "[video]", null, null,
                        Collections.singletonList(Target.obtain("3", "cntaobaoerin")))), null, sent);
        sent.await();

        // the chat draws its cover, higher than wide as the cover is, and its length
        ChatActivity activity = openChatWithErin();
        TUrlImageView image = null;
        for (int i = 0; i < 3000 && image == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            image = findImage(activity.getWindow().getDecorView(), cover.getAbsolutePath(), false);
        }
        assertNotNull(image);
        assertTrue(image.getLayoutParams().width < image.getLayoutParams().height);
        assertNotNull(findRow(activity.getWindow().getDecorView(), "01:15", false));
    }

    @Test
    public void aVoiceMessageOfTheConversationShowsItsLength() throws Exception {
        // a voice message (type 104) of the conversation, 5 seconds long
        File sound = File.createTempFile("noon", ".amr");
        Map<String, Object> body = new HashMap<>();
        body.put("url", sound.getAbsolutePath());
        body.put("duration", 5);
        Answer<List<Message>> sent = new Answer<>();
        GlobalContainer.getInstance().get(IDataSDKServiceFacade.class, userId, TYPE).getMessageService().sendMessages(
                Collections.singletonList(new SendMessageModel(ccodeWithErin(), 104, body, "[voice]", null, null,
                        Collections.singletonList(Target.obtain("3", "cntaobaoerin")))), null, sent);
        sent.await();

        // the chat draws it with the voice row, which shows its length
        ChatActivity activity = openChatWithErin();
        assertNotNull(waitForRow(activity, "5\""));
    }

    @Test
    public void aBubbleGetsTheDefaultMenuAndADeletedMessageLeavesTheChat() throws Exception {
        Answer<List<Message>> sent = new Answer<>();
        GlobalContainer.getInstance().get(IDataSDKServiceFacade.class, userId, TYPE).getMessageService().sendMessages(
                Collections.singletonList(new SendMessageModel(ccodeWithErin(), 101, Collections.<String, Object>singletonMap("text", "see you at noon"),
                        "see you at noon", null, null, Collections.singletonList(Target.obtain("3", "cntaobaoerin")))), null, sent);
        sent.await();
        ChatActivity activity = openChatWithErin();
        assertNotNull(waitForRow(activity, "see you at noon"));

        // the engine's config manager holds no menu config, so a long press on one's own fresh text opens the single
        // chat's default menu, less the entries that are not for it (audio to text, add expression, report while off)
        ListView menu = longPress(activity, "see you at noon");
        assertEquals(Arrays.asList("复制", "撤回", "转发", "删除", "显示时间"), menuItems(menu));
        // copy puts the text on the clipboard
        tap(menu, "复制");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("see you at noon", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // the menu's delete takes the message out of the conversation, and it leaves the open chat
        tap(longPress(activity, "see you at noon"), "删除");
        for (int i = 0; i < 300 && findRow(activity.getWindow().getDecorView(), "see you at noon", false) != null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNull(findRow(activity.getWindow().getDecorView(), "see you at noon", false));
    }

    /** Long-presses the bubble that shows the text and waits for its menu's list. */
    public static ListView longPress(ChatActivity activity, String text) throws InterruptedException {
        View bubble = waitForRow(activity, text);
        while (!(bubble.getTag() instanceof MessageVO)) {
            bubble = (View) bubble.getParent();
        }
        Dialog before = ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the menu's feature starts 300 ms after the chat
        bubble.performLongClick();
        for (int i = 0; i < 500 && (ShadowDialog.getLatestDialog() == before || !ShadowDialog.getLatestDialog().isShowing()); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        return find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class, null);
    }

    private static List<String> menuItems(ListView menu) {
        List<String> items = new ArrayList<>();
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            items.add(menu.getAdapter().getItem(i).toString());
        }
        return items;
    }

    public static void tap(ListView menu, String item) {
        int position = menuItems(menu).indexOf(item);
        assertTrue(item, position >= 0);
        menu.performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static File pictureFile(int width, int height) throws java.io.IOException {
        File file = File.createTempFile("noon", ".png");
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static TUrlImageView findImage(View view, String url, boolean inList) {
        if (inList && view instanceof TUrlImageView
                && url.equals(((TUrlImageView) view).getImageUrl())) {
            return (TUrlImageView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TUrlImageView found = findImage(((ViewGroup) view).getChildAt(i), url, inList || view instanceof RecyclerView);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Collects one data SDK call's data until its end. */
    private static class Answer<T> implements DataCallback<T> {
        final List<T> data = new java.util.concurrent.CopyOnWriteArrayList<>();
        final CountDownLatch done = new CountDownLatch(1);

        public void onData(T t) { data.add(t); }
        public void onComplete() { done.countDown(); }
        public void onError(String code, String msg, Object extra) { done.countDown(); }

        void await() throws InterruptedException {
            for (int i = 0; i < 500 && !done.await(10, TimeUnit.MILLISECONDS); i++) {
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue("no answer", done.getCount() == 0);
        }
    }

    private String ccodeWithErin() throws InterruptedException {
        Answer<List<Conversation>> found = new Answer<>();
        GlobalContainer.getInstance().get(IDataSDKServiceFacade.class, userId, TYPE).getConversationService().listConversationByIdentifiers(
                Collections.singletonList(new ConversationIdentifier(Target.obtain("3", "cntaobaoerin"), "11001", "U")), null, found);
        found.await();
        return found.data.get(0).get(0).getConversationCode();
    }

    private static <T extends View> T find(View view, Class<T> type, String text) {
        if (type.isInstance(view) && (text == null || (view instanceof TextView && !(view instanceof EditText)
                && text.contentEquals(((TextView) view).getText())))) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static <T extends View> T waitFor(ChatActivity activity, Class<T> type) throws InterruptedException {
        T view = null;
        for (int i = 0; i < 500 && view == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            view = find(activity.getWindow().getDecorView(), type, null);
        }
        assertNotNull(type.getSimpleName(), view);
        return view;
    }

    /** A row of the chat's message list that shows the text. */
    public static TextView waitForRow(ChatActivity activity, String text) throws InterruptedException {
        TextView row = null;
        for (int i = 0; i < 3000 && row == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            row = findRow(activity.getWindow().getDecorView(), text, false);
        }
        return row;
    }

    /** A text view showing the text inside any list of the screen (the page holds more than one list). */
    public static TextView findRow(View view, String text, boolean inList) {
        if (inList && view instanceof TextView && !(view instanceof EditText) && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findRow(((ViewGroup) view).getChildAt(i), text, inList || view instanceof RecyclerView);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static TextView waitForText(ChatActivity activity, String text) throws InterruptedException {
        TextView view = null;
        for (int i = 0; i < 500 && view == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            view = find(activity.getWindow().getDecorView(), TextView.class, text);
        }
        return view;
    }

    private ChatActivity openChatWithErin() {
        Application app = RuntimeEnvironment.getApplication();
        new MsgNavProcessor().hook(app, new Intent(Intent.ACTION_VIEW, Uri.parse("https://market.m.taobao.com/app/tb-chatting/tbms-chat/pages/index"
                + "?entityType=U&targetType=3&cvsType=1&datasourceType=im_cc&bizType=11001&targetId=erin")));
        Intent chat = shadowOf(app).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), app.getPackageManager().resolveActivity(chat, 0).activityInfo.name);
        this.chat = Robolectric.buildActivity(ChatActivity.class, chat).setup();
        return this.chat.get();
    }
}
