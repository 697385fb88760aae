/*
 * Opens a video player for an action request. It reads the video address from "url" and the cover
 * image from "preview", then hands both to the IMediaViewerService registered in
 * DelayInitContainer.
 */
package com.taobao.message.chat.component.messageflow.view.extend.wxaction.extra;

import android.app.Activity;
import android.content.Context;

import com.taobao.message.chat.component.messageflow.view.extend.wxaction.ActionResult;
import com.taobao.message.chat.component.messageflow.view.extend.wxaction.annotation.WANGWANG;
import com.taobao.message.chat.component.messageflow.view.extend.wxaction.annotation.WANGX;
import com.taobao.message.kit.core.DelayInitContainer;
import com.taobao.message.kit.di.IkeepClassForProguard;
import com.taobao.message.uikit.media.IMediaViewerService;

import java.util.Map;

public class Video implements IkeepClassForProguard {

    private static final String TAG = "Video";

    @WANGWANG
    @WANGX
    public ActionResult opendetail(Context context, Map<String, String> map) {
        ActionResult result = new ActionResult();
        // Success is set up front and reversed only when no media viewer service is available.
        result.setSuccess(true);
        // Missing keys yield null from Map.get, and these nulls are passed straight to the
        // service.
        String videoUrl = map.get("url");
        String coverUrl = map.get("preview");
        IMediaViewerService mediaViewerService = DelayInitContainer.getInstance().get(IMediaViewerService.class);
        if(mediaViewerService == null) {
            result.setSuccess(false);
            return result;
        }
        // The context is cast to Activity, so this action expects to be invoked with an activity
        // context.
        mediaViewerService.startVideoPlayActivity((Activity) context, coverUrl, videoUrl);
        return result;
    }
}
