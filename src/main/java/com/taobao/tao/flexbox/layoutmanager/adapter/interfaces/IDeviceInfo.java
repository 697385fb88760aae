package com.taobao.tao.flexbox.layoutmanager.adapter.interfaces;

/**
 * Device grading of the host.
 */
public interface IDeviceInfo {
    boolean isLowEndDevice();
}
