/*
 * Mutable time and timestamp passed to ExtensionHost.schedule.
 */
package com.taobao.taopai.stage;

public class ScheduleData {
    public float time;
    public long timestamp;
}
