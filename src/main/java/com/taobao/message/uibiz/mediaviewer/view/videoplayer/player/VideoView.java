/*
 * Adapts the platform VideoView to the viewer's MediaPlayer listener types. Each constructor
 * installs one OnPreparedListenerSet as the platform prepared listener. The buffering,
 * seek-complete and prepared listeners are stored in it and attached to the platform player only
 * at preparation, while completion, error and info listeners are wrapped straight onto the
 * platform view. The prepared player is kept for speed changes and seek callbacks and is cleared
 * on a new source and on stopPlayback.
 */
package com.taobao.message.uibiz.mediaviewer.view.videoplayer.player;

import android.content.Context;
import android.media.PlaybackParams;
import android.os.Build;
import android.util.AttributeSet;

/**
 * The viewer's video view below Android Q: plays a MediaSource on the platform's video view and
 * tells the viewer's listeners with its own MediaPlayer, including the start of a seek.
 */
public class VideoView extends android.widget.VideoView {
    /**
     * Null from a new source until preparation and after stopPlayback; applySpeed does nothing
     * while it is null.
     */
    private android.media.MediaPlayer player;
    private OnPreparedListenerSet prepared = new OnPreparedListenerSet();
    private MediaPlayer.OnSeekListener onSeekListener;
    /**
     * Kept across sources, so a speed chosen before preparation reaches the next prepared player;
     * 1 means normal speed.
     */
    private float playbackSpeed = 1f;

    public VideoView(Context context) {
        super(context);
        super.setOnPreparedListener(prepared);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnPreparedListener(prepared);
    }

    public VideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        super.setOnPreparedListener(prepared);
    }

    public void setVideoSource(MediaSource source) {
        // Only uri sources are played; any other MediaSource leaves the view and its player
        // unchanged.
        if (source instanceof UriSource) {
            player = null;
            setVideoURI(((UriSource) source).getUri());
        }
    }

    /**
     * Read when the platform reports preparation, so this listener and the two setters below must
     * be set before the video prepares to hear of it.
     */
    public void setOnPreparedListener(final MediaPlayer.OnPreparedListener listener) {
        prepared.onPrepared = listener;
    }

    public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener listener) {
        prepared.onBuffering = listener;
    }

    public void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener listener) {
        prepared.onSeekComplete = listener;
    }

    public void setOnSeekListener(MediaPlayer.OnSeekListener listener) {
        onSeekListener = listener;
    }

    public void setOnCompletionListener(final MediaPlayer.OnCompletionListener listener) {
        super.setOnCompletionListener(mp -> listener.onCompletion(new MediaPlayer(mp)));
    }

    public void setOnErrorListener(final MediaPlayer.OnErrorListener listener) {
        super.setOnErrorListener((mp, what, extra) -> listener.onError(new MediaPlayer(mp), what, extra));
    }

    public void setOnInfoListener(final MediaPlayer.OnInfoListener listener) {
        super.setOnInfoListener((mp, what, extra) -> listener.onInfo(new MediaPlayer(mp), what, extra));
    }

    @Override
    public void seekTo(int msec) {
        if (onSeekListener != null) {
            onSeekListener.onSeek(new MediaPlayer(player));
        }
        super.seekTo(msec);
    }

    @Override
    public void stopPlayback() {
        player = null;
        super.stopPlayback();
    }

    public void setPlaybackSpeed(float speed) {
        playbackSpeed = speed;
        applySpeed();
    }

    private void applySpeed() {
        // Playback params need API 23 (M); below that the speed is stored but never applied.
        if (player != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            player.setPlaybackParams(new PlaybackParams().setSpeed(playbackSpeed));
        }
    }

    /**
     * The platform view hands its player only to the prepared listener: the buffering and seek
     * listeners go onto that player there.
     */
    private class OnPreparedListenerSet implements android.media.MediaPlayer.OnPreparedListener {
        MediaPlayer.OnPreparedListener onPrepared;
        MediaPlayer.OnBufferingUpdateListener onBuffering;
        MediaPlayer.OnSeekCompleteListener onSeekComplete;

        @Override
        public void onPrepared(final android.media.MediaPlayer mp) {
            player = mp;
            final MediaPlayer wrapped = new MediaPlayer(mp);
            if (onBuffering != null) {
                mp.setOnBufferingUpdateListener((p, percent) -> onBuffering.onBufferingUpdate(wrapped, percent));
            }
            if (onSeekComplete != null) {
                mp.setOnSeekCompleteListener(p -> onSeekComplete.onSeekComplete(wrapped));
            }
            // At 1x nothing is set, so the platform default speed is left as it is.
            if (playbackSpeed != 1f) {
                applySpeed();
            }
            if (onPrepared != null) {
                // Called last, so the buffering, seek-complete and speed setup is already in place
                // when the listener gets the player.
                onPrepared.onPrepared(wrapped);
            }
        }
    }
}
