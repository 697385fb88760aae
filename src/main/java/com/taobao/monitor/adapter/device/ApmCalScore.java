/*
 * Contract for one part of a device score; the shown implementations return values from -10 to 10.
 */
package com.taobao.monitor.adapter.device;

/**
 * 设备的一项评分
 */
public interface ApmCalScore {
    int getScore();
}
