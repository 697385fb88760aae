/*
 * Opens an official account's chat page through the chat route, then waits for a named layer to
 * show a view of a given type, then sends a message and looks for it as a list row. The three
 * static helpers run in that order, each needing the activity or layer the one before returns, and
 * the feed and menu tests reuse them. Every wait is a poll: sleep briefly, then drain the main
 * looper so posted main-thread work and asynchronous callbacks can finish.
 */
package com.taobao.message.official;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.taobao.message.DataSdkTestSupport;
import com.taobao.message.chat.page.chat.ChatActivity;
import com.taobao.message.container.common.component.IComponentized;
import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationIdentifier;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SendMessageModel;
import com.taobao.txp.new_msg.router.MsgNavProcessor;

import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * A content official account's chat (biz type 20003): the chat route's page config for it names the
 * official chat layer, which the messaging start registers; the layer hosts the chat with the
 * account's messages.
 */
@RunWith(RobolectricTestRunner.class)
public class OfficialChatLayerTest {

    @Test
    public void theOfficialAccountsChatShowsItsMessages() throws Exception {
        // login returns the user id that sendAndFindRow later uses to find this user's data
        // service facade.
        String userId = DataSdkTestSupport.login("dave");
        ChatActivity activity = openAccount("20003", "shopnews");

        // the page draws the official chat layer, with the chat's input inside it
        IComponentized layer = layerHolding(activity, OfficialChatLayer.NAME, EditText.class);

        // a message of the account's conversation shows as a row of the layer's list
        assertNotNull(sendAndFindRow(activity, userId, layer, "new arrivals this week"));
    }

    /** Opens the official account's chat by the chat route, as a link to it does, once it has its conversation. */
    static ChatActivity openAccount(String bizType, String targetId) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // The processor is handed the link as a view intent; Robolectric only records the activity
        // it starts, so the next line builds the chat activity by hand from that recorded intent.
        new MsgNavProcessor().hook(app, new Intent(Intent.ACTION_VIEW, Uri.parse("https://market.m.taobao.com/app/tb-chatting/tbms-chat/pages/index"
                + "?entityType=U&targetType=3&cvsType=1&datasourceType=im_cc&bizType=" + bizType + "&targetId=" + targetId)));
        ChatActivity activity = Robolectric.buildActivity(ChatActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // Polls up to 300 rounds of 10 ms, about 3 seconds, until the page has put a conversation
        // code into its own intent or has started finishing.
        for (int i = 0; i < 300 && !activity.getIntent().hasExtra("conversation_code") && !activity.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The loop also ends on a finishing page; these checks fail the test on that case or on a
        // timeout.
        assertFalse(activity.isFinishing());
        assertNotNull(activity.getIntent().getStringExtra("conversation_code"));
        return activity;
    }

    /** The page's layer of that name, once it shows a view of the given type. */
    static IComponentized layerHolding(ChatActivity activity, String name, Class<? extends View> type) throws InterruptedException {
        // A one-slot array lets the lambda store the layer, since lambdas capture only effectively
        // final locals.
        final IComponentized[] layer = new IComponentized[1];
        // The lookup answers asynchronously and its errors are dropped, so a missing layer shows
        // only as the null assertion after the loop.
        activity.getDynamicContainer().getLayerManager().findLayerByName(name)
                .subscribe(found -> layer[0] = found, error -> { });
        View view = null;
        // Up to 1000 rounds, about 10 seconds, until the layer exists, has a view, and that view
        // tree holds the requested type, e.g. the EditText input of the chat layer.
        for (int i = 0; i < 1000 && view == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            if (layer[0] != null && layer[0].getUIView() != null) {
                view = find(layer[0].getUIView(), type);
            }
        }
        assertNotNull(layer[0]);
        assertNotNull(view);
        return layer[0];
    }

    /** Sends a text into the account's conversation and waits for the layer's list to show it. */
    static TextView sendAndFindRow(ChatActivity activity, String userId, IComponentized layer, String text) throws InterruptedException {
        // Counted down on completion and on error alike, so a failed send only shows later as a
        // missing row.
        final CountDownLatch sent = new CountDownLatch(1);
        // Sends through the logged-in user's facade to the conversation code and target id the
        // page holds in its intent, so the message lands in the conversation the layer displays.
        GlobalContainer.getInstance().get(IDataSDKServiceFacade.class, userId, "im_cc").getMessageService().sendMessages(
                Collections.singletonList(new SendMessageModel(activity.getIntent().getStringExtra("conversation_code"), 101,
                        Collections.<String, Object>singletonMap("text", text), text, null, null,
                        Collections.singletonList(Target.obtain("3", activity.getIntent().getStringExtra("targetId"))))),
                null, new DataCallback<List<Message>>() {
                    public void onData(List<Message> data) { }
                    public void onComplete() { sent.countDown(); }
                    public void onError(String code, String msg, Object extra) { sent.countDown(); }
                });
        // await with a 10 ms timeout doubles as the poll pause; after 300 rounds the method goes
        // on even if the send never ended.
        for (int i = 0; i < 300 && !sent.await(10, TimeUnit.MILLISECONDS); i++) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        TextView row = null;
        // Polls about 10 seconds for the row; on timeout it returns null, which callers assert
        // against.
        for (int i = 0; i < 1000 && row == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            row = findRow(layer.getUIView(), text, false);
        }
        return row;
    }

    /**
     * Depth-first walk, start view included, returning the first view in child order that is an
     * instance of the type, or null.
     */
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

    /**
     * Matches only TextViews somewhere below a RecyclerView, so the same text in an input or
     * outside the list does not count.
     */
    private static TextView findRow(View view, String text, boolean inList) {
        // EditText is a TextView subclass and is excluded explicitly; contentEquals compares
        // characters whether the text is a String or a styled CharSequence.
        if (inList && view instanceof TextView && !(view instanceof EditText) && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Once the walk passes any RecyclerView, inList stays true for every deeper view.
                TextView found = findRow(((ViewGroup) view).getChildAt(i), text, inList || view instanceof RecyclerView);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
