// Stand-in for the liveness SDK's screen parameter keys (the keys are the field names of ALBiometricsParams).
package com.alibaba.security.biometrics.params;

public interface ALBiometricsKeys {
}
