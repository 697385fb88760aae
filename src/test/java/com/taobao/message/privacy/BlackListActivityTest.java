/*
 * Robolectric tests that open the blacklist activity from its view link after logging an account
 * in through DataSdkTestSupport, with MtopAnswers scripting the getBlackUser gateway answers. A
 * canned answer goes through the fragment's list adapter into ListView rows, which rows() counts
 * without headers and footers. The fetch runs off the main thread, so waitUntil pumps the main
 * looper while it polls a condition. pullUp fakes an upward drag and waits for the footer to
 * close. MtopAnswers is shared static state, so each test that sets an answer clears it in a
 * finally block.
 */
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

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import message.taobao.com.biz_tb_logic.R;

@RunWith(RobolectricTestRunner.class)
public class BlackListActivityTest {

    /**
     * No answer is set here, so the gateway call fails and only the loading mask's reaction is
     * checked.
     */
    @Test
    public void theBlackListUrlShowsTheListAndAFailedFetchDropsTheMask() throws Exception {
        // the account's relations as the messaging start of a login joins them
        DataSdkTestSupport.login("lily");
        // The view intent carries the blacklist link; it is the link that selects this activity's
        // list page.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://links.example/n/im/blacklist.html"));
        BlackListActivity activity = Robolectric.buildActivity(BlackListActivity.class, intent).setup().get();
        // The activity must host a BlockListFragment in fragment_container before any list view
        // lookup below makes sense.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof BlockListFragment);
        // the gateway reaches no server: the fetch fails and the loading mask goes
        View mask = activity.findViewById(R.id.blockProgressLayout);
        // waitUntil gives up after about three seconds without failing, so the assertion that
        // follows is what actually checks the mask.
        waitUntil(() -> mask.getVisibility() == View.GONE);
        assertEquals(View.GONE, mask.getVisibility());
    }

    @Test
    public void aBlockedUserWithoutANickShowsByTheDisplayName() throws Exception {
        DataSdkTestSupport.login("mona");
        // The single entry has an empty nick, so the row has to fall back to its displayName.
        MtopAnswers.set("mtop.taobao.amp.im.getBlackUser", "1.0",
                "{\"data\":{\"hasMore\":false,\"list\":[{\"userId\":\"2001\",\"displayName\":\"Nina's shop\",\"nick\":\"\"}]}}");
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://links.example/n/im/blacklist.html"));
            BlackListActivity activity = Robolectric.buildActivity(BlackListActivity.class, intent).setup().get();
            ListView list = activity.findViewById(R.id.blockList);
            waitUntil(() -> rows(list) == 1);
            assertEquals(1, rows(list));
            // Position getHeaderViewsCount() is the first data row; a null convertView makes the
            // adapter build a fresh row to read.
            View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
            assertEquals("Nina's shop", ((TextView) row.findViewById(R.id.block_item_nick)).getText().toString());
        } finally {
            // Cleared in finally so the canned answer cannot reach later tests in the same JVM.
            MtopAnswers.clear();
        }
    }

    @Test
    public void aPullUpThatFailsLetsTheNextPullLoadThePage() throws Exception {
        DataSdkTestSupport.login("nora");
        // hasMore true on page one is what lets a pull-up request another page.
        MtopAnswers.set("mtop.taobao.amp.im.getBlackUser", "1.0",
                "{\"data\":{\"hasMore\":true,\"list\":[{\"userId\":\"2001\",\"displayName\":\"Nina's shop\"}]}}");
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://links.example/n/im/blacklist.html"));
            BlackListActivity activity = Robolectric.buildActivity(BlackListActivity.class, intent).setup().get();
            ListView list = activity.findViewById(R.id.blockList);
            waitUntil(() -> rows(list) == 1);
            // page 2 fails (no answer), then comes with a second member on the next pull
            MtopAnswers.set("mtop.taobao.amp.im.getBlackUser", "1.0", null);
            pullUp(list);
            MtopAnswers.set("mtop.taobao.amp.im.getBlackUser", "1.0",
                    "{\"data\":{\"hasMore\":false,\"list\":[{\"userId\":\"2002\",\"displayName\":\"Otto\"}]}}");
            // The second pull must ask for page two again; if the failed load had moved the page
            // on or kept loading blocked, the count would stay at one.
            pullUp(list);
            // One row from page one plus one from the retried page two gives 2.
            assertEquals(2, rows(list));
        } finally {
            MtopAnswers.clear();
        }
    }

    /**
     * Data rows only: for example, an adapter count of 3 with one header and one footer gives 1.
     */
    private static int rows(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The page is asked for on the gateway's thread: the main looper runs until its answer is in. */
    private static void waitUntil(BooleanSupplier done) throws InterruptedException {
        // Idling once before the first check runs work that is already posted, so a condition that
        // is already met costs no sleep.
        shadowOf(Looper.getMainLooper()).idle();
        // At most 300 rounds of 10 ms, about three seconds. The loop ends early once done holds.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Pulls the list up past its end and waits until the load it starts closes the footer again. */
    private static void pullUp(ListView list) throws InterruptedException {
        // All three events share one timestamp, so the drag has no duration.
        long now = SystemClock.uptimeMillis();
        // Down at y=600, then a move to y=100: a 500-pixel upward drag past the list's end, closed
        // by the up event.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 600, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, 100, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 100, 0));
        // The last adapter position is read as the footer TextView. Its min height going back to 0
        // marks the end of the load the pull started.
        TextView footer = (TextView) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        waitUntil(() -> footer.getMinHeight() == 0);
    }
}
