/*
 * Runs one header refresh of CoPullToRefreshView on the Robolectric main looper, with a listener
 * that records which pull callback fires. setHeaderRefreshing starts the refresh and
 * setHeaderRefreshComplete hands over a result text. Virtual time is then moved forward in two
 * steps. The first step checks the result text while it is on screen, and the second checks the
 * closed state after it.
 */
package com.taobao.qui.component.refresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.taobao.qui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CoPullToRefreshViewTest {

    @Test
    public void headerRefreshShowsItsResultBeforeItCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CoPullToRefreshView view = new CoPullToRefreshView(activity, null);
        view.addView(new TextView(activity));
        activity.setContentView(view);
        List<String> calls = new ArrayList<>();
        view.setOnRefreshListener(new CoPullToRefreshView.OnRefreshListener() {
            @Override
            public void onPullDown() {
                calls.add("down");
            }

            @Override
            public void onPullUp() {
                calls.add("up");
            }
        });

        // Starting the header refresh must call onPullDown at once, with no looper idling, so
        // calls holds exactly the one "down" entry.
        view.setHeaderRefreshing();
        assertTrue(view.isRefreshing());
        assertEquals(Arrays.asList("down"), calls);

        view.setHeaderRefreshComplete("已更新 3 条");
        // the loading stays at least 300 ms, then the result shows for 600 ms
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        // The result text at 400 ms falls inside the 300 to 900 ms window in which it is shown.
        TextView result = view.findViewById(R.id.ripple_text);
        assertEquals(View.VISIBLE, result.getVisibility());
        assertEquals("已更新 3 条", result.getText().toString());

        // This brings the total to 400 + 1000 = 1400 ms of virtual time, past the 300 + 600 = 900
        // ms the close needs, so the view is no longer refreshing and the result text is hidden
        // again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertFalse(view.isRefreshing());
        assertEquals(0, view.getPtrIndicator().c());
        assertEquals(View.GONE, result.getVisibility());
    }
}
