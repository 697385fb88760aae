package com.taobao.message.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.taobao.message.DataSdkTestSupport;
import com.taobao.message.privacy.fragment.BlockListFragment;

import mtopsdk.mtop.intf.MtopAnswers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import message.taobao.com.biz_tb_logic.R;

@RunWith(RobolectricTestRunner.class)
public class BlackListActivityTest {

    @Test
    public void theBlackListUrlShowsTheListAndAFailedFetchDropsTheMask() throws Exception {
        // the account's relations as the messaging start of a login joins them
        DataSdkTestSupport.login("lily");
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://links.example/n/im/blacklist.html"));
        BlackListActivity activity = Robolectric.buildActivity(BlackListActivity.class, intent).setup().get();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof BlockListFragment);
        // the gateway reaches no server: the fetch fails and the loading mask goes
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, activity.findViewById(R.id.blockProgressLayout).getVisibility());
    }

    @Test
    public void aBlockedUserWithoutANickShowsByTheDisplayName() throws Exception {
        DataSdkTestSupport.login("mona");
        MtopAnswers.set("mtop.taobao.amp.im.getBlackUser", "1.0",
                "{\"data\":{\"hasMore\":false,\"list\":[{\"userId\":\"2001\",\"displayName\":\"Nina's shop\",\"nick\":\"\"}]}}");
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://links.example/n/im/blacklist.html"));
            BlackListActivity activity = Robolectric.buildActivity(BlackListActivity.class, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            ListView list = activity.findViewById(R.id.blockList);
            assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
            View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
            assertEquals("Nina's shop", ((TextView) row.findViewById(R.id.block_item_nick)).getText().toString());
        } finally {
            MtopAnswers.clear();
        }
    }

    @Test
    public void aPullUpThatFailsLetsTheNextPullLoadThePage() throws Exception {
        DataSdkTestSupport.login("nora");
        MtopAnswers.set("mtop.taobao.amp.im.getBlackUser", "1.0",
                "{\"data\":{\"hasMore\":true,\"list\":[{\"userId\":\"2001\",\"displayName\":\"Nina's shop\"}]}}");
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://links.example/n/im/blacklist.html"));
            BlackListActivity activity = Robolectric.buildActivity(BlackListActivity.class, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            ListView list = activity.findViewById(R.id.blockList);
            // page 2 fails (no answer), then comes with a second member on the next pull
            MtopAnswers.set("mtop.taobao.amp.im.getBlackUser", "1.0", null);
            pullUp(list);
            MtopAnswers.set("mtop.taobao.amp.im.getBlackUser", "1.0",
                    "{\"data\":{\"hasMore\":false,\"list\":[{\"userId\":\"2002\",\"displayName\":\"Otto\"}]}}");
            pullUp(list);
            assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        } finally {
            MtopAnswers.clear();
        }
    }

    private static void pullUp(ListView list) {
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 600, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, 100, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 100, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
