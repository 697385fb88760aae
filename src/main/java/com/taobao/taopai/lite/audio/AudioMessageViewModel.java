/*
 * Wraps AudioMessageModel for data binding. Getters turn the model's recording, playback, upload
 * and error state into visibilities, string resources and text. Each @Bindable lists the notified
 * fields its getter depends on. Model listeners set in the constructor, and the toggle, click and
 * seek handlers, call notifyPropertyChanged with numeric field ids so observers reread the
 * affected getters. onRecordToggle, the click handlers and the seek start and finish handlers
 * report to AudioMessagePageTracker before changing the model.
 */
package com.taobao.taopai.lite.audio;

import android.content.Context;
import android.databinding.BaseObservable;
import android.databinding.Bindable;
import android.media.MediaRecorder;
import android.support.annotation.StringRes;
import android.text.format.DateUtils;
import android.view.View;

import com.taobao.taopai.api.publish.PublishManager;
import com.taobao.taopai.business.R;
import com.taobao.taopai.lite.tracking.AudioMessagePageTracker;

import java.util.concurrent.TimeoutException;

public class AudioMessageViewModel extends BaseObservable {

    private final Context context;

    private final AudioMessageModel model;

    private final AudioMessagePageTracker tracker;

    public AudioMessageViewModel(Context context, AudioMessageModel model, AudioMessagePageTracker tracker) {
        this.context = context;
        this.model = model;
        this.tracker = tracker;
        // Playback events notify playing and durationMillis. Max-duration events notify
        // hasAudioData, recording and durationMillis. Upload failures notify the uploading state
        // and, when an error exists, the snackbar.
        model.setPlaybackListener(this::onStateChanged);
        model.setMaxDurationListener(this::onPlaybackStateChanged);
        model.setUploadFailListener(this::onErrorChanged);
    }

    // field ids: 1 playing, 2 hasAudioData, 3 recording, 4 snackbarMessage, 5 audioDataUploading, 14 durationMillis
    private void onStateChanged() {
        notifyPropertyChanged(1);
        notifyPropertyChanged(14);
    }

    /**
     * Notifies hasAudioData, recording and durationMillis. It is called after recording starts or
     * stops, after refreshPlaybackState, and from the max-duration listener.
     */
    private void onPlaybackStateChanged() {
        notifyPropertyChanged(2);
        notifyPropertyChanged(3);
        notifyPropertyChanged(14);
    }

    private void onErrorChanged() {
        notifyPropertyChanged(5);
        // The snackbar field is only notified when the model holds an error, so a bare
        // upload-state change doesn't trigger a message.
        if (model.getLastError() != null) {
            notifyPropertyChanged(4);
        }
    }

    @Bindable({"hasAudioData", "recording"})
    @StringRes
    public int getTitleRes() {
        // A recorded file takes priority over an active recording in choosing the title.
        if (model.hasRecordedFile()) {
            return R.string.taopai_lite_label_audio_message_title_playback;
        } else if (model.isRecording()) {
            return R.string.taopai_lite_label_audio_message_title_recording;
        }
        return R.string.taopai_lite_label_audio_message_title_idle;
    }

    @Bindable({"audioDataUploading", "hasAudioData"})
    public int getUploadVisibility() {
        // The upload button shows only when a file exists and no upload is running.
        return model.hasRecordedFile() && !model.isUploading() ? View.VISIBLE : View.GONE;
    }

    @Bindable("audioDataUploading")
    public int getUploadProgressVisibility() {
        return model.isUploading() ?  View.VISIBLE: View.GONE;
    }

    @Bindable
    public boolean isPlaying() {
        return model.isPlayerPlaying();
    }

    @Bindable
    public boolean isRecording() {
        return model.isRecording();
    }

    @Bindable("audioDataUploading")
    public boolean isNotUploading() {
        return !model.isUploading();
    }

    public void refreshPlaybackState() {
        // Observers are notified only when finishRecording reports true.
        if (model.finishRecording(true)) {
            onPlaybackStateChanged();
        }
    }

    @Bindable
    public int getPlaybackDuration() {
        return model.getPlayPosition();
    }

    @Bindable("durationMillis")
    public String getDurationText() {
        // Integer division truncates, so 59999 ms becomes 59 s and is shown as "00:59".
        return DateUtils.formatElapsedTime(model.getPlayPosition() / 1000);
    }

    public void onRecordToggle(View v) {
        // FragmentAudioMessageBinding sets this view's activated state from isRecording, so an
        // activated toggle means the user is stopping.
        if (v.isActivated()) {
            // time when recording stopped
            int elapsed = model.getElapsedMs();
            tracker.trackRecordStop(elapsed);
            if (model.stopRecording()) {
                onPlaybackStateChanged();
            } else {
                // On failure, notifying snackbarMessage (4) makes observers read
                // getSnackbarMessage, which builds text from the model's last error or its
                // too-short flag.
                notifyPropertyChanged(4);
            }
        } else {
            tracker.trackRecordStart();
            if (model.resumeRecording()) {
                onPlaybackStateChanged();
            } else {
                notifyPropertyChanged(4);
            }
        }
    }

    @Bindable
    public boolean hasAudioData() {
        return model.hasRecordedFile();
    }

    public void seekTo(int progress) {
        model.seekPlayerRestart(progress);
    }

    @Bindable({"recording", "hasAudioData", "playing"})
    @StringRes
    public int getHintRes() {
        // The priority is recording, then playing, then a recorded file, then idle.
        if (model.isRecording()) {
            return R.string.taopai_lite_hint_stop_recording;
        } else if (model.isPlayerPlaying()) {
            return R.string.taopai_lite_hint_pause_playback;
        } else if (model.hasRecordedFile()) {
            return R.string.taopai_lite_hint_start_playback;
        }
        return R.string.taopai_lite_hint_start_recording;
    }

    @Bindable
    public int getMaxDuration() {
        return model.getMaxDurationMs();
    }

    @Bindable
    public int getCurrentPosition() {
        return model.getDuration();
    }

    @Bindable("hasAudioData")
    public int getAudioDataVisibility() {
        return model.hasRecordedFile() ? View.VISIBLE : View.GONE;
    }

    @Bindable
    public String getRecorderGuideText() {
        // Milliseconds become whole seconds for the format argument, so 15000 gives 15.
        int maxDuration = model.getMaxDurationMs() / 1000;
        return context.getString(R.string.taopai_lite_recorder_guide, maxDuration);
    }

    @Bindable({"recording", "hasAudioData"})
    public int getRecorderGuideVisibility() {
        return model.hasRecordedFile() || model.isRecording() ? View.GONE : View.VISIBLE;
    }

    @Bindable("hasAudioData")
    public int getRecordToggleVisibility() {
        return model.hasRecordedFile() ? View.GONE : View.VISIBLE;
    }

    @Bindable("recording")
    public int getRecordingVisibility() {
        return model.isRecording() ? View.VISIBLE : View.GONE;
    }

    @Bindable
    public String getSnackbarMessage() {
        Throwable error = model.getLastError();
        Class source = model.getErrorSource();
        // A message needs both an error and its source class. The source, compared by identity,
        // picks the recorder, upload or player text.
        if (error != null && source != null){
            if (source == MediaRecorder.class) {
                return context.getString(R.string.taopai_lite_snack_media_recorder_failure);
            } else if (source == PublishManager.class) {
                return getUploadErrorMessage(error);
            } else {
                return context.getString(R.string.taopai_lite_snack_media_player_failure);
            }
        } else if (model.consumeTooShort()) {
            float minDuration = model.getMinDurationSeconds();
            return context.getString(R.string.taopai_lite_snack_audio_recorder_min_duration, minDuration);
        }
        return null;
    }

    private String getUploadErrorMessage(Throwable error) {
        if (error instanceof TimeoutException) {
            return context.getString(R.string.taopai_lite_snackbar_upload_timeout);
        }
        return context.getString(R.string.taopai_lite_snackbar_upload_failure);
    }

    public void onDeleteClick(View view) {
        // The upload button is wired to this method. Notifying audioDataUploading (5) refreshes
        // root enablement and the upload button and progress visibilities.
        tracker.trackUpload(model.getPlayPosition());
        model.submitUpload();
        notifyPropertyChanged(5);
    }

    public void onPlaybackToggle(View view) {
        // The playback toggle's activated state mirrors isPlaying, so activated means pause.
        if (view.isActivated()) {
            tracker.trackPlaybackPause();
            model.pausePlayback();
        } else {
            tracker.trackPlaybackStart();
            model.resumePlayback();
        }
    }

    public void onClearClick(View view) {
        tracker.trackClear();
        model.reset();
        // After a reset, observers reread playing, hasAudioData and durationMillis.
        notifyPropertyChanged(1);
        notifyPropertyChanged(2);
        notifyPropertyChanged(14);
    }

    public void onSeekFinished(int progress) {
        tracker.trackSeekEnd(progress);
        model.seekPlayer(progress);
    }

    public void onSeekStarted(int progress) {
        tracker.trackSeekStart(progress);
        // A drag starts with seekKeepingState, continues through seekTo (seekPlayerRestart) for
        // each user move, and ends with seekPlayer in onSeekFinished.
        model.seekKeepingState(progress);
    }

    @Bindable
    public boolean isRecordEnabled() {
        return true;
    }

}
