/*
 * Export statistics: begin and end hooks around each decoded frame and each rendered video frame,
 * export-wide begin and end hooks with the frame count or error, and a muxer tracker.
 */
package com.taobao.taopai.tracking;

public interface VideoExportStatisticsCollector {

    void onVideoDecodeFrameBegin();

    void onVideoDecodeFrameEnd(long sampleTime);

    void onVideoRenderFrameBegin();

    void onVideoRenderFrameEnd();

    MediaMuxerTracker getMediaMuxerTracker();

    void onExportBegin(int videoTrack, int audioTrack);

    void onExportEnd(String file, int totalFrames, Throwable throwable);
}
