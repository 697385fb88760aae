/*
 * Reads a local video's metadata on a background thread and turns it into a VideoInfo only when
 * the video is usable. The path is the first argument to execute. The result is null when the file
 * is unreadable or empty, a metadata field is missing or unparsable, the size is not positive, or
 * the width to height ratio is not one of the three supported shapes.
 */
package com.taobao.taopai.business.record.videopicker;

import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;

import com.taobao.taopai.business.record.model.VideoInfo;
import com.taobao.taopai.logging.Log;
import com.taobao.taopai.utils.TPVideoUtil;

import java.io.File;

public class GetLocalVideoInfo extends AsyncTask<String, Void, VideoInfo> {

    @Override
    protected VideoInfo doInBackground(String... strings) {
        final String path = strings[0];
        try {
            // Any failure in loadVideoInfo, including a NumberFormatException when a metadata key
            // is absent, is logged and becomes a null result.
            return loadVideoInfo(path);
        } catch (Throwable e) {
            Log.error("TrackMetadata1", "", e);
            return null;
        }
    }

    private VideoInfo loadVideoInfo(String videoPath) throws Throwable {
        if (!TPVideoUtil.isReadableFile(videoPath)) {
            return null;
        }

        File localFile = new File(videoPath);
        long size = localFile.length();

        MediaMetadataRetriever stub = new MediaMetadataRetriever();

        int videoWidth;
        int videoHeight;
        long duration;
        int rotation;

        try {

            stub.setDataSource(videoPath);
            videoWidth = Integer.parseInt(stub.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            videoHeight = Integer.parseInt(stub.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            duration = Long.parseLong(stub.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            rotation = Integer.parseInt(stub.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));

        } finally {
            // Released in finally, so the retriever is freed even when parsing throws.
            stub.release();
        }

        if (videoWidth <= 0 || videoHeight <= 0) {
            Log.warnFormatted("TrackMetadata1", "Local video with size=%dx%d not support", videoWidth, videoHeight);
            return null;
        }

        // ratio types: 2 = 1:1, 1 = 9:16, 4 = 16:9, -1 = unsupported
        int ratioType = -1;
        // Stored width and height are compared without applying rotation, and the tolerance is
        // tight: 720x1280 gives exactly 0.5625 and type 1, while 1920x1088 gives about 1.765,
        // which misses 16:9 by 0.013 and is rejected.
        double ratio = videoWidth * 1.0 / videoHeight;
        if (Math.abs(ratio - 1) < 0.0001) {
            ratioType = 2;
        } else if (Math.abs(ratio - 0.5625) < 0.0001) {

            ratioType = 1;
        } else if (Math.abs(ratio - 1.7777777777777777) < 0.0001) {

            ratioType = 4;
        }

        if (ratioType == -1) {
            Log.warn("TrackMetadata1", "Local video with ratio: " + ratio + " not support");
            return null;
        }

        if (new File(videoPath).length() == 0) {
            return null;
        }

        VideoInfo videoInfo = new VideoInfo(videoPath);

        videoInfo.setTime(0);
        videoInfo.setDuration(duration);
        videoInfo.setWidth(0);
        videoInfo.setHeight(0);
        videoInfo.setRatioType(ratioType);
        videoInfo.setRotation(rotation);

        return videoInfo;
    }

}
