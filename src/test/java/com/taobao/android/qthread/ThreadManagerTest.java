/*
 * Exercises the ThreadManager singleton. One test posts 30 runnables, spread over three group
 * names with alternating flags, and waits on a latch until all of them have run. The other test
 * checks the names submitRunnable returns when the same name is submitted with its last flag true
 * and then false.
 */
package com.taobao.android.qthread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class ThreadManagerTest {

    @Test
    public void postedRunnablesRunOnPoolThreads() throws Exception {
        int n = 30;
        CountDownLatch latch = new CountDownLatch(n);
        AtomicInteger ran = new AtomicInteger();
        for (int i = 0; i < n; i++) {
            // The group is g0, g1 or g2 from i % 3, and the third argument is true for even i; for
            // example, i = 4 posts to "g1" with true.
            ThreadManager.getInstance().postTask("g" + (i % 3), false, i % 2 == 0, () -> {
                ran.incrementAndGet();
                latch.countDown();
            });
        }
        // The latch gets up to 10 seconds to reach zero, and the counter then has to show all 30
        // runs.
        assertTrue(latch.await(10, TimeUnit.SECONDS));
        assertEquals(n, ran.get());
    }

    @Test
    public void submitRunnableKeepsStoppableNameAndSuffixesOthers() throws Exception {
        CountDownLatch latch = new CountDownLatch(2);
        String kept = ThreadManager.getInstance().submitRunnable(latch::countDown, "load", "grp", true);
        String other = ThreadManager.getInstance().submitRunnable(latch::countDown, "load", "grp", false);
        // With the flag true, the given name "load" is returned unchanged; with false, the
        // returned name is "load-" followed by a suffix.
        assertEquals("load", kept);
        assertTrue(other.startsWith("load-"));
        assertTrue(latch.await(10, TimeUnit.SECONDS));
    }
}
