// Stand-in for the liveness SDK's screen config.
package com.alibaba.security.biometrics.theme;

import java.io.Serializable;

public class ALBiometricsConfig implements Serializable {

    private final boolean shouldAlertOnExit;

    private ALBiometricsConfig(Builder builder) {
        this.shouldAlertOnExit = builder.shouldAlertOnExit;
    }

    public boolean isShouldAlertOnExit() {
        return shouldAlertOnExit;
    }

    public static class Builder {

        private boolean shouldAlertOnExit = true;

        public Builder setShouldAlertOnExit(boolean shouldAlertOnExit) {
            this.shouldAlertOnExit = shouldAlertOnExit;
            return this;
        }

        public ALBiometricsConfig build() {
            return new ALBiometricsConfig(this);
        }
    }
}
