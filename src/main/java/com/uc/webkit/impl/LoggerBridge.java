/*
 * Singleton that bridges Chromium's SDK logging interfaces to this side's loggers. The ucLog
 * overloads forward to a UCLogBridge created in the constructor, while d, i, w and e forward to
 * the public netLogger and are dropped while it is null. setEnable and setLogLevel keep a local
 * copy for the getters and push the same value to SDKLogger, and the first getInstance call
 * registers the new instance with SDKLogger.
 */
package com.uc.webkit.impl;

import com.uc.webkit.UCLogBridge;
import com.uc.webview.export.internal.interfaces.INetLogger;

import org.chromium.base.ISDKLogger;
import org.chromium.base.ISDKUCLogger;
import org.chromium.base.SDKLogger;

public class LoggerBridge implements ISDKLogger, ISDKUCLogger {
    /**
     * volatile so that the double-checked locking in getInstance never hands another thread a
     * partly built instance.
     */
    private static volatile LoggerBridge instance;
    private boolean enabled = false;
    public INetLogger netLogger = null;
    /**
     * Starts at 10 and is changed only through setLogLevel.
     */
    private int logLevel = 10;
    private ISDKUCLogger ucLogger = null;

    private LoggerBridge() {
        this.ucLogger = new UCLogBridge();
    }

    public static LoggerBridge getInstance() {
        if (instance == null) {
            synchronized (LoggerBridge.class) {
                if (instance == null) {
                    instance = new LoggerBridge();
                    // Registration happens inside the lock and only on first creation, so
                    // SDKLogger is given this instance once.
                    SDKLogger.getInstance().setSDKUCLogger(instance);
                }
            }
        }
        return instance;
    }

    @Override // org.chromium.base.ISDKUCLogger
    public void ucLog(String tag, String msg) {
        this.ucLogger.ucLog(tag, msg);
    }

    @Override // org.chromium.base.ISDKUCLogger
    public void ucLog(String tag, String msg, Throwable obj) {
        this.ucLogger.ucLog(tag, msg, obj);
    }

    @Override // org.chromium.base.ISDKUCLogger
    public void ucLog(String tag, String msg, String detail, Throwable obj) {
        this.ucLogger.ucLog(tag, msg, detail, obj);
    }

    @Override // org.chromium.base.ISDKLogger
    public void d(String tag, String msg) {
        // The public field is read into a local once, so a concurrent reassignment to null cannot
        // slip in between the check and the call.
        INetLogger netLogger = this.netLogger;
        if (netLogger != null) {
            netLogger.d(tag, msg);
        }
    }

    @Override // org.chromium.base.ISDKLogger
    public void e(String tag, String msg) {
        INetLogger netLogger = this.netLogger;
        if (netLogger != null) {
            netLogger.e(tag, msg);
        }
    }

    @Override // org.chromium.base.ISDKLogger
    public boolean getEnable() {
        return this.enabled;
    }

    @Override // org.chromium.base.ISDKLogger
    public int getLogLevel() {
        return this.logLevel;
    }

    @Override // org.chromium.base.ISDKLogger
    public void i(String tag, String msg) {
        INetLogger netLogger = this.netLogger;
        if (netLogger != null) {
            netLogger.i(tag, msg);
        }
    }

    @Override // org.chromium.base.ISDKLogger
    public void setEnable(boolean enable) {
        // The local copy and SDKLogger are updated together; setting SDKLogger alone would leave
        // getEnable reporting the old value.
        this.enabled = enable;
        SDKLogger.getInstance().setEnable(enable);
    }

    @Override // org.chromium.base.ISDKLogger
    public void setLogLevel(int level) {
        this.logLevel = level;
        SDKLogger.getInstance().setLogLevel(level);
    }

    @Override // org.chromium.base.ISDKLogger
    public void w(String tag, String msg) {
        INetLogger netLogger = this.netLogger;
        if (netLogger != null) {
            netLogger.w(tag, msg);
        }
    }
}
