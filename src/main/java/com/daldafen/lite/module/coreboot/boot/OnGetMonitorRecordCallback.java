/*
 * Receives a finished task group's total cost and per-task times; TaskGroup calls both methods
 * once and then removes the callback.
 */
package com.daldafen.lite.module.coreboot.boot;

import java.util.Map;

public interface OnGetMonitorRecordCallback {

    void onGetProjectExecuteTime(long executeTime);

    void onGetTaskExecuteRecord(Map<String, Long> executeTimes);
}
