/*
 * Records, plays back and uploads a single audio message for the fragment and view model. A
 * MediaRecorder is prepared on resume and started by resumeRecording. finishRecording stops it,
 * moves the temporary recording into audioFile, loads it into the player and re-arms the recorder
 * with a new temp file. submitUpload publishes audioFile through PublishManager, stores each
 * status it emits and on completion reports success or failure through the Runnable listeners. The
 * model owns both files and deletes each one as it is replaced or released.
 */
package com.taobao.taopai.lite.audio;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.PermissionChecker;

import com.taobao.taopai.api.publish.MutablePublication;
import com.taobao.taopai.api.publish.MutablePublicationArtifact;
import com.taobao.taopai.api.publish.PublicationArtifactStatus;
import com.taobao.taopai.api.publish.PublicationStatus;
import com.taobao.taopai.api.publish.PublishManager;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.session.SessionResult;
import com.taobao.taopai.lite.tracking.AudioMessagePageTracker;
import com.taobao.taopai.media.MediaPlayer2;
import com.taobao.taopai.media.SimpleMediaPlayer;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class AudioMessageModel implements
        MediaPlayer2.OnCompletionCallback,
        MediaPlayer2.OnStateChangedCallback,
        MediaRecorder.OnInfoListener,
        MediaRecorder.OnErrorListener,
        MediaPlayer2.OnSeekCompleteCallback
{
    private final Context context;

    /**
     * Held from prepareRecorder until releaseRecorder sets it back to null.
     */
    private MediaRecorder recorder;

    private final SimpleMediaPlayer player;

    /**
     * recordFile is the temp file the recorder is writing to; audioFile is the finished take being
     * played and uploaded.
     */
    private File recordFile;
    private File audioFile;

    private final File outputDir;

    /**
     * Uptime in milliseconds when the recorder last started, the base for getElapsedMs.
     */
    private long recordStartTime;

    private final int minDurationMs;
    private final int maxDurationMs;
    private final int uploadTimeoutMs;
    private final String bizScene;
    private final String bizCode;

    private Runnable playbackListener;
    private Runnable maxDurationListener;
    private Runnable uploadSuccessListener;
    private Runnable uploadFailListener;

    private final AudioMessagePageTracker tracker;
    private final PublishManager publishManager;
    private Disposable uploadSubscription;
    private PublicationStatus publicationStatus;

    private boolean tooShort;
    private boolean recording;

    /**
     * Duration of the finished take in ms: first the elapsed recording time, then the player's
     * reported duration once it is prepared; also reported in the result bundle.
     */
    private int playPosition;
    private Throwable lastError;
    private Class<?> errorSource;

    /**
     * Whether playback was paused before seekKeepingState forced it on, so seekPlayer can restore
     * it.
     */
    private boolean wasPaused;

    public AudioMessageModel(Context context, File outputDir, PublishManager publishManager, TaopaiParams p, AudioMessagePageTracker tracker) {
        this.context = context;
        this.outputDir = outputDir;
        this.publishManager = publishManager;
        // Seconds from the params become milliseconds, so a minRecordDuration of 3 gives 3000.
        this.minDurationMs = (int) TimeUnit.SECONDS.toMillis(p.minRecordDuration);
        this.maxDurationMs = (int) TimeUnit.SECONDS.toMillis(p.getMaxDurationS());
        this.uploadTimeoutMs = p.uploadProgressTimeoutMillis;
        this.bizScene = p.bizScene;
        this.bizCode = p.bizCode;
        this.tracker = tracker;
        this.player = new SimpleMediaPlayer();
        player.setOnCompletionCallback((MediaPlayer2.OnCompletionCallback) this);
        player.setOnStateChangedCallback((MediaPlayer2.OnStateChangedCallback) this);
        player.setOnSeekCompleteCallback((MediaPlayer2.OnSeekCompleteCallback) this);
    }

    private void onPublishComplete() {
        uploadSubscription = null;
        // State 1 of the last stored status counts as uploaded; anything else, including no status
        // at all, is a failure carrying the status exception or an unknown RuntimeException.
        if (null != publicationStatus && 1 == publicationStatus.getState()) {
            tracker.onUploadSuccess();
            if (null != uploadFailListener) {
                uploadFailListener.run();
            }
            if (null != uploadSuccessListener) {
                uploadSuccessListener.run();
            }
        } else {
            Throwable ex = null == publicationStatus ? null : publicationStatus.getException();
            onPublishFailed(null != ex ? ex : new java.lang.RuntimeException("unknown"));
        }
    }

    public void setPlaybackListener(Runnable listener) {
        this.playbackListener = listener;
    }

    public void setMaxDurationListener(Runnable listener) {
        this.maxDurationListener = listener;
    }

    public void setUploadSuccessListener(Runnable listener) {
        this.uploadSuccessListener = listener;
    }

    public void setUploadFailListener(Runnable listener) {
        this.uploadFailListener = listener;
    }

    public int getPlayPosition() {
        return playPosition;
    }

    public Throwable getLastError() {
        return lastError;
    }

    public Class<?> getErrorSource() {
        return errorSource;
    }

    public int getMaxDurationMs() {
        return maxDurationMs;
    }

    public float getMinDurationSeconds() {
        return minDurationMs / 1000.0f;
    }

    @Nullable
    public String[] getRequiredPermissions() {
        if (hasRecordPermission()) {
            return null;
        }
        return new String[]{
                Manifest.permission.RECORD_AUDIO,
        };
    }

    public int getDuration() {
        return player.getCurrentPosition();
    }

    public boolean hasRecordedFile() {
        return null != audioFile;
    }

    public boolean isUploadReady() {
        return null != publicationStatus && 1 == publicationStatus.getState();
    }

    /**
     * Measured against recordStartTime, so it is meaningful only while recording.
     */
    public int getElapsedMs() {
        return (int) (SystemClock.uptimeMillis() - recordStartTime);
    }

    @Override
    public void onError(MediaRecorder mr, int what, int extra) {
    }

    @Override
    public void onCompletion(MediaPlayer2 mp) {
        tracker.onPlaybackCompletion();
        if (null != playbackListener) {
            playbackListener.run();
        }
    }

    @Override
    public void onInfo(MediaRecorder mr, int what, int extra) {
        // The recorder raises this when the setMaxDuration limit from prepareOutput is hit; the
        // take is kept through stopRecording before the listener is told.
        if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
            if (recording) {
                tracker.onMaxDurationReached();
                stopRecording();
                if (null != maxDurationListener) {
                    maxDurationListener.run();
                }
            }
        }
    }

    @Override
    public void onSeekComplete(MediaPlayer2 mp) {
        if (null != playbackListener) {
            playbackListener.run();
        }
    }

    @Override
    public void onStateChanged(MediaPlayer2 mp, int state, int lastState) {
        // Once a recorded file is prepared in the player, its true duration replaces the
        // elapsed-time estimate set by finishRecording.
        if (hasRecordedFile() && mp.isPrepared()) {
            playPosition = mp.getDuration();
        }
        if (null != playbackListener) {
            playbackListener.run();
        }
    }

    public boolean isPlayerPlaying() {
        return player.isPlaying();
    }

    public boolean isRecording() {
        return recording;
    }

    /**
     * Non-null only between submitUpload and completion, failure or releaseRecorder.
     */
    public boolean isUploading() {
        return null != uploadSubscription;
    }

    /**
     * Only prepares the recorder and enables the player source; capture begins later in
     * resumeRecording. False means no permission or a failed prepare.
     */
    public boolean startRecording() {
        if (!prepareRecorder()) {
            return false;
        }
        player.setSourceEnabled(true);
        return true;
    }

    public void pausePlayback() {
        player.setPlayWhenReady(false);
    }

    /**
     * Refuses while a finished take exists, so reset must clear it before a new recording. A start
     * failure is tracked but leaves recording false, and any earlier error is cleared either way.
     */
    public boolean resumeRecording() {
        final boolean hasRecorded = hasRecordedFile();
        if (hasRecorded) {
            return false;
        }
        if (null != recorder && !recording) {
            try {
                final MediaRecorder r = recorder;
                r.start();
                recording = true;
                recordStartTime = SystemClock.uptimeMillis();
            } catch (Exception ex) {
                tracker.onError(ex);
            }
            lastError = null;
            errorSource = null;
        }
        return recording;
    }

    public void resumePlayback() {
        player.setPlayWhenReady(true);
    }

    public boolean stopRecording() {
        return finishRecording(false);
    }

    /**
     * Stops without keeping the take and deletes the temp file, then drops the player source and
     * releases the recorder, so startRecording must run again before the next take.
     */
    public void discardRecording() {
        finishRecording(true);
        player.setSourceEnabled(false);
        releaseRecorder();
    }

    public void submitUpload() {
        // Ignored while an upload runs, after one succeeded, or with nothing recorded.
        if (isUploading() || isUploadReady() || !hasRecordedFile()) {
            return;
        }
        MutablePublication pub = new MutablePublication();
        pub.setBizScene(bizScene);
        MutablePublicationArtifact art = pub.addArtifact();
        art.setFilePath(audioFile);
        art.setFileType("m4a");
        art.setBizType(bizCode);
        // The timeout runs on the main thread and fails the job if no status or completion arrives
        // within uploadTimeoutMs of the previous one, routing to onPublishFailed.
        uploadSubscription = (publishManager.createSimpleJob(pub)).timeout(
                uploadTimeoutMs,
                TimeUnit.MILLISECONDS,
                AndroidSchedulers.mainThread()
        ).subscribe(
                publicationStatus -> setPublicationStatus(publicationStatus),
                ex -> onPublishFailed(ex),
                () -> onPublishComplete()
        );
    }

    /**
     * Acts only while recording. Keeping a take shorter than minDurationMs is refused: with a 3000
     * ms minimum and 1200 ms elapsed, tooShort is set, false is returned and the recorder keeps
     * running. Otherwise it returns true, also when nothing was recording.
     */
    public boolean finishRecording(boolean discard) {
        if (null != recorder && recording) {
            final int elapsedMs = getElapsedMs();
            if (!discard && elapsedMs < minDurationMs) {
                tooShort = true;
                return false;
            } else {
                tooShort = false;
            }

            Exception err = null;
            try {
                // A stop failure is tracked; a kept take then records the error with AudioRecord
                // as its source and deletes the temp file instead of playing it.
                recorder.stop();
            } catch (Exception ex) {
                err = ex;
                tracker.onError(ex);
            }

            recording = false;
            if (discard) {
                setRecordFile(null);
            } else  {
                if (null != err) {
                    lastError = err;
                    errorSource = AudioRecord.class;
                    setRecordFile(null);
                } else {
                    setAudioFile(recordFile);
                    // Cleared so that the next setRecordFile call does not delete the file now
                    // owned by audioFile.
                    recordFile = null;
                    final int finalDuration = elapsedMs;
                    playPosition = finalDuration;
                    player.setSource(audioFile.getAbsolutePath());
                }
                try {
                    // After a kept or failed take, the same recorder is reset and pointed at a new
                    // temp file, ready for resumeRecording; a discarded take skips this because
                    // discardRecording releases the recorder.
                    recorder.reset();
                    setRecordFile(prepareOutput(recorder));
                } catch (Throwable ex) {
                    tracker.onError(ex);
                }
            }
        }
        return true;
    }

    /**
     * Restores play-when-ready to what seekKeepingState saved, pausing again if playback was
     * paused before the seek.
     */
    public void seekPlayer(int progress) {
        player.setPlayWhenReady(!wasPaused);
    }

    /**
     * Deletes both files and closes the player; the recorder is released separately through
     * discardRecording.
     */
    public void release() {
        setRecordFile(null);
        setAudioFile(null);
        player.close();
    }

    /**
     * Read-and-clear: returns true at most once per refused too-short stop.
     */
    public boolean consumeTooShort() {
        final boolean value = tooShort;
        if (value) {
            tooShort = false;
        }
        return value;
    }

    private boolean prepareRecorder() {
        if (!hasRecordPermission()) {
            return false;
        }
        // A new recorder replaces the field only after its output is prepared; on failure the
        // error is kept in lastError and false is returned.
        MediaRecorder recorder = new MediaRecorder();
        try {
            outputDir.mkdirs();
            recorder.setOnInfoListener(this);
            recorder.setOnErrorListener(this);
            setRecordFile(prepareOutput(recorder));
        } catch (Throwable ex) {
            lastError = ex;
            tracker.onError(ex);
            return false;
        }
        lastError = null;
        this.recorder = recorder;
        return true;
    }

    /**
     * Clears the finished take, its playback and any upload result so a new recording can be
     * started.
     */
    public void reset() {
        player.setSource((String) null);
        player.setPlayWhenReady(true);
        playPosition = 0;
        publicationStatus = null;
        setAudioFile(null);
    }

    private boolean hasRecordPermission() {
        return PackageManager.PERMISSION_GRANTED == PermissionChecker.checkSelfPermission(context,
                Manifest.permission.RECORD_AUDIO
        );
    }

    private void releaseRecorder() {
        if (null != recorder) {
            try {
                recorder.release();
            } catch (Throwable ex) {
                tracker.onError(ex);
            }
            recorder = null;
        }
        // Any upload in flight is cancelled together with the recorder.
        if (null != uploadSubscription) {
            uploadSubscription.dispose();
            uploadSubscription = null;
        }
    }

    /**
     * Both file setters delete the previous file before replacing it, so passing null just
     * deletes.
     */
    private void setRecordFile(File file) {
        if (null != recordFile) {
            recordFile.delete();
        }
        recordFile = file;
    }

    private void setAudioFile(File file) {
        if (null != audioFile) {
            audioFile.delete();
        }
        audioFile = file;
    }

    /**
     * A completed player is restarted by toggling play-when-ready before seeking, so seeking after
     * the end plays again.
     */
    public void seekPlayerRestart(int position) {
        if (player.isPlaybackCompleted()) {
            player.setPlayWhenReady(false);
            player.setPlayWhenReady(true);
        }
        player.seekTo(position);
    }

    /**
     * Playback is forced on during the seek; the previous paused state is remembered for
     * seekPlayer.
     */
    public void seekKeepingState(int position) {
        wasPaused = !player.isPlayWhenReady();
        if (player.isPlaybackCompleted()) {
            player.setPlayWhenReady(false);
        }
        player.setPlayWhenReady(true);
        player.seekTo(position);
    }

    private File prepareOutput(MediaRecorder recorder) throws IOException {
        // The setters run in the order source, format, encoder, output file, which is
        // MediaRecorder's required configuration order, and prepare comes last; the temp file sits
        // in outputDir with an .m4a suffix matching the upload file type.
        File temp = File.createTempFile("temp", ".m4a", outputDir);
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        recorder.setOutputFile(temp.getAbsolutePath());
        recorder.setMaxDuration(maxDurationMs);
        recorder.prepare();
        return temp;
    }

    private void setPublicationStatus(PublicationStatus status) {
        publicationStatus = status;
    }

    /**
     * Clears the upload and any partial status so submitUpload can be retried, and records the
     * error with PublishManager as its source.
     */
    private void onPublishFailed(@NonNull Throwable ex) {
        uploadSubscription = null;
        publicationStatus = null;
        lastError = ex;
        errorSource = PublishManager.class;
        tracker.onUploadError(ex);
        if (null != uploadFailListener) {
            uploadFailListener.run();
        }
    }

    /**
     * The file id comes from the first artifact, the only one submitUpload adds.
     */
    private String getFileId2() {
        return isUploadReady()
                ? ((PublicationArtifactStatus) publicationStatus.getArtifacts().get(0)).getFileId()
                : null;
    }

    /**
     * Null until an upload has succeeded; the reported duration is taken from playPosition.
     */
    public Bundle buildResult() {
        if (!isUploadReady()) {
            return null;
        }
        SessionResult.Builder builder = new SessionResult.Builder();
        builder.setFileId(getFileId2());
        builder.setDuration(playPosition, true);
        return builder.build();
    }
}
