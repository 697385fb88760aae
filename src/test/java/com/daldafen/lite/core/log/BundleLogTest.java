/*
 * Waits up to about 4 seconds for TLogInitializer to reach init state 2, then logs one debug line
 * and one warning under a test tag. ShadowLog must show only the warning.
 */
package com.daldafen.lite.core.log;

import static org.junit.Assert.assertEquals;

import com.taobao.tao.log.TLog;
import com.taobao.tao.log.TLogInitializer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BundleLogTest {

    @Test
    public void theLogBundleSetsTLogUpAtStartToWriteWarningsAndAbove() throws Exception {
        // core_log runs at start point 1 (after core_push), on the launcher's tasks
        for (int i = 0; i < 200 && TLogInitializer.getInstance().getInitState() != 2; i++) {
            Thread.sleep(20);
        }
        // Fails here if start-up never reached state 2 within the polling.
        assertEquals(2, TLogInitializer.getInstance().getInitState());
        TLog.logd("BundleLogTest", "a debug line");
        TLog.logw("BundleLogTest", "a warning");
        List<ShadowLog.LogItem> lines = ShadowLog.getLogsForTag("BundleLogTest");
        // Only one of the two lines reaches the log; the debug line is dropped.
        assertEquals(1, lines.size());
        assertEquals("a warning", lines.get(0).msg);
    }
}
