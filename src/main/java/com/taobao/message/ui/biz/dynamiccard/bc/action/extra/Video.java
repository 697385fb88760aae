/*
 * Runs the card action that opens a video. It looks up the media viewer service in
 * DelayInitContainer and passes the preview and url parameters to its video player activity.
 */
package com.taobao.message.ui.biz.dynamiccard.bc.action.extra;

import android.app.Activity;
import android.content.Context;

import com.alibaba.mobileim.wxlib.di.IKeepClassForProguard;
import com.taobao.message.kit.core.DelayInitContainer;
import com.taobao.message.ui.biz.dynamiccard.bc.action.ActionResult;
import com.taobao.message.ui.biz.dynamiccard.bc.action.annotation.WANGWANG;
import com.taobao.message.ui.biz.dynamiccard.bc.action.annotation.WANGX;
import com.taobao.message.uibiz.service.mediaviewer.IMediaViewerService;

import java.util.Map;

public class Video implements IKeepClassForProguard {

    private static final String TAG = "Video";

    /**
     * url
     * preview
     */
    @WANGX
    @WANGWANG
    public ActionResult opendetail(Context context, Map<String, String> actionParams) {
        ActionResult result = new ActionResult();
        result.setSuccess(true);
        String url = actionParams.get("url");
        String preview = actionParams.get("preview");
        // The result starts as success and turns to failure only when no media viewer service is
        // registered. The context is cast to Activity, so callers must pass an Activity.
        IMediaViewerService mediaViewerAdapter = DelayInitContainer.getInstance().get(IMediaViewerService.class);
        if (null != mediaViewerAdapter) {
            mediaViewerAdapter.startVideoPlayActivity(((Activity) context), preview, url);
        }else {
            result.setSuccess(false);
        }
        return result;
    }
}
