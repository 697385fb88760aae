/*
 * Adapts WindVane's ILog logging interface to the app's LogUtil, with a remote on/off switch in
 * front. Each level-named method (d, e, i, v, w) checks isWindvaneSwitchOn first. It then writes
 * through LogUtil.debug whatever the level, so error and warning calls reach the same sink as
 * debug ones. Only log(int, ...) skips the switch and writes straight to android.util.Log.
 */
package com.daldafen.lite.module.container.business.windvane;

import android.taobao.windvane.util.log.ILog;
import android.text.TextUtils;
import android.util.Log;

import com.daldafen.lite.core.config.IRemoteConfigService;
import com.daldafen.lite.module.container.appinfo.AppContext;
import com.daldafen.lite.module.container.utils.LogUtil;
import com.daldafen.lite.module.core.boot.ServiceManager;

public class TxpWindvaneLogImpl implements ILog {
    public TxpWindvaneLogImpl() {
    }

    /**
     * Reads txp_base/windvane_switch from the remote config service on every call with no caching,
     * so a remote change takes effect on the next log line. The match is case-sensitive: "false"
     * turns logging off, while "False", "" or any other value leaves it on.
     */
    private boolean isWindvaneSwitchOn() {
        String windvane_switch = ServiceManager.getService(IRemoteConfigService.class).getConfig("txp_base", "windvane_switch", "");
        // Logging stays on unless the remote switch is explicitly "false".
        if (windvane_switch == null) {
            return true;
        } else if (TextUtils.equals(windvane_switch, "false")) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void d(String s, String s1) {
        if (isWindvaneSwitchOn()) {
            // Two-argument forms use a fixed tag of the prefix plus the process name and join the
            // caller's tag and message with a double underscore; for example d("WVUrl", "load")
            // logs "WVUrl__load" under "TXPWindvane_" + process name + "_".
            LogUtil.debug("TXPWindvane_" + AppContext.getProcessName3() + "_", s + "__" + s1);
        }
    }

    @Override
    public void e(String s, String s1) {
        if (isWindvaneSwitchOn()) {
            LogUtil.debug("TXPWindvane_" + AppContext.getProcessName3() + "_", s + "__" + s1);
        }
    }

    @Override
    public void i(String s, String s1) {
        if (isWindvaneSwitchOn()) {
            LogUtil.debug("TXPWindvane_" + AppContext.getProcessName3() + "_", s + "__" + s1);
        }
    }

    /**
     * Reports every level as enabled, so WindVane filters nothing before calls reach the switch
     * check.
     */
    @Override
    public boolean isLogLevelEnabled(int i) {
        return true;
    }

    @Override
    public void log(int i, String s, String s1) {
        // Writes with the caller's priority and tag unchanged, without the prefix and without
        // consulting the remote switch.
        Log.println(i, s, s1);
    }

    @Override
    public void v(String s, String s1) {
        if (isWindvaneSwitchOn()) {
            LogUtil.debug("TXPWindvane_" + AppContext.getProcessName3() + "_", s + "__" + s1);
        }
    }

    @Override
    public void w(String s, String s1) {
        if (isWindvaneSwitchOn()) {
            LogUtil.debug("TXPWindvane_" + AppContext.getProcessName3() + "_", s + "__" + s1);
        }
    }

    @Override
    public void d(String s, String s1, Throwable throwable) {
        if (isWindvaneSwitchOn()) {
            // Three-argument forms append the caller's tag to the prefix instead of the message
            // and pass the throwable on to LogUtil.
            LogUtil.debug("TXPWindvane_" + AppContext.getProcessName3() + "_" + s, s1, throwable);
        }
    }

    @Override
    public void e(String s, String s1, Throwable throwable) {
        if (isWindvaneSwitchOn()) {
            LogUtil.debug("TXPWindvane_" + AppContext.getProcessName3() + "_" + s, s1, throwable);
        }
    }

    @Override
    public void i(String s, String s1, Throwable throwable) {
        if (isWindvaneSwitchOn()) {
            LogUtil.debug("TXPWindvane_" + AppContext.getProcessName3() + "_" + s, s1, throwable);
        }
    }

    @Override
    public void v(String s, String s1, Throwable throwable) {
        if (isWindvaneSwitchOn()) {
            LogUtil.debug("TXPWindvane_" + AppContext.getProcessName3() + "_" + s, s1, throwable);
        }
    }

    @Override
    public void w(String s, String s1, Throwable throwable) {
        if (isWindvaneSwitchOn()) {
            LogUtil.debug("TXPWindvane_" + AppContext.getProcessName3() + "_" + s, s1, throwable);
        }
    }
}
