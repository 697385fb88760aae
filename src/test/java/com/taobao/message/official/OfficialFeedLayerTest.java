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
import com.taobao.message.kit.core.DelayInitContainer;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationIdentifier;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SendMessageModel;
import com.taobao.txp.new_msg.router.MsgNavProcessor;
import com.taobao.unit.center.mtop.UnitCenterLayoutInfoModel;
import com.taobao.unit.center.templatesync.ILayoutSyncService;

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
 * A notice official account (biz type 20007): the chat route's page config for it names the official
 * feed layer, which the messaging start registers; the feed lists the messages the account sends,
 * each named through the unit center that the start registers.
 */
@RunWith(RobolectricTestRunner.class)
public class OfficialFeedLayerTest {

    @Test
    public void theNoticeAccountsFeedShowsItsMessages() throws Exception {
        String userId = DataSdkTestSupport.login("fred");
        Application app = RuntimeEnvironment.getApplication();
        new MsgNavProcessor().hook(app, new Intent(Intent.ACTION_VIEW, Uri.parse("https://market.m.taobao.com/app/tb-chatting/tbms-chat/pages/index"
                + "?entityType=U&targetType=3&cvsType=1&datasourceType=im_cc&bizType=20007&targetId=noticebox")));
        ChatActivity activity = Robolectric.buildActivity(ChatActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        for (int i = 0; i < 300 && !activity.getIntent().hasExtra("conversation_code") && !activity.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(activity.isFinishing());
        String ccode = activity.getIntent().getStringExtra("conversation_code");
        assertNotNull(ccode);

        // the page draws the official feed layer, with the message list inside it
        final IComponentized[] layer = new IComponentized[1];
        activity.getDynamicContainer().getLayerManager().findLayerByName(OfficialFeedLayer.NAME)
                .subscribe(found -> layer[0] = found, error -> { });
        View list = null;
        for (int i = 0; i < 1000 && list == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            if (layer[0] != null && layer[0].getUIView() != null) {
                list = find(layer[0].getUIView(), RecyclerView.class);
            }
        }
        assertNotNull(layer[0]);
        assertNotNull(list);

        // the unit center knows the layout of text templates (the server's layout sync gives it): a text
        // message of the account's conversation shows as a text row of the feed
        UnitCenterLayoutInfoModel layout = new UnitCenterLayoutInfoModel();
        layout.nameSpace = "tbmessage";
        layout.layoutId = "23042";
        DelayInitContainer.getInstance().get(ILayoutSyncService.class).setUnitCenterLayoutInfoModel(layout);
        final CountDownLatch sent = new CountDownLatch(1);
        GlobalContainer.getInstance().get(IDataSDKServiceFacade.class, userId, "im_cc").getMessageService().sendMessages(
                Collections.singletonList(new SendMessageModel(ccode, 101, Collections.<String, Object>singletonMap("text", "your parcel has shipped"),
                        "your parcel has shipped", null, null, Collections.singletonList(Target.obtain("3", activity.getIntent().getStringExtra("targetId"))))),
                null, new DataCallback<List<Message>>() {
                    public void onData(List<Message> data) { }
                    public void onComplete() { sent.countDown(); }
                    public void onError(String code, String msg, Object extra) { sent.countDown(); }
                });
        for (int i = 0; i < 300 && !sent.await(10, TimeUnit.MILLISECONDS); i++) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        TextView row = null;
        for (int i = 0; i < 1000 && row == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            row = findRow(layer[0].getUIView(), "your parcel has shipped", false);
        }
        assertNotNull(row);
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

    private static TextView findRow(View view, String text, boolean inList) {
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
}
