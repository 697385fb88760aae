package com.alibaba.security.biometrics.service.build;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.graphics.RectF;

import com.alibaba.security.biometrics.jni.ABJniDetectResult;
import com.alibaba.security.biometrics.jni.ABJniDetectType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DetectResultFaceFrameTest {

    @Test
    public void rotatedFrameNormalisesFaceAndPadsEyes() {
        ABJniDetectResult result = new ABJniDetectResult();
        result.faceExist = true;
        result.faceRectSmooth = new Rect(120, 160, 360, 480);
        result.faceKeyPoint = new float[24];
        result.faceKeyPoint[8] = 100;
        result.faceKeyPoint[12] = 140;
        result.faceKeyPoint[11] = 200;
        result.faceKeyPoint[15] = 224;
        result.gestureProgress = 0.7f;
        result.type = ABJniDetectType.DETECT_TYPE_YAW;
        result.yawScore = 0.3f;

        DetectResultFaceFrame frame = new DetectResultFaceFrame(result, new byte[1], 640, 480, 90);

        assertTrue(frame.hasFace());
        assertEquals(new RectF(0.25f, 0.25f, 0.75f, 0.75f), frame.getFacePosition());
        assertEquals(new Rect(95, 195, 145, 229), frame.getDetectInfo().leftEyeRect);
        assertEquals(2, frame.getDetectInfo().mouthOpenState);
        assertEquals(DetectInfo.stateAction, frame.getDetectInfo().eyeBlinkState);
        assertEquals(-1, frame.getDetectInfo().actionCountLimit);
    }

    @Test
    public void missingResultKeepsEmptyInfoAndNoFace() {
        DetectResultFaceFrame frame = new DetectResultFaceFrame(null, new byte[1], 640, 480, 0);
        assertFalse(frame.hasFace());
        assertEquals(-1, frame.getDetectInfo().state);
        assertEquals(null, frame.getFacePosition());
    }
}
