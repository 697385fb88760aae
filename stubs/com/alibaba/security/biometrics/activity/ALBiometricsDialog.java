// Stand-in for the liveness SDK's dialog mode: the liveness screen with the dialog-sized view.
package com.alibaba.security.biometrics.activity;

import android.content.Context;

import com.alibaba.security.biometrics.build.BiometricsManager;

public class ALBiometricsDialog {

    public static void show(Context context, BiometricsManager manager) {
        ALBiometricsActivity.start(context, BiometricsManager.class.getName() + ".dialog." + System.currentTimeMillis(), manager, true);
    }
}
