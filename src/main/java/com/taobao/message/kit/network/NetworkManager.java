/*
 * Watches connectivity broadcasts and tells registered listeners whether the device has a network
 * and of which kind. init registers a broadcast receiver once. Each connectivity broadcast
 * refreshes the cached state in NetworkUtil, recomputes the type, and calls every listener with
 * hasNet set when the type is not NETWORK_NONE. Listeners live in a set guarded by its own lock,
 * so adding the same listener twice keeps a single entry.
 */
package com.taobao.message.kit.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;

import java.util.HashSet;
import java.util.Set;

public class NetworkManager {

    private static final String TAG = "NetworkManager";

    private static class NetworkManagerHolder {
        static NetworkManager instance = new NetworkManager();
    }

    public static NetworkManager getInstance() {
        return NetworkManagerHolder.instance;
    }

    /**
     * Set only after the receiver is registered, so later calls to init do nothing. No change is
     * reported until init has run.
     */
    private volatile boolean hasInit = false;

    public void init(Context context) {
        if (!hasInit) {
            IntentFilter ift = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);

            BroadcastReceiver receiver = new DataNetworkListener();
            context.registerReceiver(receiver, ift);
            hasInit = true;
        }
    }

    private final Set<INetworkChangeListener> networkChangeListenerSet = new HashSet<>(2);

    private ConnectivityManager mConnectionManager;

    private NetworkManager() {

    }

    public interface INetworkChangeListener {
        void onNetworkChanged(boolean hasNet, int netType);
    }

    public void addNetworkChangeListener(INetworkChangeListener dataNetworkChangeListener) {
        synchronized (networkChangeListenerSet) {
            networkChangeListenerSet.add(dataNetworkChangeListener);
        }
    }

    public void removeNetworkChangeListener(INetworkChangeListener dataNetworkChangeListener) {
        synchronized (networkChangeListenerSet) {
            networkChangeListenerSet.remove(dataNetworkChangeListener);
        }
    }

    private void notifyDataNetworkTypeChanged(final int networkType) {
        // Listeners are called on a copy of the set, so a listener that adds or removes itself
        // during the callback does not disturb the loop.
        Set<INetworkChangeListener> set = new HashSet<>(networkChangeListenerSet);

        for (INetworkChangeListener dataNetworkChangeListener : set) {
            dataNetworkChangeListener.onNetworkChanged(networkType != NetworkUtil.NETWORK_NONE, networkType);
        }
    }

    /**
     * Fetches the ConnectivityManager on first use and keeps it. The cache refresh goes through
     * NetworkUtil using the application context from Env.
     */
    private void searchActiveDataNetworkType() {
        if (mConnectionManager == null) {
            mConnectionManager = (ConnectivityManager) Env.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        }

        NetworkUtil.setNetworkStateCache(NetworkUtil.getNetworkState(Env.getApplication()));
    }

    private class DataNetworkListener extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {

                // Null intents and other actions are dropped. Any exception in this handler is
                // logged and not thrown back to the broadcast system.
                if (intent == null || !ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                    return;
                }

                searchActiveDataNetworkType();
                int type = NetworkUtil.getNetworkState(context);

                notifyDataNetworkTypeChanged(type);

            } catch (Throwable e) {
                MessageLog.e(TAG, e.getMessage());
            }
        }
    }

}
