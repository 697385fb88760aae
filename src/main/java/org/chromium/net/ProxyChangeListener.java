/*
 * Passes system proxy changes to a native peer. Native code calls create, then start with its
 * pointer, which registers a receiver for the proxy-change broadcast on the application context.
 * Each matching broadcast is posted to a handler on the creating thread's looper.
 * notifyProxyChange then sends native code either the proxy's host, port, PAC URL and exclusion
 * list, or a bare change signal. stop clears the pointer and unregisters the receiver, and any
 * update from a receiver that is no longer current is dropped.
 */
package org.chromium.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Proxy;
import android.net.ProxyInfo;
import android.os.Handler;
import android.os.Looper;

import org.chromium.base.ContextUtils;
import org.chromium.base.annotations.CalledByNative;
import org.chromium.base.annotations.JNINamespace;

/**
 * Listens for the system proxy changing and hands the new proxy to the native side that started
 * it.
 */
@JNINamespace("net")
public class ProxyChangeListener {
    private final Handler mHandler;
    /**
     * Native peer address; 0 means nobody listens, and notifyProxyChange checks this before every
     * native call.
     */
    private long mNativePtr;
    private ProxyReceiver mProxyReceiver;

    /** A proxy as the platform reports it. */
    static final class ProxyConfig {
        final String host;
        final int port;
        final String pacUrl;
        final String[] exclusionList;

        ProxyConfig(String host, int port, String pacUrl, String[] exclusionList) {
            this.host = host;
            this.port = port;
            this.pacUrl = pacUrl;
            this.exclusionList = exclusionList;
        }
    }

    /** Receives PROXY_CHANGE_ACTION and hands it to the listener's thread. */
    static final class ProxyReceiver extends BroadcastReceiver {
        final ProxyChangeListener owner;

        ProxyReceiver(ProxyChangeListener owner) {
            this.owner = owner;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (Proxy.PROXY_CHANGE_ACTION.equals(intent.getAction())) {
                // Posting moves the work out of onReceive onto the listener's looper; the task
                // carries this receiver so that a stale one can be recognised later.
                owner.mHandler.post(new ProxyChangeTask(this, intent));
            }
        }

        /** The proxy the intent carries; null when it carries none. */
        static ProxyConfig readProxy(Intent intent) {
            ProxyInfo info = (ProxyInfo) intent.getParcelableExtra(Proxy.EXTRA_PROXY_INFO);
            if (info == null) return null;
            // A missing or empty PAC URL becomes the empty string, as a null exclusion list
            // becomes an empty array and a null host an empty string below, so none of these
            // reaches native code as null.
            String pacUrl = info.getPacFileUrl() == null || android.net.Uri.EMPTY.equals(info.getPacFileUrl())
                    ? "" : info.getPacFileUrl().toString();
            String[] exclusionList = info.getExclusionList() == null ? new String[0] : info.getExclusionList();
            return new ProxyConfig(info.getHost() == null ? "" : info.getHost(), info.getPort(), pacUrl, exclusionList);
        }
    }

    private ProxyChangeListener() {
        Looper looper = Looper.myLooper();
        // Falls back to the main looper when the creating thread has none, since a Handler needs a
        // looper.
        mHandler = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    @CalledByNative
    public static ProxyChangeListener create() {
        return new ProxyChangeListener();
    }

    @CalledByNative
    public void start(long nativePtr) {
        mNativePtr = nativePtr;
        // A repeated start only updates the pointer and never registers a second receiver.
        if (mProxyReceiver != null) return;
        mProxyReceiver = new ProxyReceiver(this);
        ContextUtils.getApplicationContext().registerReceiver(mProxyReceiver, new IntentFilter(Proxy.PROXY_CHANGE_ACTION));
    }

    @CalledByNative
    public void stop() {
        mNativePtr = 0;
        // A stop without a prior start just clears the pointer.
        if (mProxyReceiver == null) return;
        ContextUtils.getApplicationContext().unregisterReceiver(mProxyReceiver);
        mProxyReceiver = null;
    }

    /** Passes the proxy on, unless the receiver is an old one or nobody listens any more. */
    void notifyProxyChange(ProxyReceiver receiver, ProxyConfig cfg) {
        // Example: start runs, a broadcast posts its task, and stop runs before the task does;
        // mProxyReceiver is now null, so the identity check fails and native code is not called.
        // After stop and a new start, the old task's receiver differs from the new one and is
        // dropped in the same way.
        if (receiver != mProxyReceiver || mNativePtr == 0) return;
        if (cfg != null) {
            nativeProxySettingsChangedTo(mNativePtr, cfg.host, cfg.port, cfg.pacUrl, cfg.exclusionList);
        } else {
            nativeProxySettingsChanged(mNativePtr);
        }
    }

    private native void nativeProxySettingsChangedTo(long nativePtr, String host, int port, String pacUrl, String[] exclusionList);

    private native void nativeProxySettingsChanged(long nativePtr);
}
