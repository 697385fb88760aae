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
 * The messaging clock as the messaging start hands it to the data SDK (TaoTimeProvider): the start
 * asks the gateway's time api once; the clock is synced only by that answer, and then reads the
 * server's time.
 */
@RunWith(RobolectricTestRunner.class)
public class AmpTimeStampManagerTest {

    @Test
    public void theServersAnswerToTheStartSyncsTheClockToItsTime() throws Exception {
        // the server's clock is ten seconds ahead of the device's
        MtopAnswers.set(AmpTimeStampManager.API_NAME, AmpTimeStampManager.API_VERSION,
                "{\"data\":{\"t\":\"" + (System.currentTimeMillis() + 10_000) + "\"}}");
        try {
            startMessaging();
            for (int i = 0; i < 200 && !TimeStamp.isSyncTimeFinished(); i++) {
                Thread.sleep(10);
            }
            assertTrue(TimeStamp.isSyncTimeFinished());
            long ahead = TimeStamp.getCurrentTimeStamp() - System.currentTimeMillis();
            assertTrue("ahead " + ahead, ahead > 8_000 && ahead < 12_000);
        } finally {
            MtopAnswers.clear();
        }
    }

    static void startMessaging() throws InterruptedException {
        for (int i = 0; i < 100 && !LoginStatusBroadcastReceiver.getInstance().getEnabled(); i++) {
            Thread.sleep(50);
        }
        Login.loginWithAccount("dave");
        for (int i = 0; i < 200 && ConfigManager.getInstance().getTimeProvider() == null; i++) {
            Thread.sleep(10);
        }
        assertNotNull(ConfigManager.getInstance().getTimeProvider());
    }
}
