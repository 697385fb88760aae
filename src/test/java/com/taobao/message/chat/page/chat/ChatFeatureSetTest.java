package com.taobao.message.chat.page.chat;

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
import android.widget.AdapterView;
import android.widget.TextView;

import com.taobao.message.DataSdkTestSupport;
import com.taobao.message.chat.component.chatinput.view.icon.IToolView;
import com.taobao.txp.new_msg.router.MsgNavProcessor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * The set of extensions the page config gives the chat layer, as the app's start registers it:
 * a WangXin chat's layer takes extension.message.chat.BCSet, whose association feature navigates to
 * the association-input settings when the input's "智能联想" tool is chosen.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatFeatureSetTest {

    @Test
    public void theAssociationToolOfABcChatNavigatesToItsSettings() throws Exception {
        DataSdkTestSupport.login("dave");
        Application app = RuntimeEnvironment.getApplication();
        new MsgNavProcessor().hook(app, new Intent(Intent.ACTION_VIEW, Uri.parse("https://market.m.taobao.com/app/tb-chatting/tbms-chat/pages/index"
                + "?entityType=U&targetType=3&cvsType=1&datasourceType=im_cc&bizType=11001&targetId=erin")));
        ChatActivity activity = Robolectric.buildActivity(ChatActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();

        // the input's plus tool opens the extend panel (the bar counts a tap after its guard time)
        View plus = null;
        for (int i = 0; i < 500 && plus == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            plus = findTool(activity.getWindow().getDecorView(), "plus");
        }
        assertNotNull(plus);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        plus.performClick();
        View association = null;
        for (int i = 0; i < 300 && association == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            association = findText(activity.getWindow().getDecorView(), "智能联想");
        }
        assertNotNull(association);
        // the panel's tools are the items of a grid
        while (!(association.getParent() instanceof AdapterView)) {
            association = (View) association.getParent();
        }
        AdapterView<?> grid = (AdapterView<?>) association.getParent();
        while (shadowOf(app).getNextStartedActivity() != null) {
            // screens the start opened before (the homepage)
        }
        int position = grid.getPositionForView(association);
        grid.performItemClick(association, position, grid.getItemIdAtPosition(position));
        shadowOf(Looper.getMainLooper()).idle();

        // the feature navigates to the settings link; over a chat screen the app's link hook
        // (TxpNavHook) refuses links with its toast
        assertEquals("此消息类型暂不支持打开，请打开淘宝APP查看", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** The shown input tool of this action name under the view, for the chat tests of other packages too. */
    public static View findTool(View view, String action) {
        if (view instanceof IToolView && action.equals(((IToolView) view).getActionName()) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findTool(((ViewGroup) view).getChildAt(i), action);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
