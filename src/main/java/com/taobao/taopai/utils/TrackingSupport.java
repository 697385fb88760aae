/*
 * Wraps a single video track in a new TrackGroup. The track is built either from a file, whose
 * format is read through MediaUtil, or from a MediaFormat the caller already has.
 */
package com.taobao.taopai.utils;

import android.media.MediaFormat;

import com.taobao.taopai.business.project.ProjectCompat;
import com.taobao.taopai.business.util.MediaUtil;
import com.taobao.tixel.dom.v1.Track;
import com.taobao.tixel.dom.v1.TrackGroup;
import com.taobao.tixel.dom.v1.VideoTrack;

/**
 * Collection of convenient methods
 */
public class TrackingSupport {
    /**
     * Returns the group typed as Track. Failures while reading the file or building the track are
     * never passed to the caller.
     */
    public static Track createTrackFromFile(String filename) {
        final TrackGroup trackGroup = ProjectCompat.createDocument().createNode(TrackGroup.class);
        VideoTrack videoTrack = null;
        try {
            final MediaFormat format = MediaUtil.getMediaFormat(filename);
            videoTrack = TixelUtils.createVideoTrack(format);
        }
        catch (Throwable throwable) {
            // ignored: the group gets a null track
        }
        trackGroup.appendChild(videoTrack);
        return trackGroup;
    }

    /**
     * Unlike createTrackFromFile, nothing here catches, so an error while building the track
     * reaches the caller.
     */
    public static TrackGroup createTrackGroup(MediaFormat format) {
        final TrackGroup trackGroup = ProjectCompat.createDocument().createNode(TrackGroup.class);
        trackGroup.appendChild( TixelUtils.createVideoTrack(format) );
        return trackGroup;
    }
}
