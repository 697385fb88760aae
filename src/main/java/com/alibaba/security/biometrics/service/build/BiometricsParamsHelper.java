/*
 * Fills in parameter defaults for a biometrics session from the caller's Bundle, then overlays
 * values taken from a biometrics config object. The constructor hands the Bundle to ParamsHelper
 * and then runs fillDefaultParams, which derives defaults from actionCount and ends by calling
 * fillBiometricsConfig. The config overlay runs last, so any config value that is set replaces a
 * default written just before it, such as stepAdjust. Every write goes through putParam, and the
 * Bundle itself is only read with containsKey and getString.
 */
package com.alibaba.security.biometrics.service.build;

import android.os.Bundle;

import com.alibaba.security.biometrics.service.model.params.ALBiometricsKeys;
import com.alibaba.security.biometrics.service.model.params.ALBiometricsParams;
import com.alibaba.security.biometrics.service.model.params.BiometricsConfig;
import com.alibaba.security.biometrics.service.util.params.ParamsHelper;
import com.alibaba.security.common.log.Logging;
import com.alibaba.security.common.utils.StringUtils;

public class BiometricsParamsHelper extends ParamsHelper<ALBiometricsParams> implements ALBiometricsKeys {

    public BiometricsParamsHelper(Bundle oldParams) {
        super(oldParams);
        // This must come after super(oldParams) because fillDefaultParams reads the parameters
        // through getParams().
        fillDefaultParams(oldParams);
    }

    /**
     * 根据动作数补全未设置的默认参数
     */
    private void fillDefaultParams(Bundle oldParams) {
        // A null Bundle writes nothing at all, and that includes the config overlay, which is only
        // reached from the end of this method.
        if (oldParams == null) {
            return;
        }
        ALBiometricsParams params = getParams();
        // With exactly one action, stepAdjust defaults to false only when the caller did not set
        // it. With zero actions it is forced to true even if the caller set it. Any other count
        // leaves it alone; for example, actionCount 3 with no stepAdjust key writes nothing here.
        int actionCount = params.actionCount;
        if (actionCount == 1) {
            if (!oldParams.containsKey("stepAdjust")) {
                putParam("stepAdjust", false);
            }
        } else if (actionCount == 0) {
            putParam("stepAdjust", true);
        }
        // faceImgCheckEnable and faceRecognizeRetry follow the same rule. When the caller omitted
        // the key, the value is true for one or more actions and false for zero or a negative
        // count.
        if (!oldParams.containsKey("faceImgCheckEnable")) {
            if (params.actionCount >= 1) {
                putParam("faceImgCheckEnable", true);
            } else {
                putParam("faceImgCheckEnable", false);
            }
        }
        if (!oldParams.containsKey("faceRecognizeRetry")) {
            if (params.actionCount >= 1) {
                putParam("faceRecognizeRetry", true);
            } else {
                putParam("faceRecognizeRetry", false);
            }
        }
        // This call runs last so that config values override the defaults written above.
        fillBiometricsConfig(oldParams);
    }


    /**
     * 将 biometricsConfig 中已设置的配置项写入参数
     */
    private void fillBiometricsConfig(Bundle oldParams) {
        // The overlay needs both a non-null "biometricsConfig" string in the Bundle and a non-null
        // biometricsConfig object on the params; if either is missing, the whole overlay is
        // skipped.
        if (oldParams == null || oldParams.getString("biometricsConfig") == null) {
            return;
        }
        ALBiometricsParams params = getParams();
        if (params == null) {
            return;
        }
        BiometricsConfig biometricsConfig = params.biometricsConfig;
        if (biometricsConfig == null) {
            return;
        }
        // Integer config fields treat any value of -1 or below as unset. Flag fields become
        // booleans by comparing with 1, so a set value of 0, 2 or anything else writes false.
        if (biometricsConfig.adjustStep > -1) {
            putParam("stepAdjust", biometricsConfig.adjustStep == 1);
        }
        if (biometricsConfig.actionCount > -1) {
            // This actionCount is written after the defaults above were already derived from
            // params.actionCount.
            putParam("actionCount", biometricsConfig.actionCount);
        }

        // actions is a "|"-separated list of integers; for example, "1|3|2" is stored as {1, 3, 2}
        // under "strategy". If any token fails to parse, the error is logged and nothing is
        // written, so one bad token drops the whole list.
        if (biometricsConfig.actions != null) {
            try {
                String[] actionStrs = biometricsConfig.actions.split("\\|");
                int[] actions = new int[actionStrs.length];
                for (int i = 0; i < actionStrs.length; i++) {
                    actions[i] = Integer.parseInt(actionStrs[i]);
                }
                putParam("strategy", actions);
            } catch (Throwable e) {
                Logging.e("ABParamsHelper", e);
            }
        }

        if (biometricsConfig.lessImageMode > -1) {
            putParam("lessImageMode", biometricsConfig.lessImageMode == 1);
        }
        if (biometricsConfig.bigImageSize > -1) {
            putParam("bigImageSize", biometricsConfig.bigImageSize);
        }
        if (biometricsConfig.detectWrongAction > -1) {
            putParam("detectWrongAction", biometricsConfig.detectWrongAction == 1);
        }
        if (biometricsConfig.detectOcclusion > -1) {
            putParam("detectOcclusion", biometricsConfig.detectOcclusion == 1);
        }
        if (biometricsConfig.imageCount > -1) {
            putParam("imageCount", biometricsConfig.imageCount);
        }
        if (biometricsConfig.imageIntervals > -1) {
            putParam("imageIntervals", biometricsConfig.imageIntervals);
        }
        if (biometricsConfig.enableRecap > -1) {
            putParam("recapEnable", biometricsConfig.enableRecap == 1);
        }
        if (biometricsConfig.recapMode > -1) {
            putParam("recapMode", biometricsConfig.recapMode);
        }
        if (biometricsConfig.recapThreshold > -1) {
            putParam("recapThreshold", biometricsConfig.recapThreshold);
        }
        if (biometricsConfig.recognizeEnable > -1) {
            putParam("faceRecognizeEnable", biometricsConfig.recognizeEnable == 1);
        }

        if (biometricsConfig.recognizeModelPath != null) {
            putParam("faceRecognizeModelPath", biometricsConfig.recognizeModelPath);
        }
        // recognizeTargetData takes priority, and recognizeTemplateFeature is used only when it is
        // null. The chosen string goes through StringUtils.decode; if that fails, the error is
        // logged and faceRecognizeTargetData is left unwritten.
        String targetData = null;
        if (biometricsConfig.recognizeTargetData != null) {
            targetData = biometricsConfig.recognizeTargetData;
        } else if (biometricsConfig.recognizeTemplateFeature != null) {
            targetData = biometricsConfig.recognizeTemplateFeature;
        }

        if (targetData != null) {
            try {
                putParam("faceRecognizeTargetData", StringUtils.decode(targetData));
            } catch (Throwable e) {
                Logging.e("ABParamsHelper", e);
            }
        }

        if (biometricsConfig.displayWaitingView > -1) {
            putParam("needDisplayWaitingView", biometricsConfig.displayWaitingView == 1);
        }
        if (biometricsConfig.enableReflect > -1) {
            putParam("reflectEnable", biometricsConfig.enableReflect == 1);
        }
        if (biometricsConfig.reflectMode > -1) {
            putParam("reflectMode", biometricsConfig.reflectMode);
        }
        if (biometricsConfig.reflectILThreshold > -1) {
            putParam("reflectILThreshold", biometricsConfig.reflectILThreshold);
        }
        if (biometricsConfig.reflectDistanceThreshold > -1) {
            putParam("reflectDistanceThreshold", biometricsConfig.reflectDistanceThreshold);
        }
        if (biometricsConfig.reflectPrevFailThreshold > -1) {
            putParam("reflectPrevFailThreshold", biometricsConfig.reflectPrevFailThreshold);
        }
        if (biometricsConfig.actionWhileCheckFail > -1) {
            putParam("actionWhileCheckFail", biometricsConfig.actionWhileCheckFail);
        }

        // Parsed the same way as actions: one token that is not an integer leaves
        // strategyWhileCheckFail unwritten.
        if (biometricsConfig.strategyWhileCheckFail != null) {
            try {
                String[] actionStrs = biometricsConfig.strategyWhileCheckFail.split("\\|");
                int[] actions = new int[actionStrs.length];
                for (int i = 0; i < actionStrs.length; i++) {
                    actions[i] = Integer.parseInt(actionStrs[i]);
                }
                putParam("strategyWhileCheckFail", actions);
            } catch (Throwable e) {
                Logging.e("ABParamsHelper", e);
            }
        }

        if (biometricsConfig.bgDetectTimeIntervals > -1) {
            putParam("bgDetectTimeIntervals", biometricsConfig.bgDetectTimeIntervals);
        }
        if (biometricsConfig.bgDetectColorThreshold > -1) {
            putParam("bgDetectColorThreshold", biometricsConfig.bgDetectColorThreshold);
        }
        if (biometricsConfig.needSuccessVideo > -1) {
            putParam("needSuccessVideo", biometricsConfig.needSuccessVideo == 1);
        }
        if (biometricsConfig.needFailVideo > -1) {
            putParam("needFailVideo", biometricsConfig.needFailVideo == 1);
        }
        // licenseData and licenseTimeData are decoded in separate try blocks, so a failure in one
        // does not stop the other from being written.
        if (biometricsConfig.licenseData != null) {
            try {
                putParam("licenseData", StringUtils.decode(biometricsConfig.licenseData));
            } catch (Throwable e) {
                Logging.e("ABParamsHelper", e);
            }
        }

        if (biometricsConfig.licenseTimeData != null) {
            try {
                putParam("licenseTimeData", StringUtils.decode(biometricsConfig.licenseTimeData));
            } catch (Throwable e) {
                Logging.e("ABParamsHelper", e);
            }
        }


    }


}
