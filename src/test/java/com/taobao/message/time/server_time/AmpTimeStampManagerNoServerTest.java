package com.taobao.message.time.server_time;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.daldafen.lite.module.account.business.sdk.status.LoginStatusBroadcastReceiver;
import com.taobao.login4android.Login;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.util.TimeStamp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import mtopsdk.mtop.intf.MtopAnswers;

/**
 * The messaging clock with no server to answer the start's one ask of the gateway's time api: it
 * stays unsynced on the device's time, and later reads ask no more. (A JVM of its own: one start.)
 */
@RunWith(RobolectricTestRunner.class)
public class AmpTimeStampManagerNoServerTest {

    @Test
    public void theStartsOneUnansweredAskLeavesTheClockUnsynced() throws Exception {
        AmpTimeStampManagerTest.startMessaging();

        // no server answers the start's ask (made at the first read): the clock stays unsynced
        TimeStamp.getCurrentTimeStamp();
        Thread.sleep(300);
        assertFalse(TimeStamp.isSyncTimeFinished());

        // reads ask no more: a server answering later leaves the clock on the device's time
        MtopAnswers.set(AmpTimeStampManager.API_NAME, AmpTimeStampManager.API_VERSION,
                "{\"data\":{\"t\":\"" + (System.currentTimeMillis() + 10_000) + "\"}}");
        try {
            for (int i = 0; i < 30; i++) {
                TimeStamp.getCurrentTimeStamp();
                Thread.sleep(10);
            }
            assertFalse(TimeStamp.isSyncTimeFinished());
            assertTrue(Math.abs(TimeStamp.getCurrentTimeStamp() - System.currentTimeMillis()) < 2_000);
        } finally {
            MtopAnswers.clear();
        }
    }
}
