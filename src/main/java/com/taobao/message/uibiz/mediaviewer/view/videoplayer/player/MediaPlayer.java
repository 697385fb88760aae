/*
 * Wraps a platform player so that the viewer's own video views can hand it to the listener
 * interfaces declared here; getPlayer returns the platform player for direct calls.
 */
package com.taobao.message.uibiz.mediaviewer.view.videoplayer.player;

/**
 * The player the viewer's own video views hand to their listeners: the platform player that plays
 * the view's source.
 */
public class MediaPlayer {

    public interface OnPreparedListener {
        void onPrepared(MediaPlayer mp);
    }

    public interface OnCompletionListener {
        void onCompletion(MediaPlayer mp);
    }

    public interface OnBufferingUpdateListener {
        void onBufferingUpdate(MediaPlayer mp, int percent);
    }

    public interface OnErrorListener {
        boolean onError(MediaPlayer mp, int what, int extra);
    }

    public interface OnInfoListener {
        boolean onInfo(MediaPlayer mp, int what, int extra);
    }

    public interface OnSeekListener {
        void onSeek(MediaPlayer mp);
    }

    public interface OnSeekCompleteListener {
        void onSeekComplete(MediaPlayer mp);
    }

    private final android.media.MediaPlayer player;

    /**
     * Package-private, so only classes in the player package create wrappers; VideoView makes a
     * new wrapper for each callback, so two wrappers of one player are not the same object.
     */
    MediaPlayer(android.media.MediaPlayer player) {
        this.player = player;
    }

    public android.media.MediaPlayer getPlayer() {
        return player;
    }
}
