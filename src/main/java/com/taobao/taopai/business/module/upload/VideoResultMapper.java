/*
 * RxJava mapping function. It passes each ITaskResult, together with one fixed ShareVideoInfo, to
 * UploadObservables.access$6300.
 */
package com.taobao.taopai.business.module.upload;

import com.taobao.taopai.business.share.model.ShareVideoInfo;
import com.brinoro.export.ITaskResult;

import io.reactivex.functions.Function;

public final class VideoResultMapper implements Function {

    private final ShareVideoInfo videoInfo;

    public VideoResultMapper(ShareVideoInfo videoInfo) {
        this.videoInfo = videoInfo;
    }

    @Override
    public Object apply(Object t) throws Exception {
        ShareVideoInfo videoInfo = this.videoInfo;
        UploadObservables.access$6300(videoInfo, (ITaskResult) t);
        // Returns the held info, so downstream receives it after access$6300 has run.
        return videoInfo;
    }

}
