/*
 * Supplies a JS engine Delegate backed by the WindVane core. It reports the stored context,
 * resolves the V8 library path through WVCore, hands out ProcessLock objects as lock tokens and
 * unlocks them when they come back, and answers each config lookup with the caller's default.
 */
package com.alibaba.triver.jsengine;

import android.content.Context;
import android.taobao.windvane.extra.core.WVCore;

import com.alibaba.ariver.kernel.common.io.ProcessLock;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alipay.mobile.jsengine.Delegate;
import com.alipay.mobile.jsengine.LogData;

public class V8EngineDelegate extends Delegate {

    private static final String TAG = "AriverEngine:V8EngineDelegate";

    private final String SO_NAME;
    private Context mContext;

    public V8EngineDelegate(Context context) {
        this.mContext = context;

        // SO_NAME is fixed once per instance from the CPU architecture. Only an "aarch64" os.arch,
        // compared case-insensitively, selects the 64-bit name; any other value, including a
        // missing property, selects the 32-bit name.
        if ("aarch64".equalsIgnoreCase(System.getProperty("os.arch"))) {
            SO_NAME = "libwebviewuc_64.so";
        } else {
            SO_NAME = "libwebviewuc.so";
        }
        RVLogger.d(TAG, "got soname: " + SO_NAME);
    }

    @Override
    public Context getContext() {
        return mContext;
    }
    
    @Override
    public void log(LogData content) {
    }

    @Override
    public void unzipWebViewCoreSo() {

    }

    @Override
    public String getWebViewCoreSoPath() {
        return WVCore.getInstance().getV8SoPath();
    }

    @Override
    public void releaseProcessLock(Object obj) {
        // Tokens that are not a ProcessLock, null included, are ignored.
        if (obj instanceof ProcessLock) {
            ((ProcessLock) obj).unlock();
        }
    }

    @Override
    public String getConfig(String s, String s2) {
        // The second argument is returned unchanged, so every key resolves to the caller-supplied
        // fallback.
        return s2;
    }

    @Override
    public Object takeProcessLock(String s) {
        ProcessLock processLock = new ProcessLock(s);
        // The lock itself is handed back as the token that later reaches
        // releaseProcessLock.
        processLock.tryLock();
        return processLock;
    }

}
