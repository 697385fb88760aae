package com.taobao.tao.flexbox.layoutmanager.video;

import android.content.Context;
import android.view.View;

import com.taobao.tao.flexbox.layoutmanager.Util;
import com.taobao.tao.flexbox.layoutmanager.video.attrs.VideoAttrs;
import com.taobao.tao.flexbox.layoutmanager.video.attrs.VideoDestroyAttrs;
import com.taobao.tao.flexbox.layoutmanager.video.playback.IXPlayback;
import com.taobao.tao.flexbox.layoutmanager.video.playback.InteractPlayback;
import com.taobao.tao.flexbox.layoutmanager.video.playback.LivePlayback;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Plays one video at a time for the engine's video components. A video is known by its key (page
 * context + node); live cards (type 2) play through LivePlayback, the others through
 * InteractPlayback. The position of a stopped video is kept so it can continue.
 */
public class VideoManager {
    private static final VideoManager instance = new VideoManager();

    private final Map<String, Integer> progress = new HashMap<>();
    private String currentKey;
    private IVideoHost currentHost;
    private IXPlayback currentPlayback;
    private VideoAttrs currentAttrs;
    private boolean paused;
    private boolean savedPlaying;

    public static VideoManager getInstance() {
        return instance;
    }

    private static IXPlayback playbackOf(int videoType) {
        return videoType == 2 ? LivePlayback.playback() : InteractPlayback.playback();
    }

    /**
     * Sets up a placeholder view of the host for its video: a live card gets its size and cover.
     */
    public void bindVideo(View placeholder, int videoType, int width, int height, VideoAttrs videoAttrs, IVideoHost host) {
        if (videoType == 2 && videoAttrs != null) {
            LivePlayback.updateView(placeholder, 0, width, height, videoAttrs, host);
        }
    }

    public boolean isCurrentVideo(String key) {
        return key != null && key.equals(currentKey);
    }

    public boolean hasProgress(String key) {
        Integer position = progress.get(key);
        return position != null && position > 0;
    }

    /**
     * Auto play is allowed on devices that are not low-end.
     */
    public boolean isAutoPlayAllowed() {
        return !Util.isLowEndDevice();
    }

    /**
     * Auto play is on while it is allowed and the page has not been left (saveState).
     */
    public boolean isAutoPlayOn() {
        return isAutoPlayAllowed() && !paused;
    }

    /**
     * The token of the playing video, handed to the full-screen page; null when none plays.
     */
    public String getToken() {
        return currentPlayback != null && currentPlayback.playing() ? currentKey : null;
    }

    /**
     * Makes the host's video the current one, stopping the one before.
     */
    public void prepare(IVideoHost host, Context context, int width, int height, String key, VideoAttrs videoAttrs) {
        if (currentKey != null && !currentKey.equals(key)) {
            stopPlay(true);
        }
        currentKey = key;
        currentHost = host;
        currentAttrs = videoAttrs;
        currentPlayback = playbackOf(videoAttrs.videoType);
        currentPlayback.init(context, width, height, videoAttrs);
    }

    /**
     * Plays the current video in its host, from its kept position when it continues.
     */
    public void start() {
        if (currentPlayback == null || currentHost == null) {
            return;
        }
        View playerView = currentPlayback.videoView();
        if (playerView != null) {
            currentHost.onAttachView(playerView);
        }
        currentPlayback.play(currentHost.getVideoView());
        Integer position = progress.get(currentKey);
        if (currentAttrs != null && currentAttrs.continuePlay && position != null && position > 0) {
            currentPlayback.seek(position);
        }
    }

    public void resume() {
        paused = false;
        if (savedPlaying) {
            savedPlaying = false;
            start();
        }
    }

    /**
     * Stops the current video; with keepProgress its position is kept for a later start.
     */
    public void stopPlay(boolean keepProgress) {
        if (currentPlayback == null) {
            return;
        }
        if (keepProgress) {
            progress.put(currentKey, currentPlayback.position());
        } else {
            progress.remove(currentKey);
        }
        View playerView = currentPlayback.videoView();
        currentPlayback.destroy(new VideoDestroyAttrs(keepProgress), currentHost == null ? null : currentHost.getVideoView());
        if (playerView != null && currentHost != null) {
            currentHost.onDettachView(playerView);
        }
        currentPlayback = null;
        currentAttrs = null;
        currentHost = null;
        currentKey = null;
    }

    public void stop() {
        stopPlay(false);
    }

    public void stopAll() {
        stopPlay(false);
        progress.clear();
    }

    public void releaseAll() {
        stopAll();
        paused = false;
        savedPlaying = false;
    }

    /**
     * Forgets the kept positions of the page's videos (their keys start with the page context).
     */
    public void removeByPage(String page) {
        for (Iterator<String> it = progress.keySet().iterator(); it.hasNext(); ) {
            if (it.next().startsWith(page)) {
                it.remove();
            }
        }
    }

    /**
     * The page was left: auto play is off until resume.
     */
    public void saveState() {
        paused = true;
        savedPlaying = currentPlayback != null && currentPlayback.playing();
    }

    public void restoreState() {
        paused = false;
    }

    /**
     * The list came to rest: the current video stops once its host is off screen.
     */
    public void onScrollIdle() {
        if (currentHost != null && currentHost.shouldStop(null)) {
            stopPlay(true);
        }
    }

    /**
     * A video's node appeared or disappeared; the current one stops when it left the list.
     */
    public void onVisibilityChanged(String key, boolean appear, boolean outsideList, View videoView, int videoType) {
        if (!appear && outsideList && isCurrentVideo(key)) {
            stopPlay(true);
        }
    }
}
