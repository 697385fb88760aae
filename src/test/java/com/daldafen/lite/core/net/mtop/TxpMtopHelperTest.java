/*
 * Checks that a reply arriving before the timeout stops the timeout from producing a second
 * result. The private static handler of TxpMtopHelper is swapped by reflection for one on its own
 * thread, which holds back any message carrying an obj until the reply callback has run. The clock
 * then moves ten seconds ahead and the looper is drained, and exactly one callback must have
 * fired.
 */
package com.daldafen.lite.core.net.mtop;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

@RunWith(RobolectricTestRunner.class)
public class TxpMtopHelperTest {

    @Test
    public void replyThatComesFirstStopsTheTimeout() throws Exception {
        final List<UniError> errors = new CopyOnWriteArrayList<>();
        final CountDownLatch answered = new CountDownLatch(1);
        HandlerThread thread = new HandlerThread("txp_mtop_test");
        thread.start();
        // the timeout (posted with the data as token) is posted only once the reply has come
        Handler handler = new Handler(thread.getLooper()) {
            @Override
            public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
                // Only messages with an obj are held back; any others are sent at once.
                if (msg.obj != null) {
                    try {
                        // The wait is capped at one second, so the test cannot hang if no reply
                        // ever comes. An interrupt is ignored and the message is sent anyway.
                        answered.await(1, TimeUnit.SECONDS);
                    } catch (InterruptedException ignored) {
                    }
                }
                return super.sendMessageAtTime(msg, uptimeMillis);
            }
        };
        Field field = TxpMtopHelper.class.getDeclaredField("handler");
        field.setAccessible(true);
        // The old handler is kept so that finally can put back the shared static value for other
        // tests.
        Object old = field.get(null);
        field.set(null, handler);
        try {
            // The request runs on its own thread, so the held-back post blocks that thread and not
            // the test.
            Thread caller = new Thread(() -> new TxpMtopHelper().request(RuntimeEnvironment.getApplication(),
                    new IMTOPDataObject() {
                    }, BaseOutDo.class, (data, error) -> {
                        errors.add(error);
                        answered.countDown();
                    }));
            caller.start();
            // Once join returns, the request call has finished, including any post it made to the
            // handler.
            caller.join();
            // Moves the clock far enough that delayed messages become due, and the next line runs
            // them.
            ShadowSystemClock.advanceBy(Duration.ofSeconds(10));
            shadowOf(thread.getLooper()).idle();
            // Only the reply may be reported; a timeout firing as well would make this 2.
            assertEquals(1, errors.size());
        } finally {
            // Restores the original handler and stops the test thread, even when an assertion
            // fails.
            field.set(null, old);
            thread.quit();
        }
    }
}
