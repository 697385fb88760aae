/*
 * Launches short-video capture and turns its result into a VideoItem. showRecordShortVideo builds
 * a capture page URL whose scene comes from IVideoService when one is registered, and passes it to
 * Nav together with SHORT_VIDEO_CAPATURED_WITH_DATA. dealWithShortVideoRecordResult reads the
 * returned intent, accepting either of two extra names per field, validates every value and
 * delivers a single-item list to the callback.
 */
package com.taobao.message.ui.biz.video.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.taobao.android.nav.Nav;
import com.taobao.message.kit.core.DelayInitContainer;
import com.taobao.message.ui.biz.video.protocal.IVideoService;
import com.taobao.message.uibiz.video.R;
import com.taobao.message.uikit.callback.DataCallback;
import com.taobao.message.uikit.media.query.bean.ImageItem;
import com.taobao.message.uikit.media.query.bean.VideoItem;
import com.taobao.uikit.extend.component.unify.Toast.TBToast;

import java.io.File;
import java.util.Arrays;

public class ShortVideoKitProcesser {

    public static String TYPE_IM_BC = "im_bc";

    public static void showRecordShortVideo(Context context, String targetId, String bizType) {
        // Stays "tb_message_cc" when no IVideoService is found for this target and bizType, or
        // when it returns a null scene.
        String scene = "tb_message_cc";
        IVideoService videoService = DelayInitContainer.getInstance().get(IVideoService.class,
                targetId, bizType);
        if (videoService != null && videoService.getScene(targetId, bizType) != null) {
            scene = videoService.getScene(targetId, bizType);
        }

        //编辑短视频之后返回
        Uri uri = Uri.parse("http://h5.m.taobao.com/taopai/capture.html?"
                + "preset_record_aspect=0" + "&shot_ratio=111" + "&bizcode=amp"
                + "&biztype=amp" + "&biz_scene=" + scene + "&editor_finish_title=%e5%8f%91%e9%80%81" // 录制完成按钮的文案
                + "&return_page=edit" // 编辑页返回
                + "&back_camera=1"
                // 以下是拍摄参数
                + "&max_duration=15" // 最长录制时长，单位：s
                + "&record_decals_off=0"
                + "&special_effect_off=1"// 特效开关，0：开，1：关
                + "&record_music_entry_off=1"// 拍摄页配乐入口开关, 1:关闭
                + "&show_video_pick=1"
        );
        // The request-code constant and the capture URL are the values handed through Nav's
        // chained calls.
        Nav.a(context).b(ShortVideoKitProcesser.SHORT_VIDEO_CAPATURED_WITH_DATA).b(uri.toString());
    }

    public static final int SHORT_VIDEO_CAPATURED_WITH_DATA = 18;

    //使用短视频SDK进行数据组装，转成常规的ImageItem，提供上层使用
    public static void dealWithShortVideoRecordResult(Intent intent, final Context context, DataCallback callback) {
        // A null intent returns without any error report and without touching the callback.
        if (intent == null) {
            return;
        }
        Log.d("@sv", "拍摄视频返回intent != null");

        String videoURL;

        // 拷贝数据的兼容处理
        videoURL = intent.getStringExtra("videoPath");
        if (TextUtils.isEmpty(videoURL)) {
            videoURL = intent.getStringExtra("videoURL");
        }

        // The video path must name an existing regular file; otherwise the read-error string goes
        // to TBToast and the method returns without calling the callback, the same pattern used by
        // every later check.
        if (TextUtils.isEmpty(videoURL) || !new File(videoURL).isFile()) {
            TBToast.a(context, context.getString(R.string.aliwx_file_read_err)).a();
            return;
        }

        String videoFirstPath = intent.getStringExtra("framePicPath");
        if (TextUtils.isEmpty(videoFirstPath)) {
            videoFirstPath = intent.getStringExtra("coverImage");
        }

        if (TextUtils.isEmpty(videoFirstPath) || !new File(videoFirstPath).isFile()) {
            TBToast.a(context, context.getString(R.string.aliwx_file_read_err)).a();
            return;
        }

        // Zero under both names counts as unreadable, so a result without a duration never reaches
        // the callback.
        int duration = intent.getIntExtra("videoDuration", 0);
        if (duration == 0) {
            duration = intent.getIntExtra("duration", 0);
        }

        if (duration == 0) {
            TBToast.a(context, context.getString(R.string.aliwx_file_read_err)).a();
            return;
        }

        int size = intent.getIntExtra("videoSize", 0);
        // When the size extra is absent, the file's length on disk is used instead, cast to int.
        if (size == 0) {
            File file = new File(videoURL);
            if (file.exists() && file.isFile()) {
                size = (int) file.length();
            }
        }

        if (size == 0) {
            TBToast.a(context, context.getString(R.string.aliwx_file_read_err)).a();
            return;
        }

        // Width and height must be non-zero under one of their names for the result to be
        // accepted; the VideoItem built below carries only path, cover, duration and size.
        int width = intent.getIntExtra("framePicWidth", 0);
        if (width == 0) {
            width = intent.getIntExtra("width", 0);
        }
        if (width == 0) {
            TBToast.a(context, context.getString(R.string.aliwx_file_read_err)).a();
            return;
        }

        int height = intent.getIntExtra("framePicHeight", 0);
        if (height == 0) {
            height = intent.getIntExtra("height", 0);
        }
        if (height == 0) {
            TBToast.a(context, context.getString(R.string.aliwx_file_read_err)).a();
            return;
        }

        VideoItem videoItem = new VideoItem();
        videoItem.setVideoPath(videoURL);
        videoItem.setImagePath(videoFirstPath);
        videoItem.setDuration(duration);
        videoItem.setSize(size);

        // The video is delivered as a one-element ImageItem list, followed by onComplete.
        callback.onData(Arrays.asList(new ImageItem[]{videoItem}));
        callback.onComplete();
    }

}
