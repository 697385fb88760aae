/*
 * Abstract base for video views that keeps listener registries and playback-state bookkeeping, and
 * leaves the actual player, rendering and controls to subclasses. Subclasses build their views in
 * initViews, which runs from this constructor, and report player events through the
 * package-private notify methods. Several notify methods first write a state code into the shared
 * recycler and then call every registered lifecycle listener in the order added. The recycler, and
 * for notifyMediaStart also mediaContext, are dereferenced without null checks, so they must be
 * assigned before any notify method or recycler accessor runs.
 */
package com.taobao.mediaplay.player;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.media.AudioManager;
import android.util.SparseArray;
import android.view.View;

import com.taobao.mediaplay.MediaContext;
import com.taobao.mediaplay.MediaPlayScreenType;
import com.taobao.taobaoavsdk.recycle.MediaPlayerRecycler;
import com.taobao.taobaoavsdk.widget.media.TaoLiveVideoView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * The player callback interfaces are declared here but not implemented, so each concrete subclass
 * must supply them and typically forwards them to the notify methods below.
 */
public abstract class BaseVideoView implements IMediaPlayer.OnCompletionListener, IMediaPlayer.OnPreparedListener, IMediaPlayer.OnInfoListener, IMediaPlayer.OnErrorListener, IMediaPlayer.OnVideoSizeChangedListener, IMediaPlayer.OnBufferingUpdateListener {
    private List<IMediaLoopCompleteListener> loopCompleteListeners;
    /**
     * 回收监听
     */
    private IMediaRecycleListener recycleListener;
    protected Map<String, String> headers;
    public List<IMediaPlayer.OnVideoClickListener> videoClickListeners;
    protected int playPosition;
    protected MediaContext mediaContext;
    protected int videoWidth;
    protected int videoHeight;
    protected int videoRotation;
    protected int displayMode;
    protected boolean autoPlay;
    protected int state;
    protected SparseArray<Long> savedPositions;
    protected SparseArray<Float> savedSpeeds;
    protected String mediaUrl;
    protected int mediaType;
    protected Context context;
    protected boolean muted;
    protected ArrayList<IMediaPlayLifecycleListener> lifecycleListeners;
    /**
     * Holds the state shared with the recycling logic: playState, prepared, buffering,
     * recycleIndex and recycleType all live here rather than in this view.
     */
    public MediaPlayerRecycler recycler;
    protected IMediaRenderView.ISurfaceHolder surfaceHolder;
    /**
     * Static, so a change made through any instance applies to every view in the process.
     */
    public static float defaultScale = 0.8f;

    /**
     * initViews runs while the superclass is still constructing, before subclass field
     * initializers execute, so overrides must not depend on subclass fields set by those
     * initializers.
     */
    public BaseVideoView(Context context) {
        Rect rect = new Rect();
        this.context = context;
        initViews();

    }

    protected abstract void initViews();

    public abstract void startPlayback();

    public abstract void releasePlayer();

    public abstract void loadVideo();

    public abstract void setVolume(float volume);

    public abstract void setPlayerType(int type);

    public abstract void setFloatOption(int code, float value);

    public abstract void setLongOption(int code, long value);

    public abstract void setBooleanOption(int code, boolean value);

    public abstract void setAspectRatio(MediaAspectRatio aspectRatio);

    public abstract void setSurfaceListener(TaoLiveVideoView.SurfaceListener listener);

    public abstract void setDataSource(String url);

    /**
     * No-op by default; subclasses that support muting override it.
     */
    public void setMuted(boolean muted) {
    }

    public abstract void start();

    public abstract void setSpeed(float speed);

    public abstract void setScreenType(MediaPlayScreenType type);

    public abstract void setCoverUrl(String url);

    /**
     * No-op by default; subclasses that support looping override it.
     */
    public void setLooping(boolean loop) {
    }

    public abstract void stop();

    public abstract void setRate(float rate);

    public abstract void setPlaybackUrl(String url);

    public abstract void pause();

    public abstract void seekTo(int msec);

    public abstract void setLocalPath(String path);

    public abstract void setAutoPlay(boolean autoPlay);

    public abstract float getSpeed();

    public abstract void setFullScreen(boolean isFullScreen);

    public abstract int getDuration();

    public abstract int getCurrentPosition();

    public abstract boolean isSurfaceReady();

    public abstract boolean isPlaying();

    public abstract View getRenderView();

    /**
     * True for codes 3, 0 and 6. Among the codes written in this class, 3 is the one
     * notifyMediaError stores, so isPlayableState(getPlayerState()) is true after an error but
     * false after notifyMediaPrepared stores 5 or notifyMediaStart stores 1.
     */
    public boolean isPlayableState(int state){
        return (state == 3 || state == 0 || state == 6);
    }


    /**
     * The intent names only an action, so any receiver registered for that action gets it; nothing
     * is sent when context is null.
     */
    private void sendStartBroadcast() {
        Intent intent = new Intent("com.taobao.avplayer.start");
        if (this.context != null) {
            context.sendBroadcast(intent);
        }
    }

    /**
     * The start broadcast is skipped when the media context is marked as live, but playState
     * becomes 1 either way, before and independent of any listeners.
     */
    void notifyMediaStart() {
        if (!mediaContext.mMediaPlayContext.mTBLive) {
            sendStartBroadcast();
        }
        recycler.playState = 1;
        if (lifecycleListeners == null) {
            return;
        }

        for (IMediaPlayLifecycleListener listener : lifecycleListeners
        ) {
            listener.onMediaStart();
        }
    }

    /**
     * 新增视频生命周期监听监听器
     */
    public void addLifecycleListener(IMediaPlayLifecycleListener lifecycleListener) {
        if (lifecycleListener == null) {
            return;
        }
        if (lifecycleListeners == null) {
            lifecycleListeners = new ArrayList<IMediaPlayLifecycleListener>();
        }
        if (!lifecycleListeners.contains(lifecycleListener)) {
            lifecycleListeners.add(lifecycleListener);
        }
    }

    /**
     * Does nothing until a click listener has been added; removes only one occurrence if the same
     * listener was added more than once.
     */
    public void removeVideoClickListener(IMediaPlayer.OnVideoClickListener listener) {
        if (videoClickListeners != null) {
            videoClickListeners.remove(listener);
        }
    }

    /**
     * Stores 2 whether the pause came from the user or from completion; only the isComplete flag
     * passed through lets listeners tell them apart.
     */
    void notifyMediaPause(boolean isComplete) {
        recycler.playState = 2;
        if (lifecycleListeners == null) {
            return;
        }
        for (IMediaPlayLifecycleListener listener : lifecycleListeners
        ) {
            listener.onMediaPause(isComplete);
        }

    }

    public void setRecycleType(int recycleType) {
        recycler.recycleType = recycleType;
    }

    public void setRecycleIndex(int t) {
        recycler.recycleIndex = t;
    }

    public IMediaRenderView.ISurfaceHolder getSurfaceHolder() {
        return surfaceHolder;
    }

    public int getRecycleIndex() {
        return recycler.recycleIndex;
    }


    public int getVideoHeight() {

        return videoHeight;

    }

    public int getVideoWidth() {
        return videoWidth;
    }

    /**
     * Returns the music stream's raw volume index as a float, not a 0 to 1 fraction, so an index
     * of 7 yields 7.0; the range depends on the device. Any exception while reading it yields 0.5
     * instead.
     */
    public float getVolume() {
        int volume = 0;
        try {
            AudioManager mgr = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
            volume = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);

        } catch (Exception e) {

            return 0.5f;
        }
        return volume;
    }

    public int getVideoRotation() {
        return videoRotation;
    }

    public int getPlayPosition() {
        return playPosition;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    /**
     * Codes written in this class: 1 on start or play, 2 on pause, 3 on error, 4 on completion, 5
     * once prepared.
     */
    public int getPlayerState() {
        return recycler.playState;
    }

    public int getMediaType() {
        return mediaType;
    }

    public boolean isPrepared() {
        return recycler.prepared;
    }

    public boolean isBuffering() {
        return recycler.buffering;
    }

    /**
     * Unlike most notify methods, closing leaves recycler.playState unchanged.
     */
    void notifyMediaClose() {
        if (lifecycleListeners == null) {
            return;
        }
        for (IMediaPlayLifecycleListener listener : lifecycleListeners
        ) {
            listener.onMediaClose();
        }
    }

    void notifyMediaComplete() {
        recycler.playState = 4;
        if (lifecycleListeners == null) {
            return;
        }
        for (IMediaPlayLifecycleListener listener : lifecycleListeners
        ) {
            listener.onMediaComplete();
        }
    }

    /**
     * Uses its own listener list, separate from the lifecycle listeners, and does not touch
     * playState, so a loop restart is not reported as completion.
     */
    void notifyLoopComplete() {
        if (loopCompleteListeners == null) {
            return;
        }
        for (IMediaLoopCompleteListener listener : loopCompleteListeners
        ) {
            listener.onLoopCompletion();
        }
    }

    void notifyMediaPlay() {
        recycler.playState = 1;
        if (lifecycleListeners == null) {
            return;
        }
        for (IMediaPlayLifecycleListener listener : lifecycleListeners
        ) {
            listener.onMediaPlay();
        }
    }

    /**
     * 回收监听
     */
    void notifyMediaRecycled() {
        if (recycleListener == null) {
            return;
        }
        recycleListener.onMediaRecycled();
    }

    void notifyMediaError(IMediaPlayer mp, int what, int extra) {
        recycler.playState = 3;
        if (lifecycleListeners == null) {
            return;
        }
        for (IMediaPlayLifecycleListener listener : lifecycleListeners
        ) {
            listener.onMediaError(mp, what, extra);
        }
    }

    void notifyMediaSeekTo(int msec) {
        if (lifecycleListeners == null) {
            return;
        }
        for (IMediaPlayLifecycleListener listener : lifecycleListeners
        ) {
            listener.onMediaSeekTo(msec);
        }
    }

    void notifyMediaInfo(IMediaPlayer mp, long what, long extra, long arg3, Object arg4) {
        if (lifecycleListeners == null) {
            return;
        }
        for (IMediaPlayLifecycleListener listener : lifecycleListeners
        ) {
            listener.onMediaInfo(mp, what, extra, arg3, arg4);
        }
    }

    void notifyMediaPrepared(IMediaPlayer mp) {
        recycler.playState = 5;
        if (lifecycleListeners == null) {
            return;
        }
        for (IMediaPlayLifecycleListener listener : lifecycleListeners
        ) {
            listener.onMediaPrepared(mp);
        }
    }

    void notifyScreenChanged(MediaPlayScreenType type) {
        if (lifecycleListeners == null) {
            return;
        }
        for (IMediaPlayLifecycleListener listener : lifecycleListeners
        ) {
            listener.onMediaScreenChanged(type);
        }
    }

    /**
     * The list size is read once before dispatch, so listeners must not add or remove lifecycle
     * listeners from inside onMediaProgressChanged.
     */
    void notifyProgressChanged(int curr, int percent, int buffer_percent) {
        if (lifecycleListeners == null) {
            return;
        }
        for (int i = 0, size = lifecycleListeners.size(); i < size; i++) {
            lifecycleListeners.get(i).onMediaProgressChanged(curr, percent, buffer_percent);
        }
    }

    /**
     * 新增循环播放监听器
     */
    public void addLoopCompleteListener(IMediaLoopCompleteListener listener) {
        if (loopCompleteListeners == null) {
            loopCompleteListeners = new ArrayList<IMediaLoopCompleteListener>();
        }
        if (!loopCompleteListeners.contains(listener)) {
            loopCompleteListeners.add(listener);
        }
    }

    /**
     * Unlike the other add methods, duplicates are kept, so adding the same listener twice makes
     * it appear twice in the list until it is removed twice.
     */
    public void addVideoClickListener(IMediaPlayer.OnVideoClickListener listener) {
        if (videoClickListeners == null) {
            videoClickListeners = new LinkedList<>();
        }
        videoClickListeners.add(listener);
    }

    /**
     * Keeps the caller's map itself, so later changes the caller makes to it are seen by whatever
     * reads headers.
     */
    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }
}
