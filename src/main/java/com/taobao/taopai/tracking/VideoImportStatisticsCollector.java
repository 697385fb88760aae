/*
 * Import statistics: begin with the source path, end with a nullable error or output file, plus a
 * muxer tracker.
 */
package com.taobao.taopai.tracking;

import android.support.annotation.Nullable;

import java.io.File;

public interface VideoImportStatisticsCollector {

    void onImportBegin(String path);

    void onImportEnd(@Nullable Throwable throwable, @Nullable File output);

    MediaMuxerTracker getMediaMuxerTracker();
}
