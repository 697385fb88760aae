/*
 * RxJava mapping function. It passes each VideoSaveResult, together with one fixed ShareVideoInfo,
 * to UploadObservables.access$6200.
 */
package com.taobao.taopai.business.module.upload;

import com.taobao.taopai.business.request.share.VideoSaveResult;
import com.taobao.taopai.business.share.model.ShareVideoInfo;

import io.reactivex.functions.Function;

public final class VideoSaveMapper implements Function {

    private final ShareVideoInfo videoInfo;

    public VideoSaveMapper(ShareVideoInfo videoInfo) {
        this.videoInfo = videoInfo;
    }

    @Override
    public Object apply(Object t) throws Exception {
        ShareVideoInfo videoInfo = this.videoInfo;
        UploadObservables.access$6200(videoInfo, (VideoSaveResult) t);
        // The save result is dropped, and the chain continues with the held info after access$6200
        // has run.
        return videoInfo;
    }
}
