/*
 * Wraps thumbnail cover creation as a Callable for an executor: call passes the path, File and
 * frame time to the generator, then returns that File, so exceptions reach the caller.
 */
package com.taobao.taopai.business.edit;

import java.io.File;
import java.util.concurrent.Callable;

public final class CoverThumbTask implements Callable {
    private final File file;
    private final int frameTimeUs;
    private final String path;

    public CoverThumbTask(String path, File file, int frameTimeUs) {
        this.path = path;
        this.file = file;
        this.frameTimeUs = frameTimeUs;
    }

    @Override
    public final Object call() throws Exception {
        VideoCoverGenerator.createThumbCover(this.path, this.file, this.frameTimeUs);
        return this.file;
    }
}
