/*
 * Plays an edited project by driving two SimpleMediaPlayers alongside a LegacyCompositorImpl. The
 * video player renders into the Surface from the compositor's SurfaceTextureExtension, and its
 * position feeds both listener notifications and the compositor's base time. The audio player
 * follows the video player's playing state and is seeked to the video position plus a track
 * offset, wrapped to the audio duration. Projects and tracks are bound through setProject or
 * setTrack. Video tracks arrive asynchronously through a Single, while audio tracks are looked up
 * synchronously with the current shard mask.
 */
package com.taobao.taopai.business.edit;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.logging.Log;
import com.taobao.taopai.media.MediaPlayer2;
import com.taobao.taopai.media.SimpleMediaPlayer;
import com.taobao.taopai.mediafw.ProjectInterop;
import com.taobao.taopai.mediafw.impl.SeekingTimeEditor;
import com.taobao.taopai.stage.LegacyCompositorImpl;
import com.taobao.taopai.stage.SurfaceTextureExtension;
import com.taobao.taopai.tracking.Tracker;
import com.taobao.taopai.tracking.TrackerFactory;
import com.taobao.tixel.api.media.CompositingPlayer;
import com.taobao.tixel.dom.v1.AudioTrack;
import com.taobao.tixel.dom.v1.TimeEdit;
import com.taobao.tixel.dom.v1.TimeRangeTimeEdit;
import com.taobao.tixel.dom.v1.VideoTrack;
import com.taobao.tixel.nle.DefaultProject;
import com.taobao.tixel.nle.ProjectCompat;

import io.reactivex.Single;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

public class DefaultCompositingPlayer extends CompositingPlayer implements SurfaceHolder.Callback {

    private final LegacyCompositorImpl compositor;
    private final SimpleMediaPlayer videoPlayer;
    private final SimpleMediaPlayer audioPlayer;

    /**
     * Integer.MAX_VALUE marks that no video track has loaded yet; seekAudio then uses the audio
     * track's own range start as the offset.
     */
    private int trackInPointMs = Integer.MAX_VALUE;
    private int shardMask = -1;
    private final Tracker tracker = TrackerFactory.create();
    /**
     * Pending video-track subscription; only one is kept so a newer bind replaces an older one.
     */
    private Disposable projectDisposable;
    private SurfaceTextureExtension surfaceExtension;
    private DefaultProject currentProject;

    public DefaultCompositingPlayer(Context context, Handler handler, LegacyCompositorImpl compositor) {
        this.compositor = compositor;
        this.surfaceExtension = compositor.getExtension(SurfaceTextureExtension.class);
        // Registering for surface callbacks lets the video player receive and drop its output
        // Surface as the compositor's surface comes and goes.
        this.surfaceExtension.getSurfaceHolder().addCallback(this);

        videoPlayer = new SimpleMediaPlayer();
        videoPlayer.setRequiresSurface(true);
        videoPlayer.setStartOnPrepared(true);

        audioPlayer = new SimpleMediaPlayer();
        audioPlayer.setStartOnPrepared(true);

        videoPlayer.setOnCompletionCallback((player) -> onVideoCompletion(player));
        videoPlayer.setOnProgressCallback((player, currentTimeMs) -> onVideoPositionChanged(player, currentTimeMs));
        videoPlayer.setOnStateChangedCallback((player, state, lastState) -> onVideoPlaybackChanged(player, state, lastState));
        // Each audio state change re-seeks the audio to the video position, unless the audio is
        // already playing.
        audioPlayer.setOnStateChangedCallback((player, state, lastState) -> onVideoSeeked(player, state, lastState));
    }

    private void onVideoCompletion(MediaPlayer2 mp) {
        notifyCompletion();
        seekAudio(0);
        // After completion the audio is rewound and the compositor base time returns to 0,
        // matching a restart from the beginning.
        surfaceExtension.postBaseTime(0);
    }

    private void onVideoPositionChanged(MediaPlayer2 mp, int currentTimeMs) {
        notifyProgress(currentTimeMs);
        // The compositor takes nanoseconds, so 1500 ms becomes 1,500,000,000.
        surfaceExtension.postBaseTime(TimeUnit.MILLISECONDS.toNanos(currentTimeMs));
    }

    private void onVideoPlaybackChanged(MediaPlayer2 mp, int state, int lastState) {
        notifyStateChanged(state, lastState);
        if (mp.isPlaying()) {
            audioPlayer.setPlayWhenReady(true);
        } else {
            audioPlayer.setPlayWhenReady(false);
        }
    }

    private void onVideoSeeked(MediaPlayer2 mp, int state, int lastState) {
        if (!audioPlayer.isPlaying()) {
            seekAudio(videoPlayer.getCurrentPosition());
        }
    }

    /**
     * Does nothing without a project, without a matching audio track, or before the audio player
     * reports a positive duration.
     */
    private void seekAudio(int currentTimeMs) {
        if (null == currentProject) {
            return;
        }
        AudioTrack audioTrack = ProjectCompat.findAudioTrack(currentProject, shardMask);
        if (null == audioTrack) {
            return;
        }
        int mediaTimeMs = audioPlayer.getDuration();
        if (mediaTimeMs <= 0) {
            Log.warnFormatted("CompositingPlayer", "audio player not ready");
            return;
        }
        // Uses the loaded video track's in-point in milliseconds when known, otherwise the audio
        // track's time-edit range start.
        int trackOffset = trackInPointMs;
        if (Integer.MAX_VALUE == trackOffset) {
            trackOffset = getTrackOffsetMs(audioTrack);
        }

        // Example: video at 9000 ms, offset 2000 and audio 10000 ms long gives 11000 % 10000 =
        // 1000, so the audio wraps around.
        int playPosition = (currentTimeMs + trackOffset) % mediaTimeMs;
        audioPlayer.seekTo(playPosition);
    }

    private void updateAudioTrack() {
        if (null == currentProject) {
            return;
        }
        AudioTrack track = ProjectCompat.findAudioTrack(currentProject, shardMask);
        if (null == track) {
            // Clearing both the source and the time editor keeps the previous track from
            // continuing to play; the casts select the overloads.
            audioPlayer.setSource((String)null);
            audioPlayer.setTimeEditor((SeekingTimeEditor) null);
            return;
        }
        audioPlayer.setSource(track.getPath());
        audioPlayer.setVolume(track.getVolume());
        audioPlayer.setMuted(track.isMute());
        SeekingTimeEditor seekingEditor = ProjectInterop.createSeekingEditor(track);
        audioPlayer.setTimeEditor(seekingEditor);
    }

    private void updateVideoTrack() {
        if (null == currentProject) {
            return;
        }
        bindVideoTrack(currentProject.getSnapshotVideoTrack());
    }

    /**
     * Flag bits choose the work: bits in 0x5cf notify the compositor, 0x200 or 0x20 rebind the
     * video track, and 0x10 rebinds audio. For example, 0x30 skips the compositor and rebinds both
     * tracks.
     */
    @Override
    public void seekTo(int flags) {
        if (null == currentProject) {
            return;
        }
        if ((flags & 0x5cf) != 0) {
            compositor.notifyContentChanged(currentProject, flags);
        }
        if ((flags & 0x200) != 0) {
            updateVideoTrack();
        }
        if ((flags & 0x20) != 0) {
            updateVideoTrack();
        }
        if ((flags & 0x10) != 0) {
            updateAudioTrack();
        }
    }

    @Override
    public void close() {
        videoPlayer.close();
        audioPlayer.close();
        compositor.close();
    }

    @Override
    public void setLooping(int timestamp) {
        // Moves both players, so looping back keeps the audio aligned with the video.
        videoPlayer.seekTo(timestamp);
        seekAudio(timestamp);
    }

    @Override
    public int getDuration() {
        return videoPlayer.getDuration();
    }

    @Override
    public boolean isPlaying() {
        return videoPlayer.isPlaying();
    }

    @Override
    public boolean isPlayWhenReady() {
        return videoPlayer.isPlayWhenReady();
    }

    @Override
    public int getDuration2() {
        return videoPlayer.getCurrentPosition();
    }

    @Override
    public int getCurrentPosition(int position) {
        // Index 0 reads the video position, 1 the audio position, and any other index gives 0.
        switch (position) {
            case 0:
                return getDuration2();
            case 1:
                return audioPlayer.getCurrentPosition();
            default:
                return 0;
        }
    }

    @Override
    public int getWidth() {
        return videoPlayer.getDuration();
    }

    @Override
    public int getHeight() {
        return shardMask;
    }

    @Override
    public void pause() {
        // Playback is stopped before the compositor pauses; resume reverses this order.
        release();
        compositor.onPause();
    }

    @Override
    public void resume() {
        compositor.onResume();
        start();
    }

    @Override
    public void prepare() {
        setRunning(true);
    }

    @Override
    public void reset() {
        setRunning(false);
    }

    @Override
    public void release() {
        setPlayWhenReady(false);
    }

    @Override
    public void start() {
        setPlayWhenReady(true);
    }

    /**
     * Enables or disables the sources of both players together; prepare and reset go through here.
     */
    public void setRunning(boolean running) {
        videoPlayer.setSourceEnabled(running);
        audioPlayer.setSourceEnabled(running);
    }

    @Override
    public void setMuted(boolean muted) {
        videoPlayer.setStartOnPrepared(muted);
    }

    /**
     * Audio is only switched on here if the video is already playing; otherwise it follows later
     * through the video state callback.
     */
    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        videoPlayer.setPlayWhenReady(playWhenReady);
        if (videoPlayer.isPlaying()) {
            audioPlayer.setPlayWhenReady(true);
        }
    }

    @Override
    public void setProject(@NonNull Project project) {
        bindProject(project, ((DefaultProject)project).getSnapshotVideoTrack());
    }

    @Override
    public void setTrack(@NonNull Project project, @NonNull VideoTrack track) {
        if (track == null) {
            return;
        }
        bindProject(project, Single.just(track));
    }

    private void bindProject(Project project, Single<VideoTrack> track) {
        // currentProject is set first because updateAudioTrack and seekAudio return early while it
        // is null; -1 sets every flag bit in the compositor notification.
        currentProject = ((DefaultProject)project);
        compositor.setVideoSize(project.getWidth(), project.getHeight());
        if (project != null) {
            compositor.notifyContentChanged(project, -1);
        }
        updateAudioTrack();
        bindVideoTrack(track);
    }

    private void bindVideoTrack(Single<VideoTrack> track) {
        // Disposing the earlier subscription stops a slower, older track load from overwriting the
        // newer one.
        if (projectDisposable != null) {
            projectDisposable.dispose();
            projectDisposable = null;
        }
        projectDisposable = track.subscribe(
            (_track, _throwable) -> onVideoTrackLoaded(_track, _throwable)
        );
    }

    private void onVideoTrackLoaded(VideoTrack track, Throwable throwable) {
        if (null != throwable) {
            // On error the player keeps its previous source and in-point, and the disposable is
            // left in place.
            tracker.reportError(0, throwable);
            return;
        }
        projectDisposable = null;
        videoPlayer.setSource(track.getPath());
        videoPlayer.setVolume(track.getVolume());
        boolean muted = ProjectCompat.isMuted(track);
        videoPlayer.setMuted(muted);
        // In-point seconds become milliseconds, for example 1.25 becomes 1250, and this replaces
        // the MAX_VALUE marker used by seekAudio.
        trackInPointMs = (int)(track.getInPoint() * 1000);
    }

    private int getTrackOffsetMs(AudioTrack audioTrack) {
        TimeEdit timeEdit = audioTrack.getTimeEdit();
        if (timeEdit instanceof TimeRangeTimeEdit) {
            // Range start is in seconds and is truncated to whole milliseconds.
            return (int)(((TimeRangeTimeEdit)timeEdit).getRangeStart() * 1000);
        } else {
            return 0;
        }
    }

    @Override
    public void setShardMask(int shardMask) {
        // Stored for later audio-track lookups and forwarded to the compositor; the audio track is
        // not rebound here.
        this.shardMask = shardMask;
        compositor.setShardMask(shardMask);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        videoPlayer.setSurface(holder.getSurface());
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder)
    {
        videoPlayer.setSurface((Surface)null);
    }
}
