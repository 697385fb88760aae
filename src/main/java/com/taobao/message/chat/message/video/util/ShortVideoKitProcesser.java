/*
 * Opens the short-video capture page and turns the Intent it returns into a VideoItem for a
 * DataCallback. showRecordShortVideo looks up the IVideoService for the business type, which may
 * override the scene code, then navigates to a fixed capture URL. dealWithShortVideoRecordResult
 * checks each value in turn, reading it first under one key and then under another. On the first
 * check that fails it shows a toast and returns without calling the callback.
 */
package com.taobao.message.chat.message.video.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.taobao.android.nav.Nav;
import com.taobao.message.chat.R;
import com.taobao.message.chat.message.video.protocal.IVideoService;
import com.taobao.message.kit.core.DelayInitContainer;
import com.taobao.message.uikit.callback.DataCallback;
import com.taobao.message.uikit.media.query.bean.ImageItem;
import com.taobao.message.uikit.media.query.bean.VideoItem;
import com.taobao.uikit.extend.component.unify.Toast.TBToast;

import java.io.File;
import java.util.Arrays;

public class ShortVideoKitProcesser {
  
    public static String TYPE_IM_BC = "im_bc";
    
    /**
     * Handed to the navigator through nav.a before the capture URL is opened.
     */
    public static final int SHORT_VIDEO_CAPATURED_WITH_DATA = 18;
    
    /**
     * The scene code defaults to "tb_message_cc" and is replaced only when a registered
     * IVideoService returns a non-null scene for these business types.
     */
    public static void showRecordShortVideo(Context context, String businessType, String subBusinessType) {
        String situationCode = "tb_message_cc";
        IVideoService videoService = DelayInitContainer.getInstance().get(IVideoService.class, businessType, subBusinessType);
        if (videoService != null && videoService.getScene(businessType, subBusinessType) != null) {
            situationCode = videoService.getScene(businessType, subBusinessType);
        }
        Nav nav = Nav.a(context);
        nav.a(SHORT_VIDEO_CAPATURED_WITH_DATA);
        // All capture options except biz_scene are fixed in the query string, including
        // max_duration=15.
        nav.b("http://h5.m.taobao.com/taopai/capture.html?"
                        + "preset_record_aspect=0&shot_ratio=111"
                        + "&bizcode=amp&biztype=amp&biz_scene=" + situationCode
                        + "&editor_finish_title=%e5%8f%91%e9%80%81&return_page=edit"
                        +"&back_camera=1&max_duration=15"
                        +"&record_decals_off=0&special_effect_off=1"
                        +"&record_music_entry_off=1&show_video_pick=1");
    }
    
    /**
     * Checks run in a fixed order: video path, cover path, duration, size, width, height. Each
     * reads the plain key and falls back to the TB key, and an empty string or 0 counts as
     * missing. Example: videoDuration absent but duration=12 gives 12. The callback receives a
     * one-item list, followed by onComplete, only if every check passes.
     */
    public static void dealWithShortVideoRecordResult(Intent data, Context context, DataCallback callback) {
        // A null result Intent returns silently, with no toast and no callback.
        if (data == null) {
            return;
        }
        String videoPath = data.getStringExtra("videoPath");
        if (TextUtils.isEmpty(videoPath)) {
            videoPath = data.getStringExtra("videoURL");
        }
        // isFile() is false for both a missing path and a directory, so either one stops here.
        if (TextUtils.isEmpty(videoPath) || !new File(videoPath).isFile()) {
            // 文件读取错误
            TBToast.a(context, context.getString(R.string.aliwx_file_read_err)).h();
            return ;
        } 
        String framePicPath = null; // 视频第一帧图片地址
        framePicPath = data.getStringExtra("framePicPath");
        if (TextUtils.isEmpty(framePicPath)) {
        	framePicPath = data.getStringExtra("coverImage");
        }
        if (TextUtils.isEmpty(framePicPath) || !new File(framePicPath).isFile()) {
            // 图片文件读取错误
            TBToast.a(context, context.getString(R.string.aliwx_file_read_err)).h();
            return ;
        } 
        int videoDuration = data.getIntExtra("videoDuration", 0); // 视频时长
        if (videoDuration == 0) {
        	videoDuration = data.getIntExtra("duration", 0);
        }
        if (videoDuration == 0) {
            TBToast.a(context, context.getString(R.string.aliwx_file_read_err)).h();
            return ;
        } 
        int videoSize = data.getIntExtra("videoSize", 0);
        // When no size is given, the file's length on disk is used, narrowed to int.
        if (videoSize == 0) {
            File file = new File(videoPath);
            if (file.exists() && file.isFile()) {
                videoSize = (int) file.length();
            }
        } 
        if (videoSize == 0) {
            TBToast.a(context, context.getString(R.string.aliwx_file_read_err)).h();
            return ;
        } 
        int framePicWidth = data.getIntExtra("framePicWidth", 0); // 视频第一帧图片宽度
        if (framePicWidth == 0) {
        	framePicWidth = data.getIntExtra("width", 0);
        }
        if (framePicWidth == 0) {
            TBToast.a(context, context.getString(R.string.aliwx_file_read_err)).h();
            return ;
        } 
        int framePicHeight = data.getIntExtra("framePicHeight", 0); // 视频第一帧图片高度
        if (framePicHeight == 0) {
        	framePicHeight = data.getIntExtra("height", 0);
        }
        if (framePicHeight == 0) {
            TBToast.a(context, context.getString(R.string.aliwx_file_read_err)).h();
            return ;
        } 
        // 统一构造video数据
        VideoItem videoData = new VideoItem();
        videoData.setVideoPath(videoPath);
        videoData.setImagePath(framePicPath);
        videoData.setDuration(videoDuration);
        videoData.setSize(videoSize);
        // VideoItem goes into an ImageItem array, so the callback sees it through the ImageItem
        // type.
        callback.onData(Arrays.asList(new ImageItem[]{videoData}));
        callback.onComplete();
    }

    

}
