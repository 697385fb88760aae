// Stand-in for the liveness SDK's screen-side event reporter: no tracking server; events go on to the service's
// reporter.
package com.alibaba.security.biometrics.build;

import android.os.Bundle;

public class EventReporter {

    private static final EventReporter INSTANCE = new EventReporter();

    public BiometricsManager biometricsManager;

    public static EventReporter getInstance() {
        return INSTANCE;
    }

    public void setBiometricsManager(BiometricsManager biometricsManager) {
        this.biometricsManager = biometricsManager;
    }

    public void report(String eventId, Bundle data) {
        com.alibaba.security.biometrics.service.build.EventReporter.getInstance().report(eventId, data);
    }

    public void reportError(Throwable t) {
        com.alibaba.security.biometrics.service.build.EventReporter.getInstance().reportError(t);
    }
}
