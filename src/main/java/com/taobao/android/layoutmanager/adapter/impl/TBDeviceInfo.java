/*
 * Reports the device as low end when Android's ActivityManager, reached through the engine's
 * stored context, flags it as low-RAM.
 */
package com.taobao.android.layoutmanager.adapter.impl;

import android.app.ActivityManager;
import android.content.Context;

import com.taobao.tao.flexbox.layoutmanager.adapter.interfaces.IDeviceInfo;
import com.taobao.tao.flexbox.layoutmanager.core.TNodeEngine;

/**
 * Grades the device: a low-RAM device is low end.
 */
public class TBDeviceInfo implements IDeviceInfo {
    @Override
    public boolean isLowEndDevice() {
        ActivityManager am = (ActivityManager) TNodeEngine.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        // If no ActivityManager is available, the device counts as not low end.
        return am != null && am.isLowRamDevice();
    }
}
