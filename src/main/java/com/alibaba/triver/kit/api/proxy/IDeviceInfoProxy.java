package com.alibaba.triver.kit.api.proxy;

/**
 * The device's capability, as the host rates it.
 */
public interface IDeviceInfoProxy {

    /** The device's score. */
    int getDeviceScore();

    /** The ordinal of the device's CommonUtils.DeviceLevel. */
    int getDeviceLevel();
}
