/*
 * RxJava mapping function. It passes each Response, together with one fixed ShareVideoInfo, to
 * UploadObservables.access$6000.
 */
package com.taobao.taopai.business.module.upload;

import com.taobao.taopai.business.request.Response;
import com.taobao.taopai.business.share.model.ShareVideoInfo;

import io.reactivex.functions.Function;

public final class ResponseMapper implements Function {

    private final ShareVideoInfo videoInfo;

    public ResponseMapper(ShareVideoInfo videoInfo) {
        this.videoInfo = videoInfo;
    }

    @Override
    public Object apply(Object t) throws Exception {
        ShareVideoInfo videoInfo = this.videoInfo;
        UploadObservables.access$6000(videoInfo, (Response) t);
        // The input Response is dropped, and the chain continues with the held info after
        // access$6000 has run.
        return videoInfo;
    }

}
