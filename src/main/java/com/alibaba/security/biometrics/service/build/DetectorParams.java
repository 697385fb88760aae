// Stand-in for the liveness SDK's detector settings, taken from the service params when detection starts.
package com.alibaba.security.biometrics.service.build;

import com.alibaba.security.biometrics.service.model.params.ALBiometricsParams;

public class DetectorParams {

    public static int reflectMode;
    public static int reflectILThreshold;
    public static int reflectPrevFailThreshold;

    public static void apply(ALBiometricsParams params) {
        reflectMode = params.reflectMode;
        reflectILThreshold = params.reflectILThreshold;
        reflectPrevFailThreshold = params.reflectPrevFailThreshold;
    }
}
