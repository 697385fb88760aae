package com.taobao.message.groupchat.facade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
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
import com.taobao.message.chat.component.chatinput.view.widget.ClipboardEditText;
import com.taobao.message.chat.page.chat.ChatActivity;
import com.taobao.txp.new_msg.router.MsgNavProcessor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * A group chat as its route opens it: the group page config asks for the group chat's extension set
 * on the chat layer, which the app's start registers with the group module's register. Its mention
 * feature asks for the group's member page when "@" is typed; the app's link hook refuses links
 * while a chat screen is on top, and says so. Its title feature names the group on the bar.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupChatFeatureSetTest {

    @Test
    public void anAtTypedInTheGroupChatAsksForTheMemberPage() throws Exception {
        ChatActivity activity = openGroupChat();

        EditText input = null;
        for (int i = 0; i < 500 && input == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            input = find(activity.getWindow().getDecorView());
        }
        assertNotNull(input);
        // the features mount once the chat component is up
        for (int i = 0; i < 50; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNull(ShadowToast.getTextOfLatestToast());
        input.getText().insert(0, "@");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("此消息类型暂不支持打开，请打开淘宝APP查看", ShadowToast.getTextOfLatestToast());
    }

    /** The group's title comes from the conversation (no group server here, so the group fallback). */
    @Test
    public void theGroupChatShowsItsTitleOnTheBar() throws Exception {
        ChatActivity activity = openGroupChat();
        ViewGroup title = activity.findViewById(com.taobao.message.container.ui.R.id.main_title_item);
        for (int i = 0; i < 500 && (title == null || title.getChildCount() == 0); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            title = activity.findViewById(com.taobao.message.container.ui.R.id.main_title_item);
        }
        assertEquals("群聊", ((TextView) title.getChildAt(0)).getText().toString());
    }

    private static ChatActivity openGroupChat() throws Exception {
        DataSdkTestSupport.login("dave");
        Application app = RuntimeEnvironment.getApplication();
        new MsgNavProcessor().hook(app, new Intent(Intent.ACTION_VIEW, Uri.parse("https://market.m.taobao.com/app/tb-chatting/tbms-chat/pages/index"
                + "?entityType=G&targetType=3&cvsType=2&datasourceType=im_cc&bizType=0&targetId=g1")));
        Intent chat = shadowOf(app).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), app.getPackageManager().resolveActivity(chat, 0).activityInfo.name);
        return Robolectric.buildActivity(ChatActivity.class, chat).setup().get();
    }

    private static EditText find(View view) {
        if (view instanceof ClipboardEditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
