/*
 * Collects statistics for one video export, acting as both the export collector and its own muxer
 * tracker. It counts rendered and decoded frames and the video samples written to the muxer.
 * onExportBegin must run before onExportEnd, because it stores the start time and opens the
 * "export" mission action. At the end it reads the output file's format, reports to
 * MediaModuleTracker, and then either finishes the mission action as failed or attaches a track
 * group built from the format.
 */
package com.taobao.taopai.business.ut;

import android.media.MediaFormat;
import android.os.SystemClock;

import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.session.SessionClient;
import com.taobao.taopai.business.util.MediaUtil;
import com.taobao.taopai.logging.Log;
import com.taobao.taopai.media.MediaFormatSupport;
import com.taobao.taopai.tracking.MediaMuxerTracker;
import com.taobao.taopai.tracking.TixelMission;
import com.taobao.taopai.tracking.VideoExportStatisticsCollector;
import com.taobao.taopai.utils.TrackingSupport;
import com.taobao.tixel.dom.v1.TrackGroup;

import java.util.HashMap;
import java.util.Map;

public class VideoExportTracker implements VideoExportStatisticsCollector, MediaMuxerTracker {

    private long startTime;
    /**
     * Reset in onStart and incremented only for samples with a video MIME type.
     */
    private long writtenFrameCount;

    /**
     * Used in onExportEnd to derive a frame rate when the output format has none.
     */
    private int renderFrameCount;
    private int decodeFrameCount;

    private final TaopaiParams params;
    private TixelMission mission;
    private static long now() {
        return SystemClock.elapsedRealtime();
    }

    public VideoExportTracker(TaopaiParams taopaiParams, SessionClient sessionClient) {
        this.params = taopaiParams;
        // One mission per tracker, created from the session's bootstrap.
        this.mission = sessionClient.getBootstrap().createMission(sessionClient);
    }

    @Override
    public void onExportBegin(int width, int height) {
        this.startTime = now();
        MediaModuleTracker.INSTANCE.trackExportBegin(params);

        this.mission.beginAction("export");
    }

    @Override
    public void onExportEnd(String fileName, int outWidth, Throwable exception) {
        MediaFormat trackFormat;

        try {
            trackFormat = MediaUtil.getMediaFormat(fileName);
        } catch (Throwable ex) {
            // If the output cannot be read, an empty format is used so the later steps still have
            // a MediaFormat to fill.
            trackFormat = new MediaFormat();
        }

        if (null != trackFormat) {
            float frameRate = MediaFormatSupport.getFrameRate(trackFormat, 0.0F);
            if (0 >= frameRate) {
                long duration = MediaFormatSupport.getDurationUs(trackFormat, 0L);
                // 300 rendered frames over 10000000 µs gives 300 × 1000000 / 10000000 = 30 fps.
                if (0 < duration) {
                    // no frame rate in the output: derive it from rendered frames and duration
                    trackFormat.setFloat(MediaFormat.KEY_FRAME_RATE, renderFrameCount * 1_000_000f / duration);
                }
            }
        }


        // Milliseconds, because both values come from elapsedRealtime.
        long totalMillis = now() - this.startTime;
        MediaModuleTracker.INSTANCE.trackExportEnd(this.params, outWidth, exception, totalMillis, trackFormat);

        Log.info("VideoExportTracker", "time = " + totalMillis + "  path = " + fileName);

        // A failed export only closes the action with the exception. A successful one attaches the
        // written frame count and track group instead.
        if (null != exception) {
            this.mission.finishAction("export", false, exception);
        } else {
            MediaFormatSupport.setFrameCount(trackFormat, writtenFrameCount);

            TrackGroup mediaTrack = TrackingSupport.createTrackGroup(trackFormat);

            Map<String, Object> attachments = new HashMap<>();
            attachments.put("mediaTrack", mediaTrack);
            this.mission.reportActionWithParams("export", attachments);
        }
    }

    @Override
    public void onVideoDecodeFrameBegin() {

    }

    @Override
    public void onVideoRenderFrameBegin() {

    }


    @Override
    public void onStart() {
        writtenFrameCount = 0;
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onVideoDecodeFrameEnd(long presentationTimeUs) {
        ++decodeFrameCount;
    }

    @Override
    public void onVideoRenderFrameEnd() {
        ++renderFrameCount;
    }


    @Override
    public void onWriteMediaSimple(MediaFormat format) {
        // Only samples whose MIME type starts with "video/" are counted; audio samples are
        // ignored.
        if (format.getString(MediaFormat.KEY_MIME).startsWith("video/")){
            writtenFrameCount += 1;
        }
    }

    @Override
    public MediaMuxerTracker getMediaMuxerTracker() {
        // Returns this object, so the muxer callbacks update the same counters read in
        // onExportEnd.
        return this;
    }
}
