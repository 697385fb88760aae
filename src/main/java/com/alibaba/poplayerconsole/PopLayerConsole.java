/*
 * Keeps up to 500 recent debug console lines under a lock and tells the debug activity after each
 * addition.
 */
package com.alibaba.poplayerconsole;

import com.alibaba.poplayer.utils.ConsoleLogger;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 调试控制台的日志：保留最近的若干行，PopLayerDebugActivity 打开时显示。
 */
public class PopLayerConsole {
    private static final int MAX_LINES = 500;
    private static final LinkedList<String> sLines = new LinkedList<>();

    public static void log(String msg, ConsoleLogger.Level level) {
        synchronized (sLines) {
            // Each line is the level's sign, a slash and the text, such as "e/load failed"; past
            // 500 lines the oldest are dropped.
            sLines.add(level.sign + "/" + msg);
            while (sLines.size() > MAX_LINES) {
                sLines.removeFirst();
            }
        }
        // Called after the lock is released.
        PopLayerDebugActivity.notifyLogChanged();
    }

    public static List<String> getLines() {
        synchronized (sLines) {
            // Returns a copy, so callers can iterate while new lines arrive.
            return new ArrayList<>(sLines);
        }
    }
}
