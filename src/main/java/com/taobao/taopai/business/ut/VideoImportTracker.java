/*
 * Collects statistics for one video import and also acts as its own muxer tracker, counting video
 * samples written. onImportBegin must precede onImportEnd: it reports the source format, stores
 * the start time and opens the "import" mission action. onImportEnd measures the elapsed time and
 * reads the output format. It then finishes the action as failed or reports a track group, and
 * finally sends the end hit to MediaModuleTracker.
 */
package com.taobao.taopai.business.ut;

import android.media.MediaFormat;
import android.support.annotation.Nullable;

import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.session.SessionClient;
import com.taobao.taopai.business.util.MediaUtil;
import com.taobao.taopai.logging.Log;
import com.taobao.taopai.media.MediaFormatSupport;
import com.taobao.taopai.tracking.MediaMuxerTracker;
import com.taobao.taopai.tracking.TixelMission;
import com.taobao.taopai.tracking.VideoImportStatisticsCollector;
import com.taobao.taopai.utils.TrackingSupport;
import com.taobao.tixel.dom.v1.TrackGroup;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class VideoImportTracker implements VideoImportStatisticsCollector, MediaMuxerTracker {

    private TaopaiParams params;
    private TixelMission mission;

    /**
     * Reset in onStart and incremented for each video sample the muxer writes.
     */
    private long frameCount = 0;
    private long startTime;


    public VideoImportTracker(TaopaiParams params, SessionClient sessionClient) {
        this.params = params;
        this.mission = sessionClient.getBootstrap().createMission(sessionClient);
    }

    @Override
    public void onImportBegin(String originPath){
        MediaFormat trackFormat = null;
        try {
            // If the source cannot be read, trackFormat stays null and is passed to
            // trackImportBegin as null.
            trackFormat = MediaUtil.getMediaFormat(originPath);
        } catch (Throwable ex) {
//            do nothing.
        }
        MediaModuleTracker.INSTANCE.trackImportBegin(params, originPath, trackFormat);

        // Stamped after the begin hit is sent, so the time spent probing the source is not
        // counted.
        this.startTime = Tracker.now();
        this.mission.beginAction("import");
    }

    @Override
    public void onImportEnd(@Nullable Throwable exception, @Nullable File outputFile) {

        // Measured before probing the output file, so that probe time is excluded.
        long elapsedRealtime = Tracker.now() - this.startTime;
        MediaFormat trackFormat = null;
        try {
            // A null outputFile throws inside the try and is caught, which leaves trackFormat
            // null.
            trackFormat = MediaUtil.getMediaFormat(outputFile.getAbsolutePath());
        } catch (Throwable ex) {
//            do nothing.
        }

        Log.info("VideoImportTracker", "elapsedMillis = " + elapsedRealtime);
        if (null != exception) {
            this.mission.finishAction("import", false, exception);
        } else {
            // The stored frame count is the number of video samples the muxer wrote.
            MediaFormatSupport.setFrameCount(trackFormat, frameCount);

            TrackGroup mediaTrack = TrackingSupport.createTrackGroup(trackFormat);

            Map<String, Object> attachments = new HashMap<>();
            attachments.put("mediaTrack", mediaTrack);
            this.mission.reportActionWithParams("import", attachments);
        }
        // Sent after the mission step on both success and failure, with the same elapsed time and
        // format.
        MediaModuleTracker.INSTANCE.trackImportEnd(params, exception, elapsedRealtime, outputFile, trackFormat);
    }

    @Override
    public void onStart() {
        // Each muxer start begins counting from zero.
        frameCount = 0;
    }

    @Override
    public void onStop() {
        Log.info("VideoImportTracker", "mTotalVideoFrameCount = " + frameCount);
    }

    @Override
    public void onWriteMediaSimple(MediaFormat format) {
        // Only samples whose MIME type starts with "video/" are counted.
        if (format.getString(MediaFormat.KEY_MIME).startsWith("video/")){
            frameCount += 1;
        }
    }

    @Override
    public MediaMuxerTracker getMediaMuxerTracker() {
        return this;
    }
}
