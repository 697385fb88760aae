/*
 * Bundle-backed params helper typed to ALBiometricsParams. It hands the bundle straight to
 * ParamsHelper and adds no behaviour.
 */
package com.alibaba.security.biometrics.build;

import android.os.Bundle;

import com.alibaba.security.biometrics.params.ALBiometricsKeys;
import com.alibaba.security.biometrics.params.ALBiometricsParams;
import com.alibaba.security.biometrics.service.util.params.ParamsHelper;

public class BiometricsParamsHelper extends ParamsHelper<ALBiometricsParams> implements ALBiometricsKeys {
    public BiometricsParamsHelper(Bundle bundle) {
        super(bundle);
    }
}
