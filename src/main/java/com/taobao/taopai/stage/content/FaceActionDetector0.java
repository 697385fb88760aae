/*
 * Turns per-frame face data from a ResourceView into an 8-bit flag word per face. update keeps one
 * FaceState per face index and adds states as the face count grows but never removes them, so each
 * face's history follows its position in the view. Each FaceState takes four bits from landmark
 * geometry and four from sampling two scalar metrics every few frames, carrying counters and last
 * samples from call to call. getFlags reads the word left by the latest update.
 */
package com.taobao.taopai.stage.content;

import com.taobao.taopai.stage.util.FaceDataUtil;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public class FaceActionDetector0 {
    private ArrayList<FaceState> states = new ArrayList<>();

    public void update(ResourceView view) {
        // States beyond the current count are kept but not updated, so their flags stay as last
        // set.
        int nFaces = view.getCount();
        for (int j = states.size(); j < nFaces; j++) {
            states.add(new FaceState());
        }

        for (int faceResultIndex = 0; faceResultIndex < nFaces; ++faceResultIndex) {
            FaceState state = states.get(faceResultIndex);
            state.update(view, faceResultIndex);
        }
    }

    /**
     * Throws IndexOutOfBoundsException for an index that no update has reached yet.
     */
    public int getFlags(int i) {
        return states.get(i).flags;
    }

    static class FaceState {
        /**
         * Bits 0 to 7 as written by update; each bit is rewritten on every call, so the word
         * reflects only the latest frame.
         */
        int flags;

        private int frameCointA = 0;
        private int frameCointB = 0;
        private int frameCointC = 0;
        private int frameCointD = 0;
        private float lastDataD = 0;
        private float lastDataA = 0;
        private float lastDataC = 0;
        private float lastDataB = 0;

        private double pX = Double.MAX_VALUE;
        private double pY = Double.MAX_VALUE;
        private double oldEyeDst = Double.MIN_VALUE;
        private double oldheadDst = Double.MIN_VALUE;


        /**
         * Sample period for the four metric detectors: within each cycle of five calls, a detector
         * takes a sample on one call and compares on a later one.
         */
        private int precisionStep = 5;
        private float UP_Threshold = 0.05f;
        /**
         * 嘴张开表情 下边界
         */
        private float DOWN_ThresholdD = 0.1f;
        /**
         * 抿嘴表情 下边界
         */
        private float DOWN_ThresholdC = 0.3f;
        /**
         * 嘟嘴表情 上边界
         */
        private float UP_ThresholdB = 0.3f;

        private float ratioMax = 3.5f;
        private float ratioMaxMouth = 4.0f;
        private float ratioMinMouth = 3.0f;
        private float oldDstMax = 0.065f;

        /**
         * 欧式距离
         */
        public float landmarkDistance(ByteBuffer faces, int base, int srcKey, int dstKey) {

            // 每个定位点占两个float (x, y)
            float srcX = faces.getFloat(4 * (2 * srcKey + 0) + base);
            // Reads are absolute, so the buffer position does not matter; e.g. key 84 gives x at
            // base+672 and y at base+676.
            float srcY = faces.getFloat(4 * (2 * srcKey + 1) + base);
            float dstX = faces.getFloat(4 * (2 * dstKey + 0) + base);
            float dstY = faces.getFloat(4 * (2 * dstKey + 1) + base);

            srcX -= dstX;
            srcY -= dstY;

            return (float) Math.sqrt(srcX * srcX + srcY * srcY);
        }

        /**
         * 面部比例是否正常
         */
        public boolean isRatioNormal(ByteBuffer facePoints, int k) {
            // 眼睛像素距离
            double eyeDst = landmarkDistance(facePoints, k, 84, 90);
            // 嘴巴像素距离
            double mouthDst = landmarkDistance(facePoints, k, 102, 98);
            // A zero second distance returns false instead of dividing; otherwise the ratio must
            // be at most ratioMax, so 7 / 2 = 3.5 passes and 8 / 2 fails.
            if (mouthDst > 0) {
                if (eyeDst / mouthDst <= this.ratioMax) {
                    return true;
                }
            }
            return false;
        }


        /**
         * 判断人脸是否移动
         *
         * @return 移动返回true, 否则返回false
         */
        public boolean isHeadMoving(ByteBuffer facePoints, int k) {
            // ratioMaxMouth (4.0) serves here as an absolute growth threshold in landmark units.
            final float threshold = this.ratioMaxMouth;
            // 眼睛像素距离
            double eyeDst = landmarkDistance(facePoints, k, 73, 35);
            // 嘴巴像素距离
            double mouthDst = landmarkDistance(facePoints, k, 76, 40);

            // Only growth counts: the result is true when either distance rose by more than 4.0
            // since the previous call. Because pX and pY start at Double.MAX_VALUE, the first call
            // always returns false, and both paths store the current distances.
            if (eyeDst - this.pX > threshold || mouthDst - this.pY > threshold) {
                this.pX = eyeDst;
                this.pY = mouthDst;
                return true;
            } else {
                this.pX = eyeDst;
                this.pY = mouthDst;
            }

            return false;
        }

        /**
         * 判断人脸是否静止状态
         *
         * @return 静止返回true, 否则返回false
         */
        public boolean isHeadStill(ByteBuffer facePoints, int k) {
            // 眼睛像素距离
            double eyeDstTmp = landmarkDistance(facePoints, k, 72, 73);
            // 嘴巴像素距离
            double headDstTmp = landmarkDistance(facePoints, k, 76, 75);
            // 检测人脸是否稳定
            if (eyeDstTmp - this.oldEyeDst < (-this.oldDstMax) * (eyeDstTmp + this.oldEyeDst) ||
                    headDstTmp - this.oldheadDst < (-this.oldDstMax) * (headDstTmp + this.oldheadDst)) {
                // Reached when either distance shrank by more than 6.5% of old plus new, e.g. old
                // 100 and new 85 gives -15 < -12.025. The stored values are then left unchanged,
                // so later frames still compare against that reference.
                return true;
            } else {
                // The stored values start at Double.MIN_VALUE, the smallest positive double, so a
                // first call with positive distances takes this branch and stores them.
                this.oldEyeDst = eyeDstTmp;
                this.oldheadDst = headDstTmp;
            }
            return false;
        }

        /**
         * 检测嘴张开程度（表情）
         *
         * @return 返回表情
         */
        public boolean detectFallD(float data) {

            // 嘴张开程度（表情）开始检测
            this.frameCointD++;
            // The counter wraps to 0 after passing 10000; count 0 matches neither branch, so the
            // cycle resumes at the next baseline frame.
            if (this.frameCointD > 10000) {
                this.frameCointD = 0;
            }
            float tmp = lastDataD;

            // A baseline is taken when the count mod 5 is 1 and checked three calls later at 4.
            // E.g. 0.50 then 0.35 gives -0.15 <= -0.1, which returns true and zeroes the baseline.
            if (1 == frameCointD % precisionStep) {
                this.lastDataD = data;
            } else if (frameCointD % precisionStep == precisionStep - 1) {
                if (tmp == 0 && data == 0) {
                    return false;
                }
                if (data - tmp <= -DOWN_ThresholdD) {
                    this.lastDataD = 0;
                    return true;
                }
            }
            // 表情检测结束
            return false;
        }

        /**
         * 判断嘴巴是否在张开
         *
         * @return 张开返回true, 否则返回false
         */
        public boolean isMouthOpen(ByteBuffer facePoints, int k) {
            // 嘴唇厚度
            float mouth_thickness = landmarkDistance(facePoints, k, 52, 55);
            // 嘴巴宽度
            float mouth_width = landmarkDistance(facePoints, k, 58, 61);

            // Zero distances return false, which also rules out dividing by zero below.
            if (mouth_thickness > 0 && mouth_width > 0) {
                double eyeDstTmp = landmarkDistance(facePoints, k, 72, 73);
                double headDstTmp = landmarkDistance(facePoints, k, 76, 75);

                // Both scaled ratios must reach ratioMinMouth (3.0), e.g. 6 * 50 / 100 = 3.0
                // passes.
                if (eyeDstTmp * 50 / mouth_thickness >= this.ratioMinMouth &&
                        headDstTmp * 50 / mouth_width >= this.ratioMinMouth) {
                    return true;
                }

            }
            return false;
        }

        /**
         * 检测嘟嘴程度（表情）
         *
         * @return 返回表情
         */
        public boolean detectRiseB(float data) {

            // 嘟嘴程度（表情）开始检测
            this.frameCointB++;
            if (this.frameCointB > 10000) {
                this.frameCointB = 0;
            }
            float tmp = lastDataB;

            // Baseline at count mod 5 equal to 0 and check at 4; true on a rise of at least 0.3,
            // e.g. 0.20 to 0.55.
            if (frameCointB % precisionStep == 0) {
                this.lastDataB = data;
            } else if (frameCointB % precisionStep == precisionStep - 1) {
                if (tmp == 0 && data == 0) {
                    return false;
                }
                if (data - tmp >= UP_ThresholdB) {
                    this.lastDataB = 0;
                    return true;
                }
            }
            // 表情检测结束
            return false;
        }

        /**
         * 检测抿嘴程度（表情）
         *
         * @return 返回表情
         */
        public boolean detectFallC(float data) {

            // 抿嘴程度（表情）开始检测
            this.frameCointC++;
            if (this.frameCointC > 10000) {
                this.frameCointC = 0;
            }
            float tmp = lastDataC;

            // Same cycle as detectRiseB but looks for a drop of at least 0.3, e.g. 0.8 to 0.4
            // gives -0.4.
            if (frameCointC % precisionStep == 0) {
                this.lastDataC = data;
            } else if (frameCointC % precisionStep == precisionStep - 1) {
                if (tmp == 0 && data == 0) {
                    return false;
                }
                if (data - tmp <= -DOWN_ThresholdC) {
                    this.lastDataC = 0;
                    return true;
                }
            }

            // 表情检测结束
            return false;
        }

        /**
         * 检测眨眼表情
         *
         * @return 返回表情
         */
        public boolean detectRiseA(float data) {

            // 眨眼表情开始检测
            if (this.frameCointA > 10000) {
                this.frameCointA = 0;
            }
            float tmp = this.lastDataA;

            // Post-increment means the test uses the count from before this call. So every fifth
            // call (counts 0, 5, 10, ...) compares against the sample stored five calls earlier,
            // not against a fixed baseline.
            if (this.frameCointA++ % precisionStep == 0) {
                // A zero previous sample only seeds the baseline, so the first sampled call never
                // fires.
                if (tmp == 0) {
                    this.lastDataA = data;
                    return false;
                }
                this.lastDataA = data;

                // A rise of at least 0.05 to a positive value fires, e.g. 0.10 to 0.16. The
                // counter and sample are then reset, so the next call seeds a new baseline at
                // count 0.
                if (data - tmp >= UP_Threshold && data > 0) {
                    this.lastDataA = 0;
                    this.frameCointA = 0;

                    return true;
                }
            }
            // 表情检测结束
            return false;
        }

        /**
         * Sets or clears one bit, so a false result also removes a flag set by an earlier frame.
         */
        private void setFlag(int bit, boolean value) {
            if (value) {
                flags |= 1 << bit;
            } else {
                flags &= ~(1 << bit);
            }
        }

        public void update(ResourceView view, int k) {

            // The detectors hold state, so calling them once per frame in this fixed order keeps
            // their counters in step; metric 1 feeds bits 3 and 5, and metric 0 feeds bits 6 and
            // 7.
            float face3dd = FaceDataUtil.getFaceMetric1(view, k);
            setFlag(3, detectRiseA(face3dd));
            setFlag(5, detectFallD(face3dd));

            float face3dc = FaceDataUtil.getFaceMetric0(view, k);
            setFlag(6, detectFallC(face3dc));
            setFlag(7, detectRiseB(face3dc));

            // Byte offset of face k's record for field key 272; the four geometry checks read
            // landmarks relative to it.
            int k1 = view.getByteOffset(
                    view.indexOfField(272),
                    k);

            // Clearing only resets position and limit; the geometry checks use absolute reads, so
            // the data they see is unchanged.
            ByteBuffer facePoints = view.getClearedBuffer();

            setFlag(0, isRatioNormal(facePoints, k1));
            setFlag(1, isHeadMoving(facePoints, k1));
            setFlag(2, isHeadStill(facePoints, k1));
            setFlag(4, isMouthOpen(facePoints, k1));
        }
    }
}
