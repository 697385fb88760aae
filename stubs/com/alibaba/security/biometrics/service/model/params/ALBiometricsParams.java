// Stand-in for the liveness SDK's service parameters, filled from the caller's Bundle by key.
package com.alibaba.security.biometrics.service.model.params;

import java.io.Serializable;

public class ALBiometricsParams implements Serializable {

    public int actionCount = 0;
    public boolean stepAdjust = true;
    public int[] strategy;
    public boolean faceImgCheckEnable;
    public boolean faceRecognizeEnable;
    public boolean faceRecognizeRetry;
    public String faceRecognizeModelPath;
    public byte[] faceRecognizeTargetData;
    public int imageCount = 1;
    public int imageIntervals;
    public boolean needDisplayWaitingView;
    public boolean lessImageMode;
    public int bigImageSize;
    public boolean detectWrongAction;
    public boolean detectOcclusion;
    public boolean recapEnable;
    public int recapMode;
    public float recapThreshold;
    public boolean reflectEnable;
    public int reflectMode;
    public int reflectILThreshold;
    public float reflectDistanceThreshold;
    public int reflectPrevFailThreshold;
    public int actionWhileCheckFail;
    public int[] strategyWhileCheckFail;
    public int bgDetectTimeIntervals;
    public float bgDetectColorThreshold;
    public boolean needSuccessVideo;
    public boolean needFailVideo;
    public byte[] licenseData;
    public byte[] licenseTimeData;
    public BiometricsConfig biometricsConfig;
}
