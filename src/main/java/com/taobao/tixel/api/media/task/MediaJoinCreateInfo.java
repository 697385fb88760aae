package com.taobao.tixel.api.media.task;

import android.support.annotation.NonNull;

import java.io.File;

/**
 * Input for joining clips into one output file.
 */
public class MediaJoinCreateInfo {
    /**
     * list of clip information
     */
    @NonNull
    public MediaClipCreateInfo[] clips;

    /**
     * set destination file for tasks output.
     */
    @NonNull
    public File outputFile;
}
