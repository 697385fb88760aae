package com.taobao.taopai.business.qianniu.bind;

import com.taobao.taopai.business.share.model.ShareVideoInfo;

/**
 * Told when an uploaded video has been added to the library or bound to its item, or when that
 * failed; fileId is the uploaded file's id where one is known.
 */
public interface QNBindVideoListener {

    void onCompleted(ShareVideoInfo videoInfo, String fileId);

    void onError(ShareVideoInfo videoInfo, String fileId, Throwable error);
}
