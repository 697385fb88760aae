// Stand-in for the liveness SDK's service parameter keys (the keys are the field names of ALBiometricsParams).
package com.alibaba.security.biometrics.service.model.params;

public interface ALBiometricsKeys {
}
