/*
 * Builds a new VideoTrack node in a project document and fills its track metadata from a
 * MediaFormat. Each value the format lacks is set to -1.
 */
package com.taobao.taopai.utils;

import android.media.MediaFormat;

import com.taobao.taopai.business.project.ProjectCompat;
import com.taobao.taopai.business.project.json.TrackMetadata1;
import com.taobao.taopai.media.MediaFormatSupport;
import com.taobao.tixel.dom.v1.VideoTrack;

public class TixelUtils {
    public static VideoTrack createVideoTrack(MediaFormat format) {
        final VideoTrack videoTrack = ProjectCompat.createDocument().createNode(VideoTrack.class);
        final TrackMetadata1 track = ProjectCompat.getTrackMetadata(videoTrack);

        // The file size comes from the custom "tp-file-length" key.
        track.fileSize = MediaFormatSupport.getLongOrDefault(format, "tp-file-length", -1L);
        //MediaFormat  duration microsecond to metadata Second.
        track.duration = (float)MediaFormatSupport.getDurationUs(format, -1L) * 1.0f / 1000000.0f;

        track.width = MediaFormatSupport.getWidth(format, -1);
        track.height = MediaFormatSupport.getHeight(format, -1);
        track.bitRate = MediaFormatSupport.getBitrate(format, -1);
        track.totalFrame = MediaFormatSupport.getFrameCount(format, -1L);

        return videoTrack;
    }

}
