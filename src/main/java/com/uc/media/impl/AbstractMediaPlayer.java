package com.uc.media.impl;

import android.content.Context;
import android.media.AudioManager;
import android.view.Surface;

import com.uc.media.DataSource;
import com.uc.media.MediaEnvironment;
import com.uc.media.MediaPlayer;
import com.uc.media.MediaPlayerListener2;
import com.uc.media.util.DensityUtil2;
import com.uc.media.util.Logger2;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Base of the players: keeps the state (the values DensityUtil2.stateName names: -1 error,
 * 0 released, 1 idle, 2 initialized, 3 preparing, 4 prepared, 5 playing, 6 paused, 7 completed),
 * tells the listeners, and holds audio focus while playing. Subclasses drive the real player and
 * call the on...2/on...3 methods when it reports.
 */
public abstract class AbstractMediaPlayer implements MediaPlayer {
    protected final int id;
    protected final boolean autoPlay;
    public String tag;
    /** Kind of player: 2 system, 5 and 7 plugins. */
    public int type;
    public int pluginType;
    public Surface surface;
    /** Set when the player plays without a surface. */
    public boolean surfaceOptional;
    public int state = 1;
    public boolean prepared;
    public int duration = -1;
    public int videoWidth;
    public int videoHeight;
    public int position;
    public int bufferedPercent;
    public DataSource dataSource;
    public Context context;
    /** A start asked for before the player was prepared; it runs once prepared. */
    private boolean pendingStart;
    private final List<MediaPlayerListener2> listeners = new CopyOnWriteArrayList<MediaPlayerListener2>();
    private final AudioManager.OnAudioFocusChangeListener focusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS && state == 5) {
                pause();
            }
        }
    };

    protected AbstractMediaPlayer(int id, boolean autoPlay, String tag) {
        this.id = id;
        this.autoPlay = autoPlay;
        this.tag = "ucmedia." + tag + "#" + id;
    }

    public static boolean isSameSurface(Surface a, Surface b) {
        return a == b;
    }

    private static AudioManager audioManager(AbstractMediaPlayer player) {
        Context ctx = player.context != null ? player.context : MediaEnvironment.getContext();
        return ctx == null ? null : (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
    }

    /** The player plays (again): it takes the audio focus. */
    protected static void attach(AbstractMediaPlayer player) {
        AudioManager am = audioManager(player);
        if (am != null) {
            am.requestAudioFocus(player.focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
    }

    /** The player stops playing, for good or while its surface is changed: it gives the focus back. */
    protected static void detach(AbstractMediaPlayer player) {
        AudioManager am = audioManager(player);
        if (am != null) {
            am.abandonAudioFocus(player.focusListener);
        }
    }

    /** A seek too close to the current position is not sent; the retry reports it done. */
    void retrySeek(AbstractMediaPlayer player) {
        player.onSeekComplete2(player);
    }

    /** Whether the player draws to a surface; the others play with none. */
    public boolean isSurfaceNeeded() {
        return true;
    }

    protected abstract int getCurrentPosition();

    /**
     * Records that playback is wanted. False when the player cannot play (error, released, no
     * source); before prepared the start is kept for later.
     */
    protected boolean canStart() {
        if (state <= 0 || dataSource == null) {
            Logger2.warn(tag, "start ignored in state " + DensityUtil2.stateName(state));
            return false;
        }
        if (!prepared) {
            pendingStart = true;
            return true;
        }
        if (state != 5) {
            state = 5;
            attach(this);
            for (MediaPlayerListener2 l : listeners) {
                l.onStart(this);
            }
        }
        return true;
    }

    @Override
    public void pause() {
        pendingStart = false;
        if (state == 5) {
            state = 6;
            detach(this);
            for (MediaPlayerListener2 l : listeners) {
                l.onPause(this);
            }
        }
    }

    @Override
    public void setDataSource(Context context, DataSource source) throws IOException {
        this.context = context;
        this.dataSource = source;
        if (state == 1) {
            state = 2;
        }
        for (MediaPlayerListener2 l : listeners) {
            l.onDataSourceSet(this, source);
        }
    }

    @Override
    public DataSource getDataSource() {
        return dataSource;
    }

    @Override
    public void setSurface(Surface surface) {
        Logger2.debug(tag, "setSurface " + surface + " (was " + this.surface + ")");
    }

    @Override
    public void prepareAsync() {
        prepare();
    }

    public void prepare() {
        surfaceOptional = !isSurfaceNeeded();
        if (state > 0 && state < 3) {
            state = 3;
        }
    }

    @Override
    public void release() {
        release3();
    }

    public void release3() {
        if (state == 0) {
            return;
        }
        if (state == 5) {
            detach(this);
        }
        state = 0;
        prepared = false;
        pendingStart = false;
        for (MediaPlayerListener2 l : listeners) {
            l.onStop(this);
        }
    }

    @Deprecated
    @Override
    public void reset() {
        release3();
        state = 1;
        dataSource = null;
    }

    public void onPrepared2(MediaPlayer mp) {
        prepared = true;
        if (state < 4) {
            state = 4;
        }
        for (MediaPlayerListener2 l : listeners) {
            l.onPrepared(this);
        }
        if (autoPlay || pendingStart) {
            pendingStart = false;
            start();
        }
    }

    public void onSeekComplete2(MediaPlayer mp) {
        for (MediaPlayerListener2 l : listeners) {
            l.onSeekComplete(this, duration, videoWidth);
        }
    }

    public void onVideoSizeChanged2(MediaPlayer mp, int width, int height) {
        videoWidth = width;
        videoHeight = height;
        for (MediaPlayerListener2 l : listeners) {
            l.onInfo(this, "onVideoSizeChanged", width, height, null);
        }
    }

    public boolean onError3(MediaPlayer mp, int what, int extra) {
        Logger2.error(tag, "onError - " + PlayerErrors.describe(what, extra));
        if (state == 5) {
            detach(this);
        }
        state = -1;
        boolean handled = false;
        for (MediaPlayerListener2 l : listeners) {
            handled |= l.onError(this, what, extra);
        }
        return handled;
    }

    public void onCompletion(MediaPlayer mp) {
        if (state == 5) {
            detach(this);
        }
        state = 7;
        for (MediaPlayerListener2 l : listeners) {
            l.onCompletion(this);
        }
    }

    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        bufferedPercent = percent;
        for (MediaPlayerListener2 l : listeners) {
            l.onBufferingUpdate(this, percent);
        }
    }

    /** Any other message of the player goes to the listeners as info. */
    public void dispatchMessage(MediaPlayer mp, String msg, int arg1, int arg2, Object obj) {
        for (MediaPlayerListener2 l : listeners) {
            l.onInfo(this, msg, arg1, arg2, obj);
        }
    }

    /** Requests the interface does not model; null when the player knows none. */
    public Object setExtra(String key, int arg1, int arg2, Object obj) {
        return null;
    }

    @Override
    public final Object invoke(String method, int arg1, int arg2, Object obj) {
        return setExtra(method, arg1, arg2, obj);
    }

    @Override
    public boolean isPlaying() {
        return state == 5;
    }

    @Override
    public int getDuration() {
        return duration;
    }

    @Override
    public int getPosition() {
        if (prepared) {
            position = getCurrentPosition();
        }
        return position;
    }

    @Override
    public int getBufferedPercent() {
        return bufferedPercent;
    }

    @Override
    public int getVideoWidth() {
        return videoWidth;
    }

    @Override
    public int getVideoHeight() {
        return videoHeight;
    }

    @Override
    public boolean isLooping() {
        return false;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public void addListener(MediaPlayerListener2 listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void removeListener(MediaPlayerListener2 listener) {
        listeners.remove(listener);
    }
}
