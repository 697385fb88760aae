/*
 * Matches any move whose destination is the end node. It hands a publish request, built from a
 * copy of the controller's parameters, to an upload manager. It always returns an unhandled,
 * non-stopping result, so the workflow keeps running while the upload is queued as a side effect.
 */
package com.taobao.taopai.business.bizrouter.interceptor;

import android.app.Activity;
import android.os.Bundle;

import com.taobao.taopai.business.bizrouter.TPControllerManager;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.module.upload.MUPManager;
import com.taobao.taopai.business.share.model.PublishInfoBuilder;
import com.taobao.taopai.business.share.model.ShareVideoInfo;

/**
 * 到达end节点时，直接执行同步上传
 */
@PathCondition(from = "?", to = "end")
public class SyncUploadInterceptor implements IRouterInterceptor {

    private ShareVideoInfo buildPublishInfo(TaopaiParams params) {
        // The same text is used as title and content. For example, bizType "rate" gives "from
        // sync_publish,bizType=rate".
        String title = "from sync_publish,bizType=" + params.bizType;
        PublishInfoBuilder builder = new PublishInfoBuilder();
        builder.applyTaopaiParams(params);
        builder.setTitle(title);
        builder.setContent(title);
        ShareVideoInfo
                videoInfo = builder.getShareInfo();
        return videoInfo;
    }
    /**
     * @return 是否要拦截工作流结果，如果不拦截，就是正常执行工作流，如果拦截，就终止工作流执行
     */
    @Override
    public InterceptorResult execute(Activity activity, Bundle result) {
        TaopaiParams params = TPControllerManager.getInstance(activity).copyParams();
        MUPManager mupManager = MUPManager.create(params, activity.getClass(), activity, null);
        // If no upload manager can be created for these parameters, nothing is published and
        // routing goes on unchanged.
        if (mupManager == null) {
            return new InterceptorResult(false, false);
        }
        ShareVideoInfo videoInfo = buildPublishInfo(params);
        // The cover image is never uploaded on this path.
        videoInfo.uploadCover = false;
        mupManager.setPublishData(params, videoInfo, null);
        return new InterceptorResult(false, false);
    }


}
