/*
 * A process-wide singleton that init makes lazily. setAutoDetectConnectivityState swaps in a new
 * NetworkChangeNotifierAutoDetect, which reports to this object through a NetworkChangeForwarder.
 * Each event method passes its event to every registered native notifier pointer, in the order
 * they were added. mCurrentConnectionType serves the native getter and is updated before notifiers
 * hear of a type change.
 */
package org.chromium.net;

import org.chromium.base.annotations.CalledByNative;
import org.chromium.base.annotations.JNINamespace;

import java.util.ArrayList;

/**
 * The engine's view of the network: holds the current connection type and passes every change
 * on to the native notifiers that registered (none until the native side is up).
 */
@JNINamespace("net")
public class NetworkChangeNotifier {
    /**
     * Null until the first init or setAutoDetectConnectivityState, and never cleared after that.
     */
    private static NetworkChangeNotifier sInstance;

    /**
     * Holds native pointers boxed as Long. A pointer added twice is notified twice, and one
     * removal drops one copy.
     */
    private final ArrayList<Long> mNativeChangeNotifiers = new ArrayList<Long>();
    private NetworkChangeNotifierAutoDetect mAutoDetector;
    private int mCurrentConnectionType = NetworkChangeNotifierAutoDetect.CONNECTION_UNKNOWN;

    protected NetworkChangeNotifier() {
    }

    @CalledByNative
    public static NetworkChangeNotifier init() {
        // Later calls return the same object.
        if (sInstance == null) {
            sInstance = new NetworkChangeNotifier();
        }
        return sInstance;
    }

    /** Starts detecting changes, listening as the observer says; stops it for null. */
    public static void setAutoDetectConnectivityState(NetworkChangeNotifierAutoDetect.NetworkStateObserver observer) {
        NetworkChangeNotifier notifier = init();
        // The old detector is destroyed first, so two detectors never report at the same time.
        if (notifier.mAutoDetector != null) {
            notifier.mAutoDetector.destroy();
            notifier.mAutoDetector = null;
        }
        if (observer != null) {
            notifier.mAutoDetector = new NetworkChangeNotifierAutoDetect(new NetworkChangeForwarder(notifier), observer);
            // Pushes the type the new detector read in its constructor, so native observers learn
            // it without waiting for a broadcast. A null observer leaves the last type in place.
            notifier.updateCurrentConnectionType(notifier.mAutoDetector.getCurrentConnectionType());
        }
    }

    @CalledByNative
    public int getCurrentConnectionType() {
        return mCurrentConnectionType;
    }

    @CalledByNative
    public void addNativeObserver(long nativeChangeNotifier) {
        mNativeChangeNotifiers.add(nativeChangeNotifier);
    }

    @CalledByNative
    public void removeNativeObserver(long nativeChangeNotifier) {
        // A long cannot narrow to int, so this resolves to remove(Object) with a boxed Long and
        // removes by value, not by index.
        mNativeChangeNotifiers.remove(nativeChangeNotifier);
    }

    /**
     * Stores the new type and passes it to native notifiers, the same as an internal update.
     */
    static void notifyConnectionTypeChanged(NetworkChangeNotifier notifier, int connectionType) {
        notifier.updateCurrentConnectionType(connectionType);
    }

    private void updateCurrentConnectionType(int connectionType) {
        // The type is stored before the loop, so a notifier that calls getCurrentConnectionType
        // during its notification reads the new value.
        mCurrentConnectionType = connectionType;
        for (Long nativeChangeNotifier : mNativeChangeNotifiers) {
            nativeNotifyConnectionTypeChanged(nativeChangeNotifier, connectionType);
        }
    }

    void onMaxBandwidthChanged(int maxBandwidthMbps) {
        for (Long nativeChangeNotifier : mNativeChangeNotifiers) {
            nativeNotifyMaxBandwidthChanged(nativeChangeNotifier, maxBandwidthMbps);
        }
    }

    void onNetworkConnect(long networkId, int connectionType) {
        for (Long nativeChangeNotifier : mNativeChangeNotifiers) {
            nativeNotifyOfNetworkConnect(nativeChangeNotifier, networkId, connectionType);
        }
    }

    void onNetworkSoonToDisconnect(long networkId) {
        for (Long nativeChangeNotifier : mNativeChangeNotifiers) {
            nativeNotifyOfNetworkSoonToDisconnect(nativeChangeNotifier, networkId);
        }
    }

    void onNetworkDisconnect(long networkId) {
        for (Long nativeChangeNotifier : mNativeChangeNotifiers) {
            nativeNotifyOfNetworkDisconnect(nativeChangeNotifier, networkId);
        }
    }

    void purgeActiveNetworkList(long[] activeNetIds) {
        for (Long nativeChangeNotifier : mNativeChangeNotifiers) {
            // Every notifier gets the same array object.
            nativeNotifyPurgeActiveNetworkList(nativeChangeNotifier, activeNetIds);
        }
    }

    private native void nativeNotifyConnectionTypeChanged(long nativePtr, int newConnectionType);

    private native void nativeNotifyMaxBandwidthChanged(long nativePtr, int maxBandwidthMbps);

    private native void nativeNotifyOfNetworkConnect(long nativePtr, long netId, int connectionType);

    private native void nativeNotifyOfNetworkSoonToDisconnect(long nativePtr, long netId);

    private native void nativeNotifyOfNetworkDisconnect(long nativePtr, long netId);

    private native void nativeNotifyPurgeActiveNetworkList(long nativePtr, long[] activeNetIds);
}
