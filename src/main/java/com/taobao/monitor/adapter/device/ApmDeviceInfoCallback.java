/*
 * Receives the outcome of a device evaluation: an overall score, plus CPU and GPU model and maker.
 */
package com.taobao.monitor.adapter.device;

/**
 * 设备评估的结果：设备分，CPU和GPU的型号与厂商
 */
public interface ApmDeviceInfoCallback {
    void deviceScore(int score);

    void cpuInfo(String model, String brand);

    void gpuInfo(String model, String brand);
}
