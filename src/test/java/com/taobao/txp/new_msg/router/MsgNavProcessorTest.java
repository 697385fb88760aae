package com.taobao.txp.new_msg.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The message pages' route that BundleMsg hands Nav: the web chat page with its six parameters opens
 * the app's native chat page, the target taking the Taobao site prefix.
 */
@RunWith(RobolectricTestRunner.class)
public class MsgNavProcessorTest {

    @Test
    public void webChatPageOpensTheNativeChatPage() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://market.m.taobao.com/app/tb-chatting/tbms-chat/pages/index"
                + "?entityType=U&targetType=3&cvsType=1&datasourceType=im_cc&bizType=11001&targetId=bob"));

        assertFalse(new MsgNavProcessor().hook(app, intent));

        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals("http://tb.cn/n/im/dynamic/chat.html?entityType=U&targetType=3&cvsType=1&datasourceType=im_cc"
                + "&bizType=11001&targetId=cntaobaobob", next.getDataString());
        assertEquals(app.getPackageName(), next.getPackage());
    }
}
