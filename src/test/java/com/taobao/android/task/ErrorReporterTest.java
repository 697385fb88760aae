/*
 * Reports one IllegalStateException through ErrorReporter.report and checks, through ShadowLog,
 * that exactly one entry was logged under the BizErrorReporter tag carrying that same throwable.
 */
package com.taobao.android.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

/**
 * ErrorReporter in the started app: a reported throwable reaches the business error reporter.
 */
@RunWith(RobolectricTestRunner.class)
public class ErrorReporterTest {

    @Test
    public void aReportedThrowableIsSent() {
        IllegalStateException error = new IllegalStateException("task failed");
        ErrorReporter.report(error);

        List<ShadowLog.LogItem> sent = ShadowLog.getLogsForTag("BizErrorReporter");
        assertEquals(1, sent.size());
        // assertSame checks identity, so the logged throwable must be the reported instance, not a
        // wrapper or copy.
        assertSame(error, sent.get(0).throwable);
    }
}
