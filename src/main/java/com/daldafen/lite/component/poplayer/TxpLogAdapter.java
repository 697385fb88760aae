/*
 * Routes PopLayer log calls to two sinks: the on-device debug console for the plain Loge/Logi
 * overloads, and TLog for the tagged overloads. The tagged overloads are gated first by the enable
 * flag and then by TrackConfigManager.isLogEnabled for the module. Tagged writes are wrapped in a
 * Runnable handed to Coordinator.execute. Any failure while scheduling is reported back through
 * the console Loge.
 */
package com.daldafen.lite.component.poplayer;

import android.text.TextUtils;

import com.alibaba.poplayer.norm.ITrackLogAdapter;
import com.alibaba.poplayer.utils.ConsoleLogger;
import com.alibaba.poplayer.utils.PopLayerLog;
import com.alibaba.poplayerconsole.PopLayerConsole;
import com.alibaba.poplayerconsole.PopLayerDebugActivity;
import com.daldafen.lite.component.poplayer.track.TrackConfigManager;
import com.taobao.android.task.Coordinator;
import com.taobao.tao.log.TLog;

public class TxpLogAdapter implements ITrackLogAdapter {
    @Override
    public void Loge(String msg) {
        try {
            // Console output happens only while PopLayerDebugActivity.isConsoleOpen() holds. Otherwise the
            // message is discarded.
            if (PopLayerDebugActivity.isConsoleOpen()) {
                PopLayerConsole.log(msg, ConsoleLogger.Level.E);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void Logi(String msg, Object... args) {
        try {
            if (PopLayerDebugActivity.isConsoleOpen()) {
                // Formatting only when arguments are present leaves messages containing a literal
                // '%' untouched when the caller passes none.
                if (args.length != 0) {
                    msg = String.format(msg, args);
                }

                PopLayerConsole.log(msg, ConsoleLogger.Level.I);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void Loge(boolean enable, final String tag, final String module, final String formatMessage, final String simpleMessage) {
        if (!enable) {
            return;
        }

        try {
            // The second argument differs between the two tagged overloads, 1 here and 3 in the
            // tagged Logi, and is passed as is.
            if (TrackConfigManager.getInstance().isLogEnabled(module, 1)) {
                Coordinator.execute(new Runnable() {
                    @Override
                    public void run() {
                        // An empty or null tag is replaced by "Common", and the message text is
                        // built inside the Runnable rather than at call time.
                        TLog.loge("PopLayer", TextUtils.isEmpty(tag) ? "Common" : tag,
                            PopLayerLog.formatTrackLog(module, formatMessage, simpleMessage));
                    }
                });
            }
        } catch (Throwable e) {
            // Falls back to the console logger, which itself prints only while the debug console
            // is open; a null exception message is replaced by a fixed string.
            Loge(e.getMessage() != null ? e.getMessage() : "TBLogAdapter.Loge.error");
        }

    }

    @Override
    public void Logi(boolean enable, final String tag, final String module, final String formatMessage, final String simpleMessage, final Object... args) {
        if (!enable) {
            return;
        }

        try {
            if (TrackConfigManager.getInstance().isLogEnabled(module, 3)) {
                Coordinator.execute(new Runnable() {
                    @Override
                    public void run() {
                        TLog.loge("PopLayer", TextUtils.isEmpty(tag) ? "Common" : tag,
                            PopLayerLog.formatTrackLog(module, formatMessage, simpleMessage, args));
                    }
                });
            }
        } catch (Throwable e) {
            Loge(e.getMessage() != null ? e.getMessage() : "TBLogAdapter.Logi.error");
        }
    }
}
