/*
 * Abstract export job: set an output file, a quality and error, event and progress callbacks, then
 * start it; progress can also be polled and the job cancelled.
 */
package com.taobao.tixel.api.media;

import java.io.File;

public abstract class CompositionExporter {
    public abstract void cancel();
    public abstract float getProgress();
    public abstract void setOutputFile(File outputFile);
    public abstract void setErrorCallback(OnEventCallback<CompositionExporter, Throwable> errorCallback);
    public abstract void setEventCallback(OnEventCallback<CompositionExporter, String> eventCallback);
    public abstract void setProgressCallback(OnProgressCallback<CompositionExporter> callback);
    public abstract void start();
    public abstract void setQuality(int qualityType);
}
