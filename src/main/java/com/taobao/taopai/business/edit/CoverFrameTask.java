/*
 * Wraps JPEG cover creation as a Callable so it can run on an executor: the generator writes from
 * the video path at the given frame time, and call returns the same File.
 */
package com.taobao.taopai.business.edit;

import java.io.File;
import java.util.concurrent.Callable;

public final class CoverFrameTask implements Callable {
    private final File file;
    private final int frameTimeUs;
    private final String path;

    public CoverFrameTask(String path, File file, int frameTimeUs) {
        this.path = path;
        this.file = file;
        this.frameTimeUs = frameTimeUs;
    }

    @Override
    public final Object call() throws Exception {
        VideoCoverGenerator.createJpegCover(this.path, this.file, this.frameTimeUs);
        return this.file;
    }
}
