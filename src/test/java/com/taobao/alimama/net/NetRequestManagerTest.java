/*
 * Exercises NetRequestManager with MtopRequestTask requests whose replies come from canned
 * MtopAnswers keyed by API name and version. When no answer is set, a call ends in a network
 * error. Each callback appends a line to the shared events list, and waitForEvents polls until
 * enough lines exist, because results arrive asynchronously. The tests check success, temporary or
 * final failure depending on the retry policy, and what cancel reports for a task waiting to
 * retry. tearDown clears the answers so one test's replies do not carry into the next.
 */
package com.taobao.alimama.net;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.taobao.alimama.net.core.future.NetFuture;
import com.taobao.alimama.net.core.state.NetRequestRetryPolicy;
import com.taobao.alimama.net.core.task.MtopRequestTask;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.intf.MtopAnswers;

@RunWith(RobolectricTestRunner.class)
public class NetRequestManagerTest {

    /**
     * API_NAME and VERSION match the pair given to MtopAnswers.set, which is how the canned reply
     * reaches this request.
     */
    public static class AdRequest implements IMTOPDataObject {
        public String API_NAME = "mtop.alimama.test.ad";
        public String VERSION = "1.0";
        public String pid = "p1";
    }

    /**
     * The JSON answer is turned into this class, which is passed as the last MtopRequestTask
     * argument, so name receives banner.
     */
    public static class AdResponse {
        public String name;
    }

    private final List<String> events = new ArrayList<>();

    /**
     * Each event is the outcome kind plus retCode, and for success also the parsed name, so one
     * assertEquals checks kind and code together.
     */
    private final NetRequestCallback callback = new NetRequestCallback() {
        @Override
        public void onSuccess(String retCode, Object data) {
            events.add("success " + retCode + " " + ((AdResponse) data).name);
        }

        @Override
        public void onTempFailed(String retCode, String retMessage) {
            events.add("temp " + retCode);
        }

        @Override
        public void onFinalFailed(String retCode, String retMessage) {
            events.add("final " + retCode);
        }
    };

    @After
    public void tearDown() {
        MtopAnswers.clear();
    }

    private NetFuture send(NetRequestRetryPolicy policy) {
        MtopRequestTask task = new MtopRequestTask(null, policy, new AdRequest(), null, AdResponse.class);
        NetFuture future = NetRequestManager.getInstance().sendRequest(task);
        future.setCallback(callback);
        return future;
    }

    /**
     * Tries up to 100 rounds of 20 ms, about two seconds, idling the main looper each round so
     * callbacks posted there run. It stops early once count events exist and does not fail on
     * timeout; the assertion that follows does.
     */
    private void waitForEvents(int count) throws InterruptedException {
        for (int i = 0; i < 100 && events.size() < count; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void answeredCallSucceedsAndNetworkErrorsWaitForRetry() throws Exception {
        MtopAnswers.set("mtop.alimama.test.ad", "1.0", "{\"name\":\"banner\"}");
        send(NetRequestRetryPolicy.NONE);
        waitForEvents(1);
        assertEquals("success SUCCESS banner", events.get(0));

        // no server: a network error is retried under a retry policy, final without one
        MtopAnswers.clear();
        // Under THREE_TIMES the network error comes through onTempFailed, and the future is kept
        // for its retry.
        NetFuture retried = send(NetRequestRetryPolicy.THREE_TIMES);
        waitForEvents(2);
        assertEquals("temp ANDROID_SYS_NETWORK_ERROR", events.get(1));
        // With NONE the same error goes straight to onFinalFailed.
        send(NetRequestRetryPolicy.NONE);
        waitForEvents(3);
        assertEquals("final ANDROID_SYS_NETWORK_ERROR", events.get(2));

        // a task waiting for its retry is cancelled at once
        retried.cancel();
        // The event is read right after cancel with no polling, so the cancel callback is
        // delivered on this thread.
        assertEquals("final ERROR_BE_CANCELED", events.get(3));
    }

    @Test
    public void aWaitingRequestWithoutCallbackIsCancelledQuietly() throws Exception {
        // This task never gets a callback, so its temporary failure leaves no event; only the
        // second request's failure shows up at index 0.
        MtopRequestTask quiet = new MtopRequestTask(null, NetRequestRetryPolicy.THREE_TIMES, new AdRequest(), null, AdResponse.class);
        NetFuture quietFuture = NetRequestManager.getInstance().sendRequest(quiet);
        NetFuture heard = send(NetRequestRetryPolicy.THREE_TIMES);
        waitForEvents(1);
        assertEquals("temp ANDROID_SYS_NETWORK_ERROR", events.get(0));

        quietFuture.cancel();
        // Cancelling the future without a callback adds nothing to events.
        assertEquals(1, events.size());
        heard.cancel();
        // The future that has a callback still reports its cancellation.
        assertEquals("final ERROR_BE_CANCELED", events.get(1));
    }
}
