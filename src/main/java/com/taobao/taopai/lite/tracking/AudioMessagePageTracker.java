/*
 * Page name and spm come from the constructor, and a shared INSTANCE serves the callers. Each
 * track* call sends a button hit with at most one property, its number written as a decimal
 * string. Each on* call sends a custom hit with no property. onError is the only method that also
 * reports a failure through commitFail.
 */
package com.taobao.taopai.lite.tracking;

import com.taobao.taopai.business.ut.ActivityTracker;
import com.ut.mini.UTHitBuilders;

/**
 * Reports the audio message page: its controls (record, playback, seek, upload, clear) and the
 * failures of recording, playback and upload.
 */
public class AudioMessagePageTracker extends ActivityTracker {

    public static final AudioMessagePageTracker INSTANCE = new AudioMessagePageTracker();

    public AudioMessagePageTracker() {
        super("Page_AudioMessage", "a211fk.audio_message");
    }

    /**
     * A null name means the hit carries no property; value is read only when name is set.
     */
    private void trackButton(String key, String name, String value) {
        UTHitBuilders.UTHitBuilder builder = buttonBuilder(key);
        if (name != null) {
            builder.setProperty(name, value);
        }
        sendHit(builder);
    }

    public void trackRecordStart() {
        trackButton("RecordStart", null, null);
    }

    public void trackRecordStop(int elapsedMs) {
        // The elapsed time goes out as text, e.g. 3500 ms becomes the property duration="3500".
        trackButton("RecordStop", "duration", String.valueOf(elapsedMs));
    }

    public void trackPlaybackStart() {
        trackButton("PlaybackStart", null, null);
    }

    public void trackPlaybackPause() {
        trackButton("PlaybackPause", null, null);
    }

    public void trackSeekStart(int progress) {
        trackButton("SeekStart", "progress", String.valueOf(progress));
    }

    public void trackSeekEnd(int progress) {
        trackButton("SeekEnd", "progress", String.valueOf(progress));
    }

    public void trackUpload(int playPosition) {
        trackButton("Upload", "position", String.valueOf(playPosition));
    }

    public void trackClear() {
        trackButton("Clear", null, null);
    }

    public void onMaxDurationReached() {
        sendHit(customBuilder("max_duration_reached"));
    }

    public void onPlaybackCompletion() {
        sendHit(customBuilder("playback_completion"));
    }

    public void onUploadSuccess() {
        sendHit(customBuilder("upload_success"));
    }

    public void onUploadError(Throwable error) {
        // String.valueOf turns a null error into the text "null" instead of throwing.
        sendHit(customBuilder("upload_error").setProperty("errorMsg", String.valueOf(error)));
    }

    public void onError(Throwable error) {
        sendHit(customBuilder("error").setProperty("errorMsg", String.valueOf(error)));
        // Unlike the hit above, error.getClass() needs a non-null error; a null message is sent as
        // "null".
        commitFail("AudioMessage", "record", error.getClass().getSimpleName(), String.valueOf(error.getMessage()));
    }
}
