/*
 * Keeps the last seen connection type and bandwidth and reports only changes to its
 * NetworkChangeListener. Connectivity broadcasts and, from API 23, NetworkChangeCallbacks become
 * tasks posted to a Handler on the creating thread's looper, so that work runs on one thread.
 * register and unregister add and remove both sources together. The NetworkStateObserver is bound
 * by init in the constructor and drives them through onForeground and onBackground. destroy ends
 * the observer and then stops listening.
 */
package org.chromium.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;

import org.chromium.base.ContextUtils;

/**
 * Watches the device's connectivity (the CONNECTIVITY_ACTION broadcast, and per-network callbacks
 * from API 23) and reports connection type and network changes to its listener, on the thread
 * that created it. Its NetworkStateObserver decides when it listens: registered while the app is
 * in the foreground.
 */
public class NetworkChangeNotifierAutoDetect extends BroadcastReceiver {
    /**
     * Connection type codes, stored in connectionType and passed unchanged to the listener. NONE
     * means no connected network. UNKNOWN means the type has no mapping or no network info was
     * found.
     */
    public static final int CONNECTION_UNKNOWN = 0;
    public static final int CONNECTION_ETHERNET = 1;
    public static final int CONNECTION_WIFI = 2;
    public static final int CONNECTION_2G = 3;
    public static final int CONNECTION_3G = 4;
    public static final int CONNECTION_4G = 5;
    public static final int CONNECTION_NONE = 6;
    public static final int CONNECTION_BLUETOOTH = 7;

    /** Receives what the detector sees. */
    public interface NetworkChangeListener {
        void onConnectionTypeChanged(int connectionType);

        void onMaxBandwidthChanged(int maxBandwidthMbps);

        void onNetworkConnect(long networkId, int connectionType);

        void onNetworkSoonToDisconnect(long networkId);

        void onNetworkDisconnect(long networkId);

        void purgeActiveNetworkList(long[] activeNetIds);
    }

    /** Tells the detector when to listen; the base listens always. */
    public abstract static class NetworkStateObserver {
        /**
         * Set by init from the detector's constructor; onForeground or onBackground before that
         * would use a null owner.
         */
        private NetworkChangeNotifierAutoDetect mOwner;

        protected void init(NetworkChangeNotifierAutoDetect owner) {
            mOwner = owner;
        }

        protected abstract void destroy();

        /**
         * register and unregister return early when already in the requested state, so repeated
         * foreground or background signals do nothing extra.
         */
        protected final void onForeground() {
            mOwner.register();
        }

        protected final void onBackground() {
            mOwner.unregister();
        }
    }

    /** Per-network callbacks; each event is handed to the detector's thread as a task. */
    final class NetworkChangeCallbacks extends ConnectivityManager.NetworkCallback {
        /**
         * Gives holders of this callbacks object, such as the tasks built with it, a path to the
         * detector.
         */
        final NetworkChangeNotifierAutoDetect owner = NetworkChangeNotifierAutoDetect.this;

        @Override
        public void onAvailable(Network network) {
            long networkId = getNetworkId(network);
            int type = connectionTypeOf(network);
            // The type is read here on the callback's thread and only the result is posted. A
            // network that is the active default gets a DelayedNetworkChangeTask flagged true; any
            // other gets a NetworkTypeChangeTask.
            boolean isDefault = network.equals(connectivityManager.getActiveNetwork());
            if (isDefault) {
                handler.post(new DelayedNetworkChangeTask(this, networkId, type, true));
            } else {
                handler.post(new NetworkTypeChangeTask(this, networkId, type));
            }
        }

        @Override
        public void onCapabilitiesChanged(Network network, NetworkCapabilities capabilities) {
            handler.post(new NetworkTypeChangeTask(this, getNetworkId(network), connectionTypeOf(network)));
        }

        @Override
        public void onLosing(Network network, int maxMsToLive) {
            handler.post(new NetworkBindTask(this, network));
        }

        @Override
        public void onLost(Network network) {
            handler.post(new NetworkHandleTask(this, getNetworkId(network)));
            // When no active network is left, a CONNECTION_NONE task follows the per-network task.
            // Both go to the same handler, so they run in that order.
            if (connectivityManager.getActiveNetwork() == null) {
                handler.post(new NetworkIntTask(this, CONNECTION_NONE));
            }
        }
    }

    final NetworkChangeListener listener;
    final Handler handler;
    final ConnectivityManager connectivityManager;
    private final NetworkStateObserver observer;
    /**
     * One CONNECTIVITY_ACTION filter, reused by every register.
     */
    private final IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
    private NetworkChangeCallbacks networkCallbacks;
    /**
     * Keeps registerReceiver and unregisterReceiver in matching pairs, since unregistering a
     * receiver that is not registered throws IllegalArgumentException.
     */
    boolean registered;
    /** Set when listening starts again: the state may have changed while it was off. */
    boolean pendingChange;
    /**
     * Tells the first register, whose state came from the constructor, apart from later ones after
     * a pause.
     */
    private boolean everRegistered;
    private int connectionType = CONNECTION_UNKNOWN;
    /**
     * Starts at -1 while the constructor sets only the type. So the first check on Wi-Fi reports a
     * bandwidth change from -1 to 1000 even though the type stays 2.
     */
    private int maxBandwidthMbps = -1;

    public NetworkChangeNotifierAutoDetect(NetworkChangeListener listener, NetworkStateObserver observer) {
        this.listener = listener;
        Looper looper = Looper.myLooper();
        // Looper.myLooper() is null on a thread without a looper, and then the tasks run on the
        // main thread.
        this.handler = new Handler(looper != null ? looper : Looper.getMainLooper());
        this.connectivityManager = (ConnectivityManager) ContextUtils.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Read without notifying the listener; NetworkChangeNotifier pushes this first value
        // itself.
        this.connectionType = currentConnectionType();
        this.observer = observer;
        // init comes after every field is set, so an observer that registers from init finds
        // handler and connectivityManager ready.
        observer.init(this);
    }

    public void register() {
        if (registered) return;
        ContextUtils.getApplicationContext().registerReceiver(this, intentFilter);
        // Per-network callbacks use getActiveNetwork and getNetworkHandle, both API 23; below that
        // only the broadcast is used.
        if (Build.VERSION.SDK_INT >= 23) {
            networkCallbacks = new NetworkChangeCallbacks();
            connectivityManager.registerNetworkCallback(new NetworkRequest.Builder().build(), networkCallbacks);
        }
        registered = true;
        // Only a later register queues a NetworkChangeCheckTask; the first relies on the type read
        // in the constructor.
        if (everRegistered) {
            pendingChange = true;
            handler.post(new NetworkChangeCheckTask(this));
        }
        everRegistered = true;
    }

    public void unregister() {
        if (!registered) return;
        // Reached only while registered, so the receiver is known to be registered here.
        ContextUtils.getApplicationContext().unregisterReceiver(this);
        if (networkCallbacks != null) {
            connectivityManager.unregisterNetworkCallback(networkCallbacks);
            // Cleared so the next register builds a new callbacks object instead of registering
            // this one again.
            networkCallbacks = null;
        }
        registered = false;
    }

    public void destroy() {
        // The observer is ended while the detector is still registered; unregister then removes
        // both sources, whatever state the observer left.
        observer.destroy();
        unregister();
    }

    public int getCurrentConnectionType() {
        return connectionType;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent's contents are not used; only a task is posted, so the work runs on the
        // handler's thread.
        handler.post(new NetworkChangeCheckTask(this));
    }

    /** Reports the connection type and bandwidth when they differ from the last ones seen. */
    void checkNetworkState() {
        // For Wi-Fi to LTE, type 2 becomes 5 and the listener hears 5. Then bandwidth 1000 becomes
        // 100 and it hears 100, type first.
        int newType = currentConnectionType();
        if (newType != connectionType) {
            connectionType = newType;
            listener.onConnectionTypeChanged(newType);
        }
        // Bandwidth comes from the type alone; moving from one 3G network to another reports
        // nothing.
        int newBandwidth = maxBandwidthFor(newType);
        if (newBandwidth != maxBandwidthMbps) {
            maxBandwidthMbps = newBandwidth;
            listener.onMaxBandwidthChanged(newBandwidth);
        }
    }

    /** After a pause: the state is checked again and the active network list is brought up to date. */
    static void handlePendingChange(NetworkChangeNotifierAutoDetect detector) {
        detector.pendingChange = false;
        detector.checkNetworkState();
        if (Build.VERSION.SDK_INT >= 23) {
            // All current network ids go out in one call; below API 23 no list is sent.
            Network[] networks = detector.connectivityManager.getAllNetworks();
            long[] ids = new long[networks.length];
            for (int i = 0; i < networks.length; i++) {
                ids[i] = getNetworkId(networks[i]);
            }
            detector.listener.purgeActiveNetworkList(ids);
        }
    }

    static long getNetworkId(Network network) {
        if (Build.VERSION.SDK_INT >= 23) {
            return network.getNetworkHandle();
        }
        // Before API 23 the id is parsed from Network.toString(), which gives the integer net id.
        return Integer.parseInt(network.toString());
    }

    private int connectionTypeOf(Network network) {
        NetworkInfo info = connectivityManager.getNetworkInfo(network);
        // A network with no info, for example one already gone, maps to UNKNOWN, not NONE.
        return info == null ? CONNECTION_UNKNOWN : connectionTypeOf(info);
    }

    private int currentConnectionType() {
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        // An active network that is not yet connected counts as NONE.
        if (info == null || !info.isConnected()) return CONNECTION_NONE;
        return connectionTypeOf(info);
    }

    private static int connectionTypeOf(NetworkInfo info) {
        // WiMAX counts as 4G, mobile is split by subtype, and any other platform type is UNKNOWN.
        switch (info.getType()) {
            case ConnectivityManager.TYPE_ETHERNET:
                return CONNECTION_ETHERNET;
            case ConnectivityManager.TYPE_WIFI:
                return CONNECTION_WIFI;
            case ConnectivityManager.TYPE_WIMAX:
                return CONNECTION_4G;
            case ConnectivityManager.TYPE_BLUETOOTH:
                return CONNECTION_BLUETOOTH;
            case ConnectivityManager.TYPE_MOBILE:
                switch (info.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        return CONNECTION_2G;
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                        return CONNECTION_3G;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        return CONNECTION_4G;
                    default:
                        // Subtypes not listed here, such as NETWORK_TYPE_NR or NETWORK_TYPE_IWLAN,
                        // give UNKNOWN and so a bandwidth of -1.
                        return CONNECTION_UNKNOWN;
                }
            default:
                return CONNECTION_UNKNOWN;
        }
    }

    /** Upper bandwidth bound in Mbps for a connection type; -1 when there is no bound known. */
    private static int maxBandwidthFor(int type) {
        // NONE gives 0 rather than -1, so losing the connection is reported as a bandwidth change
        // to 0. Bluetooth and UNKNOWN give -1.
        switch (type) {
            case CONNECTION_NONE:
                return 0;
            case CONNECTION_2G:
                return 1;
            case CONNECTION_3G:
                return 42;
            case CONNECTION_4G:
                return 100;
            case CONNECTION_ETHERNET:
            case CONNECTION_WIFI:
                return 1000;
            default:
                return -1;
        }
    }
}
