package com.taobao.monitor.adapter.device;

import android.os.Build;

/**
 * Takes 10 off for an emulator, which does not perform like the phone it imitates; 0 otherwise.
 */
public class ApmHardwareModel implements ApmCalScore {

    @Override
    public int getScore() {
        String fingerprint = Build.FINGERPRINT == null ? "" : Build.FINGERPRINT;
        String model = Build.MODEL == null ? "" : Build.MODEL;
        if (fingerprint.startsWith("generic") || model.contains("Emulator") || model.contains("Android SDK")) {
            return -10;
        }
        return 0;
    }
}
