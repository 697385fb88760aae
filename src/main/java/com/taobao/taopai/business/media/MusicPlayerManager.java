package com.taobao.taopai.business.media;

import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.text.TextUtils;

import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.project.ProjectCompat;
import com.taobao.taopai.logging.Log;
import com.taobao.tixel.dom.v1.AudioTrack;

import java.io.IOException;

/**
 * Plays the project's music while recording. The player exists between activate and deactivate
 * (or release); positions given to seekTo are on the recording's timeline and the music's
 * scroll offset is added. A disabled or muted player stays silent.
 */
public class MusicPlayerManager {

    private static final String TAG = "MusicPlayerManager";

    private final Project project;
    private MediaPlayer player;
    private boolean enabled = true;
    private boolean muted;
    private float playbackRate = 1;

    public MusicPlayerManager(Project project) {
        this.project = project;
    }

    /**
     * Opens the music of the project, if it has one.
     */
    public void activate() {
        if (null != player) {
            return;
        }
        AudioTrack track = ProjectCompat.findAudioTrack(project.getDocument());
        String path = track.getPath();
        if (TextUtils.isEmpty(path)) {
            return;
        }
        MediaPlayer mp = new MediaPlayer();
        try {
            mp.setDataSource(path);
            mp.prepare();
        } catch (IOException | RuntimeException e) {
            Log.warn(TAG, "cannot open music " + path, e);
            mp.release();
            return;
        }
        player = mp;
        applyVolume();
        applyPlaybackRate();
    }

    public void deactivate() {
        release();
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (!enabled) {
            pause();
        }
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
        applyVolume();
    }

    public void setPlaybackRate(float rate) {
        this.playbackRate = rate;
        applyPlaybackRate();
    }

    /**
     * Moves to a position (ms) of the recording; the music's own scroll offset is added.
     */
    public void seekTo(int positionMillis) {
        if (null == player) {
            return;
        }
        AudioTrack track = ProjectCompat.findAudioTrack(project.getDocument());
        player.seekTo(ProjectCompat.getScrollMillis(track) + positionMillis);
    }

    public void start() {
        if (null != player && enabled) {
            player.start();
        }
    }

    public void play() {
        start();
    }

    public void pause() {
        if (null != player && player.isPlaying()) {
            player.pause();
        }
    }

    /**
     * Stops and rewinds to the start of the music.
     */
    public void stop() {
        if (null != player) {
            pause();
            player.seekTo(0);
        }
    }

    /**
     * Forgets the opened music so that the next activate opens the project's current music.
     */
    public void reset() {
        release();
    }

    public void release() {
        if (null != player) {
            player.release();
            player = null;
        }
    }

    private void applyVolume() {
        if (null != player) {
            float volume = muted ? 0f : 1f;
            player.setVolume(volume, volume);
        }
    }

    private void applyPlaybackRate() {
        if (null != player && playbackRate > 0) {
            try {
                PlaybackParams params = player.getPlaybackParams().setSpeed(playbackRate);
                boolean playing = player.isPlaying();
                player.setPlaybackParams(params);
                if (!playing) {
                    player.pause();
                }
            } catch (RuntimeException e) {
                Log.warn(TAG, "playback rate " + playbackRate + " not supported", e);
            }
        }
    }
}
