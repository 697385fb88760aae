/*
 * Close-button handler that asks the presenter to finish. It requests the exit confirmation when
 * the presenter has no config yet, or when its config says to alert on exit.
 */
package com.alibaba.security.biometrics.build;

import android.view.View;

public class CloseClickListener implements View.OnClickListener {
    public final BiometricsPresenter                     biometricsPresenter;

    public CloseClickListener(BiometricsPresenter biometricsPresenter) {
        this.biometricsPresenter = biometricsPresenter;
    }

    @Override
    public void onClick(View v) {
        boolean shouldAlertOnExit = BiometricsPresenter.getConfig(biometricsPresenter) == null
                || BiometricsPresenter.getConfig(biometricsPresenter).isShouldAlertOnExit();
        biometricsPresenter.setFinished(shouldAlertOnExit);
    }
}
