/*
 * Checks NetworkStatusChangedReceiver as it is registered for connectivity broadcasts. For each
 * broadcast it re-reads the active network into NetworkStatusProvider's static status and id, then
 * calls the provider's listeners. The test feeds it no network first and then an LTE mobile
 * network, and expects two listener calls.
 */
package com.alibaba.sharkupload.core.netstatus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.alibaba.anynetwork.AnyNetworkManager;
import com.alibaba.anynetwork.config.ANConfig;
import com.alibaba.anynetwork.log.IANLog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The connectivity receiver as the upload service registers it: each broadcast re-reads the
 * network and tells the listeners.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkStatusChangedReceiverTest {

    @Test
    public void connectivityBroadcastRefreshesStatusAndNotifies() {
        Context context = RuntimeEnvironment.getApplication();
        // the upload library logs through the network config that its host installs
        ANConfig config = new ANConfig();
        // Every method of this log does nothing; the test only needs a logger installed, not its
        // output.
        config.setLog(new IANLog() {
            @Override public void v(String tag, String message) { }
            @Override public void d(String tag, String message) { }
            @Override public void i(String tag, String message) { }
            @Override public void w(String tag, String message) { }
            @Override public void e(String tag, String message) { }
            @Override public void e(String tag, String message, Throwable throwable) { }
            @Override public void w(String tag, String message, Throwable throwable) { }
        });
        // The global config is set before the receiver is registered, so the first broadcast
        // already finds a logger.
        AnyNetworkManager.setGlobalConfig(config);
        context.registerReceiver(new NetworkStatusChangedReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        // A one-element array serves as the counter, because the lambda can only capture an
        // effectively final variable.
        final int[] calls = {0};
        NetworkStatusChangedReceiver.NetworkStatusChangedListener listener = () -> calls[0]++;
        NetworkStatusProvider.addListener(listener);
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        try {
            shadowOf(cm).setActiveNetworkInfo(null);
            // The broadcast is delivered through the main looper, so the looper is drained before
            // the provider's state is read.
            context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            shadowOf(Looper.getMainLooper()).idle();
            // With no active network, the status becomes STATUS_NONET and the network id becomes
            // the fixed "UPLOAD_NO_NET_ID".
            assertEquals(NetworkStatusProvider.NetworkStatus.STATUS_NONET, NetworkStatusProvider.getNetworkStatus());
            assertEquals("UPLOAD_NO_NET_ID", NetworkStatusProvider.getNetworkId());

            NetworkInfo lte = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_MOBILE, 13 /* LTE */, true, NetworkInfo.State.CONNECTED);
            shadowOf(cm).setActiveNetworkInfo(lte);
            context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            shadowOf(Looper.getMainLooper()).idle();
            // A connected mobile network with subtype 13 is reported as STATUS_4G. The count of 2
            // means one listener call per broadcast.
            assertEquals(NetworkStatusProvider.NetworkStatus.STATUS_4G, NetworkStatusProvider.getNetworkStatus());
            assertEquals(2, calls[0]);
        } finally {
            // The provider's listener list is static, so the listener is removed even when an
            // assertion fails, to keep it from counting in other tests.
            NetworkStatusProvider.removeListener(listener);
        }
    }
}
