/*
 * Checks the analyzer screen. The screen hosts the trouble-finder fragment in its container, hides
 * the action bar and adds top padding below the status bar. The fragment's first child holds one
 * text row for each container check. The second test recreates the activity and checks that the
 * fragment is not shown twice.
 */
package com.alibaba.triver.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TriverAnalyzerActivityTest {

    @Test
    public void showsTheTroubleFinderPageBelowTheStatusBarWithoutActionBar() {
        // the analyzer float ball starts the screen with a plain intent
        TriverAnalyzerActivity screen = Robolectric.buildActivity(TriverAnalyzerActivity.class).setup().get();

        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.container) instanceof TroubleFinderFragment);
        assertFalse(screen.getSupportActionBar().isShowing());
        // A positive top padding is the room left for the status bar.
        assertTrue(screen.findViewById(R.id.container).getPaddingTop() > 0);

        // the page lists the result of each of the container's checks
        ViewGroup rows = (ViewGroup) ((ViewGroup) screen.getSupportFragmentManager()
                .findFragmentById(R.id.container).getView()).getChildAt(0);
        // There are 28 check rows, and the first one is for ar-camera.
        assertEquals(28, rows.getChildCount());
        assertTrue(((TextView) rows.getChildAt(0)).getText().toString().startsWith("ar-camera"));
        // the app's start sets TLog up, so both of its checks pass
        assertEquals("tlogSDK  SUCCESS", ((TextView) rows.getChildAt(19)).getText().toString());
        assertEquals("tlogSDK  SUCCESS", ((TextView) rows.getChildAt(20)).getText().toString());
    }

    @Test
    public void aRecreatedScreenShowsTheTroubleFinderPageOnce() {
        TriverAnalyzerActivity screen = Robolectric.buildActivity(TriverAnalyzerActivity.class).setup().recreate().get();

        // After recreation the restored fragment must be the only child view in the container.
        assertEquals(1, ((ViewGroup) screen.findViewById(R.id.container)).getChildCount());
    }
}
