package com.taobao.taopai.business.edit;

import java.io.File;
import java.util.concurrent.Callable;

/**
 * Renders a cover thumbnail of the video at path into file and yields that file once the generator
 * returns.
 */
public final class CoverThumbTask implements Callable {
    private final File file;
    private final int frameTimeUs;
    private final String path;

    public CoverThumbTask(String str, File file, int i) {
        this.path = str;
        this.file = file;
        this.frameTimeUs = i;
    }

    @Override
    public final Object call() throws Exception {
        VideoCoverGenerator.createThumbCover(this.path, this.file, this.frameTimeUs);
        return this.file;
    }
}
