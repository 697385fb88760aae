/*
 * Checks that fallbackToSingleProcess switches the command line to single process and resets the
 * render stats, and that a second call changes nothing.
 */
package org.chromium.base.process_launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.chromium.base.CommandLine;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MultiProcessStatsTest {

    @Test
    public void renderFallsBackToSingleProcessOnce() {
        CommandLine cl = CommandLine.getInstance();
        cl.appendSwitch("webview-sandboxed-renderer");
        MultiProcessStats.Stats render = MultiProcessStats.stats(0);
        // Marks multi-process mode as obtained, so the reset to 0 below is visible.
        render.mMulProcModeGot = 1;
        MultiProcessStats.setActivityRenderStats(render);

        MultiProcessStats.fallbackToSingleProcess(0);

        assertTrue(cl.hasSwitch("single-process"));
        assertFalse(cl.hasSwitch("webview-sandboxed-renderer"));
        assertEquals(0, render.mMulProcModeGot);
        assertEquals(0, render.mRealProcMode);
        // No reason was set before the fallback: reason 2 ("fallback") is recorded.
        assertEquals(2, render.mWhyGotThisMode);

        render.mMulProcModeGot = 1;
        MultiProcessStats.fallbackToSingleProcess(0);
        // The field set back to 1 stays 1, so the fallback acts only the first time.
        assertEquals("a second fallback changes nothing", 1, render.mMulProcModeGot);
    }
}
