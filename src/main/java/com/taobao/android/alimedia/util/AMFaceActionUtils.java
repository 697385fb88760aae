/*
 * Simple stateful detectors for facial expressions and head motion. The landmark checks measure
 * pixel distances between fixed landmark indices, and the angle checks compare pitch or yaw values
 * sampled a few frames apart against thresholds. Each detector keeps its own counter and last
 * value, so one instance carries state between frames and its results depend on being called once
 * per frame, in order. Counters wrap to 0 once they pass 10000.
 */
package com.taobao.android.alimedia.util;

import android.graphics.PointF;

//表情的简单判断
public class AMFaceActionUtils {
    //变量过大的话，容易溢出
    private int xCounter = 0;
    private int hCounter = 0;
    private int gCounter = 0;
    private int eCounter = 0;
    //记录上一次的动作的值
    private float lastE = 0.0f;
    private float lastF = 0.0f;
    private float lastG = 0.0f;
    private float lastH = 0.0f;
    //最小play的距离
    private double lastDistA = Double.MAX_VALUE;
    private double lastDistB = Double.MAX_VALUE;

    /**
     * Double.MIN_VALUE is the smallest positive double, not a negative one, so the first
     * isHeadTilted call compares against almost zero and returns false.
     */
    private double lastK = Double.MIN_VALUE;
    private double lastL = Double.MIN_VALUE;

    //控制多少帧处理一次摇头,div方法
    private int frameInterval = 5;
    // 判断摇头门限 负
    private float shakeThresholdN = 0.05f;
    // 判断点头门限 负
    private float nodThresholdO = 0.1f;
    // 判断摇头门限 正
    private float shakeThresholdP = 0.3f;
    // 判断点头门限 正
    private float nodThresholdQ = 0.3f;
    //判断张嘴门限
    private float mouthRatioThreshold = 3.5f;
    //判断摇头门限
    private float tiltThresholdS = 4f;
    //判断眉毛上扬
    private float browThreshold = 3.0f;

    private float tiltThresholdU = 0.065f;

    /**
     * Scales normalized coordinate differences to pixels before taking the length. For example,
     * points 0.1 apart in x at width 720 are 72 apart.
     */
    public double distance(PointF A, PointF B, int width, int height) {
        return Math.sqrt(
                (A.x - B.x) * (A.x - B.x) * width * width +
                        (A.y - B.y) * (A.y - B.y) * height * height
        );
    }
    /**
     * 张嘴判断
     */
    public boolean isMouthOpen(PointF[] landmarks,int width ,int height) {
        // The ratio of distance 84-90 to distance 102-98 must be at most 3.5. For example, 70/20 =
        // 3.5 gives true and 80/20 = 4 gives false. A zero horizontal distance returns false
        // instead of dividing.
        double mouthVertical = distance(landmarks[84], landmarks[90], width, height);
        double mouthHorizon = distance(landmarks[102], landmarks[98], width, height);
        if (mouthHorizon > 0 && mouthVertical / mouthHorizon <= mouthRatioThreshold) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 头部左右摇晃
     */
    public boolean isHeadShaking(PointF[] landmarks,int width ,int height) {
        // Compares against the previous call's distances and returns true if either grew by more
        // than 4 pixels. Both last values are updated either way, and the initial MAX_VALUE makes
        // the first call false.
        double distA = distance(landmarks[73], landmarks[35], width, height);
        double distB = distance(landmarks[76], landmarks[40], width, height);

        if (distA - lastDistA > tiltThresholdS ||
                distB - lastDistB > tiltThresholdS
        ) {
            lastDistA = distA;
            lastDistB = distB;
            return true;
        } else {
            lastDistA = distA;
            lastDistB = distB;
            return false;
        }
    }

    /**
     * 头部晃动
     */
    public boolean isHeadTilted(PointF[] landmarks, int width, int height) {
        double distK = distance(landmarks[72], landmarks[73], width, height);
        double distL = distance(landmarks[76], landmarks[75], width, height);
        // True when either distance shrinks by more than 6.5% of the old and new sum. Example:
        // last 100, new 80 gives -20 < -11.7, so true. Last values are stored only on the false
        // branch, so after a drop later frames keep comparing against the pre-drop distance.
        if (distK - lastK < -(lastK + distK) * tiltThresholdU || distL - lastL < -(lastL + distL) * tiltThresholdU) {
            return true;
        } else {
            lastK = distK;
            lastL = distL;
        }
        return false;
    }

    /**
     * 眉毛上扬
     * <p>
     * m,n参考值要注意
     */
    public boolean isEyebrowRaised(PointF[] landmarks, int width, int height) {
        // Each distance is scaled by 50 over its own reference length, and both results must reach
        // 3.0. For example, 9 * 50 / 150 = 3 passes. A zero reference length returns false before
        // dividing.
        double mnLength = 50;
        double mLength = distance(landmarks[52], landmarks[55], width, height);
        double nLength = distance(landmarks[58], landmarks[61], width, height);
        if (mLength <= 0 || nLength <= 0)
            return false;
        double distH = distance(landmarks[72], landmarks[73], width, height);
        double distI = distance(landmarks[76], landmarks[75], width, height);
        if (distH * mnLength / mLength >= browThreshold &&
                distI * mnLength / nLength >= browThreshold) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 平摇点头
     */
    public boolean isNodding(float pitch) {
        // With an interval of 5, a counter value of 1 mod 5 stores pitch and 4 mod 5, three calls
        // later, compares. The result is true when pitch fell by at least 0.1, after which the
        // stored value resets to 0.
        eCounter++;
        if (eCounter > 10000) {
            eCounter = 0;
        }
        //除N帧处理一帧动作
        if (1 == eCounter % frameInterval) {
            lastE = pitch;
            return false;
        }
        if ((eCounter % frameInterval) == frameInterval - 1) {
            // Two zero samples count as no data rather than as no movement.
            if (lastE == 0.0f && pitch == 0.0f) {
                return false;
            }
            if (lastE - pitch >= nodThresholdO) {
                lastE = 0.0f;
                return true;
            } else {
                return false;
            }

        } else {
            return false;
        }
    }

    /**
     * 摇头判断
     */
    public boolean isTilting(float yaw) {
        // Stores yaw when the counter is 0 mod 5 and compares four calls later, at 4 mod 5. The
        // result is true when yaw rose by at least 0.3.
        hCounter++;
        if (hCounter > 10000) {
            hCounter = 0;
        }
        //除N帧处理一帧动作
        if (hCounter % frameInterval == 0) {
            lastH = yaw;
            return false;
        }
        if ((hCounter % frameInterval) == frameInterval - 1) {
            if (lastH == 0.0f && yaw == 0.0f) {
                return false;
            }
            if (yaw - lastH >= nodThresholdQ) {
                lastH = 0.0f;
                return true;
            } else {
                return false;
            }

        } else {
            return false;
        }

    }

    /**
     * 平摇摇头
     */
    public boolean isShaking(float yaw) {

        // Unlike the other angle checks, this one compares on every fifth call (counter 0 mod 5)
        // against the sample from five calls earlier. It returns true when yaw rose by at least
        // 0.05 and is positive, then resets both the counter and the stored yaw. A stored 0 only
        // records the new sample.
        if (xCounter > 10000) {
            xCounter = 0;
        }
        float previousYaw = lastF;
        if (xCounter % frameInterval == 0) {
            xCounter++;
            if (previousYaw == 0.0) {
                lastF = yaw;
                return false;
            }
            lastF = yaw;
            if (yaw - previousYaw >= shakeThresholdN && yaw > 0) {
                lastF = 0.0f;
                xCounter = 0;
                return true;
            } else {
                return false;
            }

        } else {
            xCounter++;
            return false;
        }


    }

    /**
     * 倾斜摇头
     */
    public boolean isPitchShaking(float pitch) {
        // Stores pitch when the counter is 0 mod 5 and compares at 4 mod 5. The result is true
        // when pitch fell by at least 0.3.
        gCounter++;
        if (gCounter > 10000) {
            gCounter = 0;
        }
        //除N帧处理一帧动作
        if (gCounter % frameInterval == 0) {
            lastG = pitch;
            return false;
        }
        if ((gCounter % frameInterval) == frameInterval - 1) {
            if (lastG == 0.0f && pitch == 0.0f) {
                return false;
            }
            if ((lastG - pitch) >= shakeThresholdP) {
                lastG = 0.0f;
                return true;
            } else {
                return false;
            }

        } else {
            return false;
        }

    }


}
