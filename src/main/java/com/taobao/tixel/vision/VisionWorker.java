/*
 * Defines the vision worker contract: detection is queued through detectAsync, and results go
 * either to a per-call consumer or to a callback installed by setResultCallback. CreateInfo
 * bundles the model name, detect mode and tracking flag that a worker reads at construction.
 */
package com.taobao.tixel.vision;

import android.support.annotation.Nullable;

import com.taobao.taopai.media.TimedImage;
import com.taobao.taopai.stage.content.ResourceView;
import com.taobao.tixel.function.ObjectLongConsumer;

public abstract class VisionWorker {

    /**
     * Passes no consumer, so delivery falls to the callback installed by setResultCallback;
     * returns whatever detectAsync returns.
     */
    public final long detect(TimedImage<?> image) {
        return detectAsync(image, null);
    }

    public abstract long detectAsync(TimedImage<?> image, @Nullable ObjectLongConsumer<ResourceView> consumer);

    public abstract void setResultCallback(@Nullable ObjectLongConsumer<ResourceView> callback);

    public abstract void setRotation(int rotation);

    /**
     * Release underlying resources held by this worker.
     */
    public abstract void release();

    public static class CreateInfo {

        public String modelName;

        public int mode;

        public boolean tracking;

    }

}
