/*
 * Times one chat page opening in a single shared instance. start resets the marks, the data-load
 * pair measures reading the messages, and the UI pair measures drawing. endUiLoadTime then logs
 * the data, UI and total times. All methods synchronize on the instance, and uptimeMillis keeps
 * the durations unaffected by changes to the wall clock.
 */
package com.taobao.message.kit.apmmonitor.chatpage;

import android.os.SystemClock;

import com.taobao.message.kit.util.MessageLog;

/**
 * Load time of the chat page: from the page's start through the first page of messages read to
 * the first rows drawn. Each step is measured once per start.
 */
public class ChatPageLoad {

    private static final String TAG = "ChatPageLoad";
    private static final ChatPageLoad INSTANCE = new ChatPageLoad();

    private long startTime;
    private long dataStartTime;
    /**
     * -1 means the data load has not been measured in this round; it is logged as -1 if the UI
     * ends first.
     */
    private long dataLoadTime = -1;
    private long uiStartTime;
    private int itemCount;
    private String bizType;
    /**
     * Starts true so that endUiLoadTime logs nothing before the first start.
     */
    private boolean uiDone = true;

    public static ChatPageLoad getInstance() {
        return INSTANCE;
    }

    public synchronized void start() {
        startTime = SystemClock.uptimeMillis();
        dataStartTime = 0;
        dataLoadTime = -1;
        uiStartTime = 0;
        uiDone = false;
    }

    public synchronized void startDataLoadTime() {
        dataStartTime = SystemClock.uptimeMillis();
    }

    public synchronized void endDataLoadTime(int itemCount, String bizType) {
        // Only the first end after a startDataLoadTime in this round counts; later calls leave the
        // recorded numbers alone.
        if (dataStartTime > 0 && dataLoadTime < 0) {
            dataLoadTime = SystemClock.uptimeMillis() - dataStartTime;
            this.itemCount = itemCount;
            this.bizType = bizType;
        }
    }

    public synchronized void startUiLoadTime() {
        uiStartTime = SystemClock.uptimeMillis();
    }

    public synchronized void endUiLoadTime(int shownCount) {
        // Logs at most once per start, and only after startUiLoadTime has run.
        if (uiDone || uiStartTime == 0) {
            return;
        }
        uiDone = true;
        long now = SystemClock.uptimeMillis();
        MessageLog.i(TAG, "bizType=" + bizType + " messages=" + itemCount + " shown=" + shownCount
                + " data=" + dataLoadTime + "ms ui=" + (now - uiStartTime) + "ms total=" + (now - startTime) + "ms");
    }
}
