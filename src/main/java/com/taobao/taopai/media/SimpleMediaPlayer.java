/*
 * Wraps an Android MediaPlayer in a state machine driven by two client flags, source enabled and
 * play when ready, plus the data source and the surface. Each setter updates its input and calls
 * transitionTo. That runs performAction on a target state until the result maps to itself, then
 * records the state and posts a change message. Prepared, completion and seek-complete callbacks
 * from the platform player re-enter the same loop. A Handler on the constructing thread delivers
 * state, progress, completion and shortcut-seek notices, and setters that call ensureThread must
 * run on that thread. An optional SeekingTimeEditor remaps seek targets and can request jumps
 * during playback or at the end of the stream.
 */
package com.taobao.taopai.media;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.math.MathUtils;
import android.view.Surface;

import com.taobao.taopai.exception.CalledFromWrongThreadException;
import com.taobao.taopai.logging.Log;
import com.taobao.taopai.mediafw.impl.SeekingTimeEditor;
import com.taobao.taopai.util.ThreadCompat;
import com.taobao.tixel.android.media.DefaultDataLocator;
import com.taobao.tixel.android.media.MediaInterop;
import com.taobao.tixel.android.media.MediaMetadataSupport;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

/**
 * State machine for client
 */
final public class SimpleMediaPlayer extends MediaPlayer2 implements
        Handler.Callback,
        MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnSeekCompleteListener,
        MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnInfoListener,
        MediaPlayer.OnErrorListener {

    private static final String TAG = "SimpleMediaPlayer";

    private static final int STATE_IDLE = 0;

    private static final int STATE_INITIALIZED = 1;

    private static final int STATE_PREPARING = 2;

    private static final int STATE_PREPARED = 3;

    private static final int STATE_PAUSED = 4;

    private static final int STATE_PLAYING = 5;

    private static final int STATE_STOPPED = 6;

    private static final int STATE_COMPLETED = 7;

    private static final int STATE_RELEASED = 8;

    private static final int STATE_ERROR = 9;

    /**
     * Current state code; it is changed through changeState, except in onCompletionWhilePlaying,
     * which sets it directly.
     */
    private int state = STATE_IDLE;

    /**
     * Bit set of FLAG_SOURCE and FLAG_PLAY. A state moves past INITIALIZED or STOPPED only with
     * FLAG_SOURCE, and starts playback only with FLAG_PLAY.
     */
    private int flags = 0;

    private static final int FLAG_SOURCE = (1 << 0);

    private static final int FLAG_PLAY = (1 << 1);

    /**
     * When set, reaching the end during playback restarts it instead of completing.
     */
    private boolean startOnPrepared;

    /**
     * Set when a surface arrives during PREPARING, so that onPrepared applies it once the player
     * is ready.
     */
    private boolean surfaceDirty;

    private float volume = 1.0F;

    private float speed = 1.0F;

    private boolean muted = false;

    private Surface surface;

    private DefaultDataLocator dataLocator;

    private final MediaPlayer mediaPlayer;

    /**
     * Bound to the constructing thread's looper, so its messages and ensureThread both refer to
     * that thread. It is null after close, and isClosed tests exactly that.
     */
    private Handler handler = new Handler(this);

    /**
     * Seek position saved while the state cannot seek. performAction applies it once a seekable
     * state is targeted. Integer.MIN_VALUE means none.
     */
    private int pendingSeek = Integer.MIN_VALUE;

    /**
     * Last clamped target passed to the player or to the shortcut. It stays MIN_VALUE until the
     * first seek, and onSeekComplete ignores events while it does.
     */
    private int seekTarget = Integer.MIN_VALUE;

    /**
     * Last position reported by pollProgress, used to skip duplicate progress notices.
     */
    private int lastProgress = Integer.MIN_VALUE;

    private SeekingTimeEditor timeEditor;

    /**
     * When true, doPrepare refuses to prepare without a surface, which holds the state at
     * INITIALIZED or STOPPED until setSurface runs the state again.
     */
    private boolean requiresSurface;

    private int getIdentityHash() {
        return System.identityHashCode(this);
    }

    public SimpleMediaPlayer() {
        this(new MediaPlayer());
    }

    /**
     * Registers this object for all six platform listeners before any source is set, so events of
     * those kinds from the wrapped player reach the state machine.
     */
    SimpleMediaPlayer(MediaPlayer mediaPlayer) {
        this.mediaPlayer = mediaPlayer;
        this.mediaPlayer.setOnPreparedListener(this);
        this.mediaPlayer.setOnCompletionListener(this);
        this.mediaPlayer.setOnSeekCompleteListener(this);
        this.mediaPlayer.setOnBufferingUpdateListener(this);
        this.mediaPlayer.setOnInfoListener(this);
        this.mediaPlayer.setOnErrorListener(this);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
        case MSG_PLAYBACK_TICK:
            this.pollProgress();
            break;
        case MSG_STATE_CHANGED:
            this.notifyStateChanged(msg.arg1, msg.arg2);
            break;
        case MSG_FAKE_SEEK_COMPLETE:
            this.handleFakeSeekComplete();
            break;
        case MSG_COMPLETION:
            // Completion notices are delivered only while the handler still exists.
            if (!this.isClosed()) {
                this.notifyCompletion();
            }
            break;
        default:
            break;
        }

        return false;
    }

    /**
     * Runs when the player ends while already paused. The time editor gets an end-of-stream tick
     * and the completion notice is queued. The machine then targets COMPLETED, or moves on to
     * PLAYING through performAction if FLAG_PLAY is still set.
     */
    private void onCompletionWhilePaused() {
        this.feedEndOfStream();
        this.postCompletionNotice();
        this.transitionTo(STATE_COMPLETED);
    }

    private void onCompletionWhilePlaying() {
        // The state is forced to PAUSED without a notification. The end-of-stream feed and any
        // seek it requests then see a seekable, non-playing state, and the progress listener is
        // told the position equals the duration.
        this.state = STATE_PAUSED;
        this.notifyProgress(this.getDuration());

        this.feedEndOfStream();

        int newState;
        if (this.startOnPrepared) {
            if (this.startPlayer()) {
                newState = STATE_PLAYING;
            }
            else {
                newState = STATE_ERROR;
            }
        }
        else {
            newState = this.state;
            switch (this.state) {
            case STATE_PAUSED:
                // Clearing FLAG_PLAY keeps performAction from restarting playback out of
                // COMPLETED; the client must call setPlayWhenReady(true) again.
                this.flags &= ~FLAG_PLAY;
                newState = STATE_COMPLETED;
                break;
            }
        }
        this.postCompletionNotice();
        this.transitionTo(newState);
    }

    private void handleFakeSeekComplete() {
        // A shortcut notice may be queued before a state change; it is dropped if the state no
        // longer allows seeking.
        if (!isSeekable(state)) {
            Log.warnFormatted(TAG, "onFakeSeekComplete ignored in non seekable state: %d", state);
            return;
        }

        // the seek target equals the current position, so no real seek was issued
        final int position = this.getCurrentPosition();
        // Progress is reported only if the player still sits at the target, so a real seek or
        // playback since the shortcut takes precedence.
        if (position == seekTarget) {
            notifyProgress(seekTarget);
        }
    }

    private void feedEndOfStream() {
        if (this.timeEditor == null) {
            return;
        }

        if (!this.isSeekable(this.state)) {
            return;
        }

        // A deferred seek has not been applied yet, so the current position is not the one the
        // editor should see.
        if (Integer.MIN_VALUE != this.pendingSeek) {
            return;
        }

        final int position = getCurrentPosition();

        // The editor works in microseconds: for example, 1500 ms is fed as 1,500,000, and its seek
        // time is divided by 1000 to get back to milliseconds.
        final long tick = TimeUnit.MILLISECONDS.toMicros(position);

        final int action = this.timeEditor.feedEndOfStream(tick);
        switch (action) {
        case 0:
            break;
        case 1:
            this.requestSeek((int) (timeEditor.getSeekTime() / 1000L));
            break;
        }
    }

    private void postCompletionNotice() {
        this.handler.sendEmptyMessage(MSG_COMPLETION);
    }

    /**
     * On a closed player this passes silently. Otherwise, a call from any thread but the handler's
     * throws CalledFromWrongThreadException.
     */
    private void ensureThread() {
        if (this.isClosed()) {
            return;
        }
        if (!ThreadCompat.isCurrentThread(this.handler)) {
            throw new CalledFromWrongThreadException();
        }
    }

    private boolean hasFlag(int mask) {
        // True only when every bit of mask is set, not just one of them.
        return mask == (this.flags & mask);
    }

    private boolean isClosed() {
        return (null == this.handler);
    }

    /**
     * When the state cannot seek, the position is deferred and false is returned. Otherwise the
     * target is clamped into 0..duration, so 7000 with a 5000 ms duration becomes 5000. A queued
     * shortcut is cancelled first. Then either a new shortcut notice is posted, when the player is
     * already at the target, or a real seekTo is issued.
     */
    private boolean requestSeek(int position) {
        if (!isSeekable(this.state)) {
            this.pendingSeek = position;
            return false;
        }
        else {
            this.handler.removeMessages(MSG_FAKE_SEEK_COMPLETE);

            this.seekTarget = MathUtils.clamp(position, 0, this.getDuration());

            if (this.seekTarget == this.getCurrentPosition()) {
                // short cut
                this.handler.obtainMessage(MSG_FAKE_SEEK_COMPLETE).sendToTarget();
                return true;
            }

            this.applySeek(this.seekTarget);
        }
        return true;
    }

    private boolean pausePlayer() {
        try {
            Log.debugFormatted(TAG, "%x: pause()", this.getIdentityHash());
            this.mediaPlayer.pause();
            return true;
        }
        catch (Exception e) {
            Log.error(TAG, "", e);
            notifyException(e);
            return false;
        }
    }

    /**
     * Fails without side effects when a surface is required but absent. Otherwise playback params
     * and the stored surface are set before prepareAsync, since setSurface only stores it in IDLE,
     * INITIALIZED and STOPPED.
     */
    private boolean doPrepare() {
        if (this.requiresSurface && null == this.surface) {
            Log.warnFormatted(TAG, "%x: doPrepare: no surface", this.getIdentityHash());
            return false;
        }

        this.applyPlaybackParams();

        this.applySurface(this.surface);

        try {
            Log.debugFormatted(TAG, "%x: prepareAsync()", this.getIdentityHash());
            this.mediaPlayer.prepareAsync();
            return true;
        }
        catch (Exception e) {
            Log.error(TAG, "", e);
            return false;
        }
    }

    private static final int MSG_PLAYBACK_TICK = 0;

    private static final int MSG_STATE_CHANGED = 1;

    private static final int MSG_FAKE_SEEK_COMPLETE = 2;

    private static final int MSG_COMPLETION = 3;

    private static final long UI_REFRESH_PERIOD = 16L;

    /**
     * Runs every UI_REFRESH_PERIOD (16 ms) while PLAYING. The next tick is scheduled before the
     * position is read, so an early return for an unchanged position still keeps polling. Any
     * other state ends the chain.
     */
    private void pollProgress() {
        if (STATE_PLAYING != this.state) {
            return;
        }

        this.handler.sendEmptyMessageDelayed(MSG_PLAYBACK_TICK, UI_REFRESH_PERIOD);

        final int position = getCurrentPosition();
        if (position == this.lastProgress) {
            return;
        }

        // The editor sees each new position before listeners do, and may issue a seek that later
        // ticks then report.
        this.feedTimeEditor(position);

        this.lastProgress = position;
        this.notifyProgress(position);
    }

    private void resetPlayer() {
        try {
            Log.debugFormatted(TAG, "%x: reset()", this.getIdentityHash());
            this.mediaPlayer.reset();
        }
        catch (Exception e) {
            Log.error(TAG, "", e);
        }
    }

    private boolean applySource() {
        // Returning false with no source keeps performAction in IDLE.
        if (null == this.dataLocator) {
            // not ready just yet
            return false;
        }

        try {
            Log.debugFormatted(TAG, "%x: setSource()", this.getIdentityHash());
            MediaInterop.setDataSource(this.mediaPlayer, this.dataLocator);
            return true;
        }
        catch (Exception e) {
            Log.error(TAG, "", e);
            notifyException(e);
            return false;
        }
    }

    private boolean startPlayer() {
        // Volume is reapplied on each start. The tick chain starts only if no tick is queued, so
        // repeated starts do not double the polling rate.
        this.applyVolume();

        try {
            Log.debugFormatted(TAG, "%x: start()", this.getIdentityHash());
            this.mediaPlayer.start();
        }
        catch (Exception e) {
            Log.error(TAG, "", e);
            return false;
        }

        if (!this.handler.hasMessages(MSG_PLAYBACK_TICK)) {
            this.handler.sendEmptyMessageDelayed(MSG_PLAYBACK_TICK, UI_REFRESH_PERIOD);
        }

        return true;
    }

    private boolean stopPlayer() {
        try {
            Log.debugFormatted(TAG, "%x: stop()", this.getIdentityHash());
            this.mediaPlayer.stop();
            return true;
        }
        catch (Exception e) {
            Log.error(TAG, "", e);
            notifyException(e);
            return false;
        }
    }

    /**
     * Same-state calls are ignored. Otherwise the listener receives the new and previous state as
     * arg1 and arg2, through the handler, after this call returns.
     */
    private void changeState(int newState) {
        final int lastState = this.state;
        if (lastState == newState) {
            return;
        }

        this.state = newState;
        this.handler.obtainMessage(MSG_STATE_CHANGED, newState, lastState).sendToTarget();
    }

    /**
     * Acts once on the target state, making the platform call that entry needs, and returns the
     * state that results. Returning the argument unchanged means the state is settled. A deferred
     * seek is applied first when the target state can seek.
     */
    private int performAction(int action) {
        if (this.isClosed()) {
            Log.error(TAG, "attempting to operate on a dead MediaPlayer", new Exception());
            return action;
        }

        if (Integer.MIN_VALUE != this.pendingSeek) {
            if (this.isSeekable(action)) {
                applySeek(this.pendingSeek);
                this.pendingSeek = Integer.MIN_VALUE;
            }
        }

        // Example from IDLE with both flags set and a source present: IDLE sets the source and
        // gives INITIALIZED, which prepares and gives PREPARING, where the loop stops. onPrepared
        // later targets PREPARED, which starts playback and gives PLAYING.
        switch (action) {
        case STATE_IDLE:
            if (this.applySource()) {
                action = STATE_INITIALIZED;
            }
            break;
        case STATE_INITIALIZED:
            if (!this.hasFlag(FLAG_SOURCE)) {
                break;
            }
            if (this.doPrepare()) {
                action = STATE_PREPARING;
            }
            break;
        case STATE_PREPARING:
            break;

        case STATE_PREPARED:
        case STATE_PAUSED:
        case STATE_COMPLETED:
            // Disabling the source stops the player; if the stop fails, the state stays as it is.
            if (!this.hasFlag(FLAG_SOURCE)) {
                if (this.stopPlayer()) {
                    action = STATE_STOPPED;
                }
                break;
            }

            if (this.hasFlag(FLAG_PLAY)) {
                if (this.startPlayer()) {
                    action = STATE_PLAYING;
                }
                else {
                    action = STATE_ERROR;
                }
            }
            break;

        case STATE_PLAYING:
            if (!this.hasFlag(FLAG_SOURCE)) {
                if (this.stopPlayer()) {
                    action = STATE_STOPPED;
                }
                break;
            }

            if (this.hasFlag(FLAG_PLAY)) {
                break;
            }

            if (this.pausePlayer()) {
                action = STATE_PAUSED;
            }
            else {
                action = STATE_ERROR;
            }
            break;
        case STATE_STOPPED:
            if (!this.hasFlag(FLAG_SOURCE)) {
                break;
            }
            if (this.doPrepare()) {
                action = STATE_PREPARING;
            }
            break;
        // ERROR and RELEASED make no calls and stay put. A new source through setDataLocator
        // leaves ERROR, because it resets the player and targets IDLE.
        case STATE_ERROR:
            break;
        case STATE_RELEASED:
            break;
        }

        return action;
    }

    private void applySeek(int position) {
        try {
            Log.debugFormatted(TAG, "%x: seekTo(%d)", this.getIdentityHash(), position);
            this.mediaPlayer.seekTo(position);
        }
        catch (Exception e) {
            Log.error(TAG, "", e);
        }
    }

    /**
     * Repeats performAction until it returns its input, then publishes that state; each hop is
     * logged.
     */
    private void transitionTo(int nextState) {
        for (;;) {
            final int calculatedNextState = this.performAction(nextState);
            if (calculatedNextState == nextState) {
                if (this.state != nextState) {
                    this.changeState(nextState);
                }
                return;
            }
            Log.debugFormatted(TAG, "doTransition %d -> %d", nextState, calculatedNextState);
            nextState = calculatedNextState;
        }
    }

    public void setSource(@Nullable Context context, @Nullable Uri uri) {
        // A null context or uri clears the source, which resets the player and leaves it in IDLE.
        this.setDataLocator(null != context && null != uri
                ? new DefaultDataLocator(context, uri) : null);
    }

    public void setSource(@Nullable String path) {
        this.setDataLocator(null != path
                ? new DefaultDataLocator(path) : null);
    }

    public void setVolume(float volume) {
        this.ensureThread();
        if (this.isClosed()) {
            return;
        }

        this.volume = volume;
        this.applyVolume();
    }

    private void setDataLocator(DefaultDataLocator newLocator) {
        this.ensureThread();

        if (this.isClosed()) {
            return;
        }

        this.dataLocator = newLocator;

        // The platform player is reset before targeting IDLE, so that applySource can call
        // setDataSource on it again.
        this.resetPlayer();
        this.transitionTo(STATE_IDLE);
    }

    private void applyVolume() {
        // Muting sends zero to both channels but keeps the stored volume, which returns on unmute.
        final float volume = this.muted ? 0.0F : this.volume;
        try {
            Log.debugFormatted(TAG, "%x: setVolume(%.2f, %.2f)", this.getIdentityHash(), volume, volume);
            this.mediaPlayer.setVolume(volume, volume);
        }
        catch (Throwable t) {
            Log.error(TAG, "failed to set volume", t);
        }
    }

    private void applySurface(@Nullable Surface e) {
        try {
            Log.debugFormatted(TAG, "%x: setSurface(%s)", this.getIdentityHash(), Objects.toString(e));
            mediaPlayer.setSurface(e);
        }
        catch (Throwable t) {
            Log.error(TAG, "failed to set surface", t);
        }
    }

    public void setSurface(Surface e) {
        this.ensureThread();
        this.surface = e;

        if (this.isClosed()) {
            return;
        }

        // In IDLE, INITIALIZED and STOPPED the surface is only stored, because doPrepare applies
        // it; every other state receives it at once.
        switch (this.state) {
        case STATE_IDLE:
        case STATE_INITIALIZED:
        case STATE_STOPPED:
            break;
        case STATE_PREPARING:
            // applied once the player is prepared
            this.surfaceDirty = true;
            break;
        default:
            this.applySurface(e);
            break;
        }

        // Running the current state again lets a prepare that was blocked for lack of a surface go
        // ahead now.
        this.reapplyState();
    }

    private void reapplyState() {
        this.transitionTo(this.state);
    }

    public void setTimeEditor(SeekingTimeEditor controller) {
        this.timeEditor = controller;
    }

    public void setStartOnPrepared(boolean e) {
        this.startOnPrepared = e;
    }

    public void setRequiresSurface(boolean requiresSurface) {
        this.requiresSurface = requiresSurface;
    }

    public void setSourceEnabled(boolean enabled) {
        this.ensureThread();
        // Toggling FLAG_SOURCE and running the current state again stops a loaded player, or
        // prepares a stopped or initialized one.
        if (enabled) {
            this.flags |= FLAG_SOURCE;
        }
        else {
            this.flags &= ~FLAG_SOURCE;
        }

        this.reapplyState();
    }

    @Override
    public int getDuration() {
        if (this.isClosed()) {
            return 0;
        }

        int duration;
        // Before preparation, the duration comes from the source's metadata instead, or is 0 when
        // there is no source.
        if (isDurationAvailable(state)) {
            duration =  this.mediaPlayer.getDuration();
        }
        else {
            Log.error(TAG, "accessing duration when the player is not ready");
            if (null != this.dataLocator) {
                duration = (int) MediaMetadataSupport.getDuration(this.dataLocator, 0L);
            }
            else {
                duration = 0;
            }
        }

        // Negative durations are reported as 0. Values above 36,000,000 ms are only logged, not
        // capped.
        if (duration < 0) {
            return 0;
        }

        if (duration > 10 * 60 * 60 * 1000) {
            // 10 hours
            Log.errorFormatted(TAG, "duration is too large %d", duration);
        }

        return duration;
    }

    @Override
    public int getVideoHeight() {
        return this.mediaPlayer.getVideoHeight();
    }

    @Override
    public int getVideoWidth() {
        return this.mediaPlayer.getVideoWidth();
    }

    public void close() {
        // Removing queued messages and nulling the handler marks the player closed. A still-valid
        // surface is released, then the platform player.
        this.changeState(STATE_RELEASED);

        if (null != this.handler) {
            this.handler.removeCallbacksAndMessages(null);
            this.handler = null;
        }

        if (null != this.surface && this.surface.isValid()) {
            this.surface.release();
            this.surface = null;
        }

        Log.debugFormatted(TAG, "%x: release()", this.getIdentityHash());
        this.mediaPlayer.release();
    }

    public int getCurrentPosition() {
        if (this.isClosed()) {
            return 0;
        }

        // At completion the position is pinned to the duration.
        if (STATE_COMPLETED == state) {
            return this.getDuration();
        }

        try {
            return this.mediaPlayer.getCurrentPosition();
        }
        catch (Exception e) {
            Log.error(TAG, "", e);
            return 0;
        }
    }

    public void setSpeed(float speed) {
        // Dropping the cached params makes applyPlaybackParams build new ones with the new speed;
        // below API 23 nothing is applied.
        if (this.speed == speed) {
            return;
        }
        this.speed = speed;
        this.playbackParams = null;
        this.applyPlaybackParams();
    }

    private PlaybackParams playbackParams;

    private void applyPlaybackParams() {
        if (Build.VERSION.SDK_INT < 23) {
            return;
        }

        if (null == this.playbackParams) {
            this.playbackParams = new PlaybackParams();
            this.playbackParams.setSpeed(this.speed);
        }

        try {
            Log.debugFormatted(TAG, "%x: setPlaybackParams()", this.getIdentityHash());
            this.mediaPlayer.setPlaybackParams(this.playbackParams);
        }
        catch (Throwable t) {
            Log.error(TAG, "failed to set playback params", t);
        }
    }

    public void setMuted(boolean muted) {
        this.ensureThread();
        if (this.isClosed()) {
            return;
        }
        this.muted = muted;
        this.applyVolume();
    }

    @Override
    public boolean isPrepared() {
        return isDurationAvailable(state);
    }

    /**
     * True when playback reached the end of the source and stays there.
     */
    public boolean isPlaybackCompleted() {
        return state == STATE_COMPLETED;
    }

    static final boolean isDurationAvailable(int state) {
        switch (state) {
            case STATE_PREPARED:
            case STATE_PAUSED:
            case STATE_PLAYING:
            case STATE_STOPPED:
            case STATE_COMPLETED:
                return true;
            default:
                return false;
        }
    }

    /**
     * Same states as isDurationAvailable except STOPPED, so a seek in STOPPED waits in pendingSeek
     * until a seekable state is targeted.
     */
    static final boolean isSeekable(int state) {
        switch (state) {
            case STATE_PREPARED:
            case STATE_PAUSED:
            case STATE_PLAYING:
            case STATE_COMPLETED:
                return true;
            default:
                return false;
        }
    }

    public boolean seekTo(int position) {
        if (this.isClosed()) {
            Log.error(TAG, "seekTo called on a dead player");
            return false;
        }

        if (null != this.timeEditor) {
            // The editor maps a requested time to its sample time: 2000 ms is passed as 2,000,000
            // µs and the result divided by 1000.
            position = (int) (this.timeEditor.getSampleTime(position * 1000L) / 1000L);
        }

        return this.requestSeek(position);
    }

    private void feedTimeEditor(int position) {
        if (this.timeEditor == null) {
            return;
        }

        if (!this.isSeekable(this.state)) {
            return;
        }

        // Skipped while a seek is deferred, so the editor is not fed positions from before that
        // seek.
        if (Integer.MIN_VALUE != this.pendingSeek) {
            return;
        }

        final long tick = TimeUnit.MILLISECONDS.toMicros(position);

        final int action = this.timeEditor.feedSample(tick, 0);
        // Action 1 requests a seek to the editor's seek time; action 2 is only logged.
        switch (action) {
        case 0:
            break;
        case 1:
            this.requestSeek((int) (timeEditor.getSeekTime() / 1000L));
            break;
        case 2:
            Log.warnFormatted(TAG, "time edit: drop action ignored: pts=%d", tick);
            break;
        }
    }

    @Override
    public boolean isPlaying() {
        return STATE_PLAYING == state;
    }

    @Override
    public boolean isPlayWhenReady() {
        return hasFlag(FLAG_PLAY);
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        this.ensureThread();
        // Setting or clearing FLAG_PLAY and running the state again starts or pauses a prepared
        // player. Before preparation, the flag takes effect once PREPARED is reached.
        if (playWhenReady) {
            this.flags |= FLAG_PLAY;
        }
        else {
            this.flags &= ~FLAG_PLAY;
        }

        this.reapplyState();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        Log.debugFormatted(TAG, "%x: onPrepared state=%d", this.getIdentityHash(), state);

        // Prepared events outside PREPARING are ignored.
        switch (this.state) {
        case STATE_PREPARING:
            break;
        default:
            Log.warn(TAG, "unexpected prepared event");
            return;
        }

        // A surface set during preparation is applied now, before the state advances and perhaps
        // starts playback.
        if (this.surfaceDirty) {
            this.applySurface(surface);
            this.surfaceDirty = false;
        }

        this.transitionTo(STATE_PREPARED);
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        Log.debugFormatted(TAG, "%x: onCompletion state=%d", this.getIdentityHash(), state);
        // Only PAUSED and PLAYING handle completion; other states just log it.
        switch (this.state) {
        case STATE_PAUSED:
            this.onCompletionWhilePaused();
            break;
        case STATE_PLAYING:
            this.onCompletionWhilePlaying();
            break;
        default:
            Log.error(TAG, "onCompletion unexpected");
            break;
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Log.errorFormatted(TAG, "%x: onError: %d %d", this.getIdentityHash(), what, extra);

        // The state is left unchanged; clients learn of the failure only through the error
        // callback.
        this.notifyError(what, extra);

        // return true to avoid onCompletion() to be called
        return true;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        return false;
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        Log.debugFormatted(TAG, "%x: onSeekComplete state=%d position=%d vs %d", this.getIdentityHash(), state, seekTarget, this.getCurrentPosition());
        // Ignored when no seek target was ever set or the current state cannot seek.
        if (!isSeekable(this.state)
                || Integer.MIN_VALUE == this.seekTarget) {
            Log.warn(TAG, "seek complete ignored");
            return;
        }

        switch (this.state) {
        case STATE_PREPARED:
        case STATE_PAUSED:
        case STATE_COMPLETED:
            // not playing, so no progress tick reports the new position
            this.notifyProgress(this.seekTarget);
            break;
        default:
            break;
        }
        // Seek-complete follows the progress update, in every seekable state.
        this.notifySeekComplete();
    }
}
