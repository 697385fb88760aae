// Stand-in for the wantu media upload SDK: one upload task (its id, file, bytes sent of the total, and once done its result: the file's url and size).
package com.alibaba.sdk.android.media.upload;

import java.io.File;

public class UploadTask {

    public static class Result {
        public String url;
        public int fileSize;
    }

    private final String id;

    private final File file;

    private final UploadOptions options;

    private long current;

    private Result result;

    public UploadTask(String id, File file, UploadOptions options) {
        this.id = id;
        this.file = file;
        this.options = options;
    }

    public String getId() {
        return id;
    }

    public File getFile() {
        return file;
    }

    public UploadOptions getOptions() {
        return options;
    }

    public long getCurrent() {
        return current;
    }

    public void setCurrent(long current) {
        this.current = current;
    }

    public int getTotal() {
        return file == null ? 0 : (int) file.length();
    }

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }
}
