/*
 * Base worker type built from CreateInfo that also declares a callback pair bracketing each
 * detection with the frame's clock.
 */
package com.taobao.tixel.vision;

public abstract class AbstractVisionWorker extends VisionWorker {

    public AbstractVisionWorker(CreateInfo info) {
        String modelName = info.modelName;
        int mode = info.mode;
    }

    public interface StatisticsCallback {

        void onDetectBegin(long clock);

        void onDetectEnd(long clock);

    }

}
