/*
 * Puts a plain VideoView into a WindVane page as an embedded view. generateView builds the player
 * and loads the src once, execute drives it by action name and reports success through the
 * callback, and the embed lifecycle pauses it in onPause and stops it in onDestroy. Every method
 * works on the one videoView field, which stays null until generateView runs.
 */
package com.taobao.android.minivideo.fullscreenvideo;

import android.content.Context;
import android.net.Uri;
import android.taobao.windvane.embed.BaseEmbedView;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.text.TextUtils;
import android.view.View;
import android.widget.VideoView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.minivideo.utils.LogUtils;

/**
 * Embeds a video player as view type "wmlVideo": plays the page's "src" attribute and answers the
 * actions play, pause, stop and seek ({"position": seconds}).
 */
public class MiniAppEmbedVideoView extends BaseEmbedView {

    private VideoView videoView;

    @Override
    protected View generateView(Context context) {
        LogUtils.logInfo("MiniAppEmbedVideoView", "generateView");
        videoView = new VideoView(context);
        // params may be absent; src is read as an object and turned into text, so a non-string
        // value is parsed in its string form.
        Object src = params != null ? params.mObjectParam.get("src") : null;
        // A missing or empty src leaves the player without a video uri.
        if (src != null && !TextUtils.isEmpty(String.valueOf(src))) {
            videoView.setVideoURI(Uri.parse(String.valueOf(src)));
        }
        return videoView;
    }

    @Override
    protected String getViewType() {
        return "wmlVideo";
    }

    @Override
    public boolean execute(String action, String arguments, WVCallBackContext callback) {
        // Before generateView there is no player, so every action is refused with false.
        if (videoView == null) {
            return false;
        }
        if ("play".equals(action)) {
            videoView.start();
        } else if ("pause".equals(action)) {
            videoView.pause();
        } else if ("stop".equals(action)) {
            videoView.stopPlayback();
        } else if ("seek".equals(action)) {
            JSONObject args = JSON.parseObject(arguments);
            // Null arguments or no position key refuse the seek and do not call back.
            if (args == null || args.get("position") == null) {
                return false;
            }
            // Seconds become whole milliseconds, truncated: 2.5 gives 2500, 0.0004 gives 0.
            videoView.seekTo((int) (args.getDoubleValue("position") * 1000));
        } else {
            // Unknown actions return false and leave the callback unused.
            return false;
        }
        // Success is reported only after the player call returns, and only when a callback was
        // passed.
        if (callback != null) {
            callback.success();
        }
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (videoView != null) {
            // Pauses playback while the host page is paused.
            videoView.pause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (videoView != null) {
            // Stops playback and releases the player's media resources when the embed is
            // destroyed.
            videoView.stopPlayback();
        }
    }
}
