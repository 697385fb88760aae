/*
 * Reads a local video's size, duration and rotation, then sorts its aspect ratio into a ratio
 * type.
 */
package com.taobao.taopai.business.util;

import android.media.MediaMetadataRetriever;

import com.taobao.taopai.business.record.model.VideoInfo;
import com.taobao.taopai.logging.Log;
import com.taobao.taopai.utils.TPVideoUtil;

public class CompletionUtils {
    public static VideoInfo getLocalVideoInfo(String filePath) {
        // Unreadable files return null before any metadata is read.
        if(!TPVideoUtil.isReadableFile(filePath)) {
            return null;
        }

        int width = 0;
        int height = 0;
        long duration = -1;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        int videoRotation = 0;

        // A missing key makes the parse throw, so every field parsed before it keeps its value and
        // every later field keeps its default.
        try{
            retriever.setDataSource(filePath);
            width = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            height = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            duration = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            Log.error("CompletionUtils","doInBackground: local="+retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            videoRotation = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
        } catch (Exception ex) {
            Log.error("CompletionUtils","",ex);
        } finally {
            // Release is attempted even after a failed read, and its own errors are dropped.
            try {
                retriever.release();
            } catch (RuntimeException | java.io.IOException ignored) {
            }
        }

        // Duration is checked before size, so a file whose duration could not be read returns null
        // even when its size was read.
        if(duration < 0) {
            Log.warnFormatted("CompletionUtils","Local video %s with duration=%d not in [%d, inf]", filePath, duration, 0);
            return null;
        }

        if(width <= 0 || height <= 0) {
            Log.warnFormatted("CompletionUtils","Local video with size=%dx%d not support", width, height);
            return null;
        }

        double ratio = (1.0 * width) / height;

        // -1 when the aspect ratio is none of 1:1, 9:16 and 16:9
        int ratioType = -1;
        // Each ratio matches within 0.023. Example: 1080x1920 gives 0.5625, which equals 9/16, so
        // it is type 1 at rotation 0 and type 4 at rotation 90 or 270.
        if (Math.abs(ratio - 1.0) < 0.023) {
            ratioType = 2;
        } else if (Math.abs(ratio - 9.0 / 16.0) < 0.023) {
            if(videoRotation == 90 || videoRotation == 270){
                ratioType = 4;
            }else {
                ratioType = 1;
            }
        } else if (Math.abs(ratio - 16.0 / 9.0) < 0.023) {
            // The stored size is before rotation, so a rotated 16:9 frame is handled like an
            // upright 9:16 one.
            if(videoRotation == 90 || videoRotation == 270){
                ratioType = 1;
            }else {
                ratioType = 4;
            }
        }

        VideoInfo info = new VideoInfo(filePath);
        info.setDuration(duration);
        info.setWidth(width);
        info.setHeight(height);
        info.setRatioType(ratioType);
        info.setRotation(videoRotation);

        return info;
    }
}
