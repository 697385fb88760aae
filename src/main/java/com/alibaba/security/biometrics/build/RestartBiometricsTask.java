/*
 * Reports the code captured from a restart broadcast to the BiometricsPresenter as an error with a
 * fixed message.
 */
package com.alibaba.security.biometrics.build;

import com.alibaba.security.biometrics.activity.BaseAlBioActivity;

/**
 * Forwards the code of a restart broadcast to the presenter.
 */
public class RestartBiometricsTask implements Runnable {

    public final int code;

    public RestartBiometricsTask(BaseAlBioActivity.RestartBiometricsBroadcast restartBiometricsBroadcast, int code) {
        this.code = code;
    }

    @Override
    public void run() {
        ServiceLocator.getService(BiometricsPresenter.class).onError(code, "RestartBiometricsBroadcast");
    }
}
