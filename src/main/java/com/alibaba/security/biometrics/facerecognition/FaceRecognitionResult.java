/*
 * Value returned by the recognizer's recognize methods. It pairs a similarity score with a result
 * code in which 0 means success, and toString prints both on two lines.
 */
package com.alibaba.security.biometrics.facerecognition;

/**
 * 人脸识别结果
 */
public class FaceRecognitionResult {
    protected float score;
    protected int result;

    public FaceRecognitionResult(float score, int result) {
        this.score = score;
        this.result = result;
    }

    /**
     * 处理结果
     * @return 结果： 0是成功，其他：失败
     */
    public int getResult() {
        return result;
    }

    /**
     * 人脸识别的得分
     * @return 相似度得分
     */
    public float getScore() {
        return score;
    }

    @Override
    public String toString() {
        return "result=" + result + "(0:success other:error)\n"
                + "score=" + score;
    }
}
