/*
 * Forwards statistics calls that arrive from native code to an ISdkWaStatBridge, which Java code
 * registers on the process-wide instance through setWAStat. The stat overloads, statAddOne and
 * statAddValue check for a registered bridge and skip the call while none is set. saveData does
 * not consult the bridge at all: it passes a class name, a method name and one boolean argument to
 * ReflectUtil.call.
 */
package org.chromium.base.stat;

import android.util.Pair;

import java.util.HashMap;

import org.chromium.base.annotations.CalledByNative;
import org.chromium.base.annotations.JNINamespace;
import org.chromium.base.utils.ReflectUtil;

@JNINamespace("base::uc")
public class SdkWaStatBridge{
    /**
     * Stays null until setWAStat is called; every forwarding method checks it for null before use.
     */
    ISdkWaStatBridge mBridge;

    /**
     * Double-checked locking: the unlocked check avoids taking the lock once the instance exists.
     * The locked recheck stops two racing first callers from creating two instances. It relies on
     * sInstance being volatile.
     */
    public static SdkWaStatBridge getInstance() {
        if (sInstance == null){
            synchronized (SdkWaStatBridge.class) {
                if (sInstance == null) {
                    sInstance = new SdkWaStatBridge();
                }
            }
        }

        return sInstance;
    }

    @CalledByNative
    public static void saveData(boolean isImmediately) {
        // The boolean is boxed because the argument array is Object[]. The Class[] entry uses the
        // primitive boolean.class so that the lookup matches a primitive parameter.
        ReflectUtil.call(void.class, "com.uc.webview.export.internal.interfaces.IWaStat$WaStat", "saveData", new Class[]{boolean.class}, new Object[]{Boolean.valueOf(isImmediately)});
    }

    @CalledByNative
    public static void stat(String param1, String param2) {
        if (getInstance().getWAStatBridge() != null) {
            getInstance().getWAStatBridge().stat(param1, param2);
        }
    }

    @CalledByNative
    public static void statAddOne(String param1) {
        if (getInstance().getWAStatBridge() != null) {
            getInstance().getWAStatBridge().stat(param1);
        }
    }

    @CalledByNative
    public static void statAddValue(String param1, int param2) {
        if (getInstance().getWAStatBridge() != null) {
            getInstance().getWAStatBridge().statAdd(param1, param2);
        }
    }

    private static volatile SdkWaStatBridge sInstance;

    public ISdkWaStatBridge getWAStatBridge() {
        return mBridge;
    }

    /**
     * Replaces any earlier bridge. Passing null turns forwarding off again.
     */
    public void setWAStat(ISdkWaStatBridge bridge) {
        mBridge = bridge;
    }

    public static void stat(Pair<String,HashMap<String,String>> attribute) {
        if (getInstance().getWAStatBridge() != null) {
            getInstance().getWAStatBridge().stat(attribute);
        }
    }
}
