/*
 * Checks only that the downloader class can be loaded, giving SUCCESS or FAIL_EMPTY, and tags the
 * result as a CORESDK dependency.
 */
package com.alibaba.triver.tools.detector;

import android.content.Context;

public class DownloaderSDKDetector implements Detector{

    private Result result = new Result();
    @Override
    public void detect(Context context) {
        try {
            Class.forName("com.taobao.downloader.Downloader");
        } catch (Throwable e) {
            result.code = "FAIL_EMPTY";
            result.message = "downloader未接入";
            return;
        }
        result.code = "SUCCESS";
    }

    @Override
    public Result getResult() {
        result.tag = "downloader";
        result.type = Type.CORESDK;
        return result;
    }
}
