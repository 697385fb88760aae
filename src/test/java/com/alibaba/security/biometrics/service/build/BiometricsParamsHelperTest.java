/*
 * Checks how BiometricsParamsHelper turns a Bundle into ALBiometricsParams: actionCount alone
 * gives a set of defaults, and a biometricsConfig JSON string in the same bundle overrides some of
 * them.
 */
package com.alibaba.security.biometrics.service.build;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.alibaba.security.biometrics.service.model.params.ALBiometricsParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BiometricsParamsHelperTest {

    @Test
    public void actionCountSetsDefaultsAndServerConfigOverridesThem() {
        Bundle bundle = new Bundle();
        // With an actionCount of 1 and no config, stepAdjust is off while the face image check and
        // the face recognition retry are on.
        bundle.putInt("actionCount", 1);
        ALBiometricsParams plain = new BiometricsParamsHelper(bundle).getParams();
        assertFalse(plain.stepAdjust);
        assertTrue(plain.faceImgCheckEnable);
        assertTrue(plain.faceRecognizeRetry);

        // The same bundle is reused, so actionCount is still 1. The config adds to it: adjustStep
        // 1 turns on stepAdjust, actions "1|3" split on the pipe into {1, 3}, enableReflect 1
        // turns on reflectEnable, and the threshold is copied as 800.
        bundle.putString("biometricsConfig", "{\"adjustStep\":1,\"actions\":\"1|3\",\"enableReflect\":1,\"reflectILThreshold\":800}");
        ALBiometricsParams configured = new BiometricsParamsHelper(bundle).getParams();
        assertTrue(configured.stepAdjust);
        assertArrayEquals(new int[] {1, 3}, configured.strategy);
        assertTrue(configured.reflectEnable);
        assertEquals(800, configured.reflectILThreshold);
    }
}
