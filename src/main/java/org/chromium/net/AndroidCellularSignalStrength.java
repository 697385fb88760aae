/*
 * A single instance is created when the class loads. It starts a HandlerThread and posts a
 * CellularSignalStrengthTask to it. SignalStrengthPoller listens for signal strengths only while
 * the app is in the foreground, and sets the level back to Integer.MIN_VALUE whenever the app
 * leaves it. Native code reads the last level through getSignalStrengthLevel.
 */
package org.chromium.net;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import org.chromium.base.ApplicationStatus;
import org.chromium.base.ContextUtils;
import org.chromium.base.annotations.CalledByNative;
import org.chromium.base.annotations.JNINamespace;

/**
 * Follows the cellular signal level (0-4) on its own thread while the app is in the foreground;
 * the level is unknown (Integer.MIN_VALUE) otherwise.
 */
@JNINamespace("net::android")
public class AndroidCellularSignalStrength {
    private static final AndroidCellularSignalStrength sInstance = new AndroidCellularSignalStrength();

    /**
     * It is volatile because listener callbacks write it and the native getter reads it, possibly
     * on another thread, with no lock.
     */
    private volatile int mSignalLevel = Integer.MIN_VALUE;

    /** Listens to the signal while the app is in the foreground; only with a ready SIM. */
    final class SignalStrengthPoller extends PhoneStateListener implements ApplicationStatus.ApplicationStateListener {
        private final TelephonyManager mTelephonyManager;

        SignalStrengthPoller() {
            mTelephonyManager = (TelephonyManager) ContextUtils.getApplicationContext()
                    .getSystemService(Context.TELEPHONY_SERVICE);
            // With no telephony service, or a SIM that is not ready, the poller neither registers
            // nor listens, so the level stays Integer.MIN_VALUE.
            if (mTelephonyManager == null || mTelephonyManager.getSimState() != TelephonyManager.SIM_STATE_READY) {
                return;
            }
            ApplicationStatus.registerApplicationStateListener(this);
            // Applies the present state at once, so a poller made while the app is already in the
            // foreground starts listening without waiting for a state change.
            onApplicationStateChange(ApplicationStatus.getStateForApplication());
        }

        @Override
        public void onApplicationStateChange(int newState) {
            if (newState == ApplicationStatus.STATE_FOREGROUND) {
                mTelephonyManager.listen(this, LISTEN_SIGNAL_STRENGTHS);
            } else {
                mSignalLevel = Integer.MIN_VALUE;
                mTelephonyManager.listen(this, LISTEN_NONE);
            }
        }

        @Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
            mSignalLevel = signalStrength.getLevel();
        }
    }

    private AndroidCellularSignalStrength() {
        // With no application context, no thread starts and the level stays unknown for good.
        if (ContextUtils.getApplicationContext() == null) return;
        HandlerThread thread = new HandlerThread("AndroidCellularSignalStrength");
        thread.start();
        new Handler(thread.getLooper()).post(new CellularSignalStrengthTask(this));
    }

    @CalledByNative
    public static int getSignalStrengthLevel() {
        return sInstance.mSignalLevel;
    }
}
