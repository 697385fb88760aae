/*
 * Registers a sync callback, logs in, and waits for the login's sync of the account with type set
 * [imMsg]. It then waits out the sync SDK's one-second window, adds an ACCS channel listener and
 * sends a connect broadcast. Both the channel notice and a second sync begin are expected. Events
 * reach the test thread through blocking queues, so each wait has a bound.
 */
package com.taobao.message.launcher.init.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.taobao.accs.base.TaoBaseService;
import com.taobao.message.DataSdkTestSupport;
import com.taobao.message.kit.util.AccsCallBack;
import com.taobao.message.kit.util.AccsCallbackManager;
import com.taobao.message.sync_sdk.MessageSyncFacade;
import com.taobao.message.sync_sdk.SyncCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * After a login from the app's start, the messaging start has registered the accs connect receiver:
 * a connect broadcast starts a sync of the signed-in account and is told to the message channels.
 */
@RunWith(RobolectricTestRunner.class)
public class AccsConnectBroadcastReceiverTest {

    @Test
    public void connectingStartsASyncOfTheAccountAndTellsTheChannels() throws Exception {
        // Sync callbacks may come from another thread, so a blocking queue carries them over and
        // poll timeouts bound the waits.
        final BlockingQueue<String> begun = new LinkedBlockingQueue<>();
        SyncCallback callback = new SyncCallback() {
            @Override
            public void onSyncBegin(int namespace, int accountType, String accountId, Set<String> types) {
                // Each entry is "accountId [types]", built with Set.toString, so a single imMsg
                // type reads "[imMsg]".
                begun.add(accountId + " " + types);
            }

            @Override
            public void onSyncPageFinish(int namespace, int accountType, String accountId, Set<SyncData> data) {
            }

            @Override
            public void onSyncFinish(int namespace, int accountType, String accountId, Set<SyncData> data) {
            }
        };
        // The callback is registered before login so the login's first sync begin is not missed.
        MessageSyncFacade.getInstance().registerSyncCallback(callback);
        String userId = DataSdkTestSupport.login("accsuser");
        // the messaging start syncs the account once its rebase is done; the sync SDK takes no
        // second sync within a second of it
        String first = null;
        // Up to 1500 rounds, each idling the main looper and then waiting up to 10 ms for a begin,
        // which is roughly 15 seconds at most.
        for (int i = 0; i < 1500 && first == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            first = begun.poll(10, TimeUnit.MILLISECONDS);
        }
        assertEquals(userId + " [imMsg]", first);
        // Keeps the looper running for 1100 ms, just past the one second in which a second sync is
        // refused, so the connect-triggered sync is not dropped.
        long waitUntil = System.currentTimeMillis() + 1100;
        while (System.currentTimeMillis() < waitUntil) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        final BlockingQueue<AccsCallBack.ConnectInfo> told = new LinkedBlockingQueue<>();
        AccsCallbackManager.getInstance().addAccsCallBack(new AccsCallBack() {
            @Override
            public void onConnectChange(ConnectInfo connectInfo) {
                told.add(connectInfo);
            }
        });

        TaoBaseService.ConnectInfo info = new TaoBaseService.ConnectInfo();
        info.host = "accs.local";
        info.connected = true;
        // The broadcast carries the accs library's ConnectInfo, while the channels receive
        // AccsCallBack.ConnectInfo, so the checks below confirm the host and connected flag were
        // carried across.
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent("com.taobao.accs.intent.action.CONNECTINFO").putExtra("connect_info", info));
        shadowOf(Looper.getMainLooper()).idle();

        AccsCallBack.ConnectInfo channelInfo = told.poll(5, TimeUnit.SECONDS);
        assertEquals("accs.local", channelInfo.host);
        assertTrue(channelInfo.connected);
        // A second begin for the same account shows the connect started a fresh sync. This wait is
        // bounded at 15 seconds.
        assertEquals(userId + " [imMsg]", begun.poll(15, TimeUnit.SECONDS));
        MessageSyncFacade.getInstance().unRegisterSyncCallback(callback);
    }
}
