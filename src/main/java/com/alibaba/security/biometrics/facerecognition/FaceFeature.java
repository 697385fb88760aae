/*
 * Holds a feature byte array and an SDK result code together. When produced by the recognizer, the
 * bytes are text of space-separated floats, or null on failure. setFaceRect accepts a face box but
 * stores nothing.
 */
package com.alibaba.security.biometrics.facerecognition;

import android.graphics.Rect;

/**
 * 抽取出的人脸特征，由SDK后台特征识别算法抽取
 * 人脸信息，含人脸特征
 */
public class FaceFeature {
    protected byte[] feature;
    protected int    errorCode;

    public FaceFeature(byte[] feature, int errorCode) {
        this.feature = feature;
        this.errorCode = errorCode;
    }

    /**
     * 获取人脸信息
     * @return 人脸人信息，特征数据的byte[]
     */
    public byte[] getFeature() {
        return feature;
    }

    /**
     * 获取SDK处理结果
     * @return 处结果：0是成功，其他失败
     */
    public int getErrorCode() {
        return errorCode;
    }

    /**
     * 设置人脸坐标（当前不保存）
     * @param faceRect
     */
    public void setFaceRect(Rect faceRect) {
    }

}
