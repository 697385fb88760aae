/*
 * Checks that a chat-goods link resolves to ChatGoodsListActivity, then launches that activity for
 * target g1 after joining user 4001's data SDK for im_cc. The conversation has no shared goods, so
 * the test polls until the empty layout becomes visible. It then checks that the list view is gone
 * and that the activity has not finished.
 */
package com.taobao.message.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.taobao.message.DataSdkTestSupport;
import com.taobao.message.init.provider.TaoIdentifierProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The chat goods page, opened by the group chat bar's link: it lists the goods shared in the
 * conversation from the account's message store, and with none shows its empty view.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatGoodsListActivityTest {

    private static final String USER = "4001";

    /**
     * Runs before each test so the current identifier and the data SDK exist before the activity
     * starts.
     */
    @Before
    public void setUp() {
        TaoIdentifierProvider.setIdentifier("", USER);
        DataSdkTestSupport.join(USER, "im_cc");
    }

    @Test
    public void aConversationWithoutSharedGoodsShowsTheEmptyView() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://tb.cn/n/im/chatitem.html?targetId=g1"));
        // resolveActivity matches the intent filters declared in the manifest, so this checks that
        // the link is routed to this page.
        assertEquals(ChatGoodsListActivity.class.getName(), app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);

        ChatGoodsListActivity activity = Robolectric.buildActivity(ChatGoodsListActivity.class, intent).setup().get();
        View empty = activity.findViewById(message.taobao.com.biz_tb_logic.R.id.msgcenter_group_empty_layout);
        // Up to 300 rounds of a 10 ms sleep plus main-looper idling, about three seconds, since
        // the empty view is expected to become visible only some time after setup.
        for (int i = 0; i < 300 && empty.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(View.GONE, activity.findViewById(message.taobao.com.biz_tb_logic.R.id.listview).getVisibility());
        assertFalse(activity.isFinishing());
    }
}
