/*
 * Video player abstraction: a video is loaded by remote URL and local path, playback is driven
 * through start, pause, seekTo, speed and stopPlayback, and player events go to the listeners set
 * here. getMediaPlayerControl adapts the player to an Android MediaController, and getVideoView
 * gives the view to place in a layout.
 */
package com.taobao.message.uibiz.mediaviewer.view.videoplayer.interfacex;

import android.view.View;
import android.widget.MediaController;

import com.taobao.message.uibiz.mediaviewer.view.videoplayer.interfacex.listener.OnBufferingUpdateListener;
import com.taobao.message.uibiz.mediaviewer.view.videoplayer.interfacex.listener.OnCompletionListener;
import com.taobao.message.uibiz.mediaviewer.view.videoplayer.interfacex.listener.OnControlListenter;
import com.taobao.message.uibiz.mediaviewer.view.videoplayer.interfacex.listener.OnErrorListener;
import com.taobao.message.uibiz.mediaviewer.view.videoplayer.interfacex.listener.OnInfoListener;
import com.taobao.message.uibiz.mediaviewer.view.videoplayer.interfacex.listener.OnPreparedListener;
import com.taobao.message.uibiz.mediaviewer.view.videoplayer.interfacex.listener.OnSeekCompleteListener;
import com.taobao.message.uibiz.mediaviewer.view.videoplayer.interfacex.listener.OnSeekListener;

public interface IXVideoPlayer {
    void playVideo();

    void pause();

    void start();

    /**
     * Position is in milliseconds, the unit MediaController.MediaPlayerControl.seekTo also uses.
     */
    void seekTo(int timeInMilliseconds);

    MediaController.MediaPlayerControl getMediaPlayerControl();

    boolean isPlaying();

    String getVideoLocalPath();

    void loadVideo(String url, String localPath);

    void setOnControlListenter(OnControlListenter onControlListenter);

    void stopPlayback();

    void setPlaybackSpeed(float speed);


    /**
     * The listener interfaces are generic but taken here as raw types, so the player argument
     * their callbacks get is typed as Object.
     */
    void setOnErrorListener(OnErrorListener onErrorListener);

    void setOnCompletionListener(OnCompletionListener onCompletionListener);

    void setOnInfoListener(OnInfoListener onInfoListener);

    void setOnBufferingUpdateListener(OnBufferingUpdateListener onBufferingUpdateListener);

    void setOnPreparedListener(OnPreparedListener onPreparedListener);

    void setOnSeekListener(OnSeekListener onSeekListener);

    void setOnSeekCompleteListener(OnSeekCompleteListener onSeekCompleteListener);

    void showPlayBtn();

    void hidePlayBtn();

    /**
     * Returns the view that shows the video, for adding to a layout.
     */
    public View getVideoView();
}
