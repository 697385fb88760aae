package com.taobao.message.chatbiz.feature.multi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;

import com.taobao.message.DataSdkTestSupport;
import com.taobao.message.activity.ShareGoodsActivity;
import com.taobao.message.chat.page.chat.ChatActivity;
import com.taobao.message.chat.page.chat.ChatFeatureSetTest;
import com.taobao.message.chat.page.foward.ForwardActivity;
import com.taobao.txp.new_msg.router.MsgNavProcessor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

/**
 * A friend's chat input panel, as the app's start joins it: its "宝贝" tool opens the goods picker
 * and its "个人名片" tool the contact chooser, each for a result.
 */
@RunWith(RobolectricTestRunner.class)
public class NavToolFeatureTest {

    @Test
    public void theGoodsToolOpensTheGoodsPicker() throws Exception {
        ShadowActivity.IntentForResult started = tapPanelTool("宝贝");
        assertEquals(ShareGoodsActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(2001, started.requestCode);
        assertEquals(4, started.intent.getIntExtra("msg_share_max_num", 0));
        assertEquals("选择宝贝", started.intent.getStringExtra("msg_share_displayname"));
    }

    @Test
    public void theCardToolOpensTheContactChooser() throws Exception {
        ShadowActivity.IntentForResult started = tapPanelTool("个人名片");
        assertEquals(ForwardActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(2003, started.requestCode);
        assertEquals(2, started.intent.getIntExtra(ForwardActivity.CONTROLLER_TYPE, 0));
    }

    /** Logs in, opens a friend's chat by its route, opens the input's panel and taps the tool. */
    private static ShadowActivity.IntentForResult tapPanelTool(String title) throws Exception {
        DataSdkTestSupport.login("dave");
        Application app = RuntimeEnvironment.getApplication();
        new MsgNavProcessor().hook(app, new Intent(Intent.ACTION_VIEW, Uri.parse("https://market.m.taobao.com/app/tb-chatting/tbms-chat/pages/index"
                + "?entityType=U&targetType=3&cvsType=1&datasourceType=im_cc&bizType=10001&targetId=erin")));
        ChatActivity activity = Robolectric.buildActivity(ChatActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();

        View plus = null;
        for (int i = 0; i < 500 && plus == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            plus = ChatFeatureSetTest.findTool(activity.getWindow().getDecorView(), "plus");
        }
        assertNotNull(plus);
        // the bar counts a tap after its guard time; the tools' features mount after their delay
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        plus.performClick();
        View tool = null;
        for (int i = 0; i < 300 && tool == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            tool = ChatFeatureSetTest.findText(activity.getWindow().getDecorView(), title);
        }
        assertNotNull(tool);
        // the tool grid takes no tap within 500 ms (wall clock) of the last one it took, the one of a test before included
        Thread.sleep(500);
        while (!(tool.getParent() instanceof AdapterView)) {
            tool = (View) tool.getParent();
        }
        AdapterView<?> grid = (AdapterView<?>) tool.getParent();
        int position = grid.getPositionForView(tool);
        grid.performItemClick(tool, position, grid.getItemIdAtPosition(position));
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(started);
        return started;
    }
}
