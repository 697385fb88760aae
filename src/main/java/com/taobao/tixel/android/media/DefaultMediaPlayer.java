/*
 * Drives an android.media.MediaPlayer through an integer state machine confined to one Handler
 * thread. Setters update the inputs (data locator, surface, two enable flags, track) and call
 * reevaluate, which repeats resolveNextState until the state stops changing. Along the way it
 * calls reset, setDataSource, prepareAsync, start, pause or stop on the platform player. Platform
 * callbacks for prepared, completion and seek complete feed more transitions. State changes, a 16
 * ms progress tick, synthetic seek completions and checks travel as Handler messages. Seeks made
 * while not seekable are held and replayed on reaching a seekable state. Closing nulls the
 * handler, which is what marks the player closed.
 */
package com.taobao.tixel.android.media;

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
import com.taobao.taopai.mediafw.impl.SeekingTimeEditor;
import com.taobao.taopai.util.ThreadCompat;
import com.taobao.tixel.logging.Log;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

public final class DefaultMediaPlayer extends SimpleMediaPlayer implements Handler.Callback, MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnInfoListener, MediaPlayer.OnErrorListener {

    private final MediaPlayer mediaPlayer;
    /**
     * Null means no source: applySource then fails, so state 0 never advances.
     */
    private DefaultDataLocator dataLocator;
    private Surface surface;

    /**
     * isPlaying reports state 5, isPrepared reports states 3 to 7, and close sets 8.
     */
    private int state = 0;
    /**
     * A negative track makes hasFlag false for every flag, which makes resolveNextState stop and
     * reset the player.
     */
    private int selectedTrack = 0;

    private float playbackSpeed = 1;
    private float volume = 1;
    private boolean muted = false;

    private Handler handler;

    private boolean playWhenReady;

    private boolean requiresSurface;

    /**
     * Bit 1 is set by setSourceEnabled and bit 2 by setSurfaceEnabled; resolveNextState needs bit
     * 1 to load or keep a source, and bit 2 to start rather than pause.
     */
    private int flags = 0;

    /**
     * Integer.MIN_VALUE means no held seek; seekInternal stores one here when the state is not
     * seekable.
     */
    private int pendingSeekPosition = Integer.MIN_VALUE;
    private int pendingSeekMode;

    /**
     * Clamped target of the last accepted seek; while it is still MIN_VALUE, onSeekComplete
     * ignores platform callbacks.
     */
    private int seekTarget = Integer.MIN_VALUE;

    private PlaybackParams playbackParams;

    private SeekingTimeEditor timeEditor;

    /**
     * reset after prepared
     */
    private boolean surfacePending;

    /**
     * Last position reported by onTick, so an unchanged position is not reported twice.
     */
    private int lastPosition = Integer.MIN_VALUE;

    public DefaultMediaPlayer() {
        this(new MediaPlayer());
    }

    /**
     * Handler(this) binds to the calling thread's Looper, so construction needs a Looper thread,
     * and every later call must come from that same thread.
     */
    DefaultMediaPlayer(MediaPlayer mediaPlayer) {
        this.handler = new Handler(this);
        this.mediaPlayer = mediaPlayer;
        this.mediaPlayer.setOnPreparedListener(this);
        this.mediaPlayer.setOnCompletionListener(this);
        this.mediaPlayer.setOnSeekCompleteListener(this);
        this.mediaPlayer.setOnBufferingUpdateListener(this);
        this.mediaPlayer.setOnInfoListener(this);
        this.mediaPlayer.setOnErrorListener(this);
    }

    /**
     * Returns quietly once closed, so setters called after close do not throw.
     */
    private void checkThread() {
        if (this.isClosed()) {
            return;
        }
        if (!ThreadCompat.isCurrentThread(this.handler)) {
            throw new CalledFromWrongThreadException();
        }
    }

    /**
     * The player is reset and the machine restarted from state 0 whatever the previous state was;
     * with flag 1 set, this applies the source and starts preparing at once.
     */
    private void setDataLocator(DefaultDataLocator dataLocator) {
        this.checkThread();
        if (this.isClosed()) {
            return;
        }
        this.dataLocator = dataLocator;
        this.resetPlayer();
        this.transitionTo(0);
    }

    @Override
    public void setDataSource(@Nullable String filePath, @Nullable Context context, @Nullable Uri uri) {
        DefaultDataLocator dataLocator;
        // E.g. a null filePath with a context but no uri gives a null locator, which clears the
        // source.
        if (filePath == null && (context == null || uri == null)) {
            dataLocator = null;
        } else {
            dataLocator = new DefaultDataLocator(filePath, context, uri);
        }
        this.setDataLocator(dataLocator);
    }

    @Override
    public void setSourceEnabled(boolean enable) {
        this.checkThread();
        if (enable) {
            this.flags |= 1;
        } else {
            this.flags &= ~1;
        }
        this.reevaluate();
    }

    @Override
    public void setSurface(Surface surface) {
        this.checkThread();
        this.surface = surface;
        if (this.isClosed()) {
            return;
        }
        // States 0 and 1 and state 6 leave the surface alone because leaving them goes through
        // prepareAsyncPlayer, which applies the current surface itself.
        switch (this.state) {
            case 0:
            case 1:
                break;
            case 2:
                // applied once prepared
                this.surfacePending = true;
                break;
            case 6:
                break;
            default:
                applySurface(surface);
                break;
        }
        // A newly set surface can let checkPrepare pass, so a waiting state may now move on.
        this.reevaluate();
    }

    @Override
    public void setSurfaceEnabled(boolean enable) {
        this.checkThread();
        if (enable) {
            this.flags |= 2;
        } else {
            this.flags &= ~2;
        }
        this.reevaluate();
    }

    @Override
    public void setSelectedTrack(int track) {
        this.checkThread();
        this.selectedTrack = track;
        this.reevaluate();
    }

    @Override
    public void close() {
        // With the handler null, isClosed turns true, so checkThread, the transition logic and the
        // seek methods stop acting.
        this.setState(8);

        if (this.handler != null) {
            this.handler.removeCallbacksAndMessages(null);
            this.handler = null;
        }

        if (this.surface != null && this.surface.isValid()) {
            this.surface.release();
            this.surface = null;
        }

        Log.debug("DefaultMediaPlayer", "%x: release()", identityHash());
        this.mediaPlayer.release();
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Codes: 0 is the progress tick, 1 a state change (arg1 new state, arg2 old state), 2 a
        // synthetic seek completion, and 3 a check, which is skipped after close.
        switch (msg.what) {
            case 2:
                this.handleFakeSeekComplete();
                break;
            case 1:
                this.notifyStateChanged(msg.arg1, msg.arg2);
                break;
            case 0:
                this.onTick();
                break;
            case 3:
                if (!isClosed()) {
                    this.onCheck();
                }
                break;
        }
        return false;
    }

    @Override
    public int getDuration() {
        if (this.isClosed()) {
            return 0;
        }

        int duration;
        // Before preparation the platform player has no duration, so the value comes from metadata
        // read through the data locator, or 0 without one.
        if (isPreparedState(this.state)) {
            duration = this.mediaPlayer.getDuration();
        } else {
            Log.error("DefaultMediaPlayer", "accessing duration when the player is not ready");
            DefaultDataLocator dataLocator = this.dataLocator;
            if (dataLocator != null) {
                duration = (int) MediaMetadataSupport.getDuration(dataLocator, 0L);
            } else {
                duration = 0;
            }
        }
        if (duration < 0) {
            return 0;
        }
        // 10 * 3600 * 1000 = 36,000,000 ms, ten hours; larger values are only logged and still
        // returned.
        if (duration > 10 * 3600 * 1000) {
            Log.error("DefaultMediaPlayer", "duration is too large %d", duration);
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

    @Override
    public boolean isPrepared() {
        return isPreparedState(this.state);
    }

    @Override
    public boolean isPlaying() {
        return 5 == this.state;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // ignore for now
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        Log.debug("DefaultMediaPlayer", "%x: onCompletion state=%d", identityHash(), state);
        // Completion while paused (4) ends at the end state; completion while playing (5) may
        // restart playback.
        switch (this.state) {
            case 4:
                this.handlePlaybackCompleted();
                break;
            case 5:
                this.handleCompletionWhilePlaying();
                break;
            default:
                Log.error("DefaultMediaPlayer", "onCompletion unexpected");
                break;
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Log.error("DefaultMediaPlayer", "%x: onError: %d %d", identityHash(), what, extra);
        this.notifyError(what, extra);
        // Returning true marks the error as handled, so MediaPlayer does not follow it with an
        // onCompletion call.
        return true;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        Log.debug("DefaultMediaPlayer", "%x: onPrepared state=%d", identityHash(), this.state);
        // Only a prepare started by this machine (state 2) is accepted. The deferred surface is
        // applied before moving to 3, and that move can start playback at once when flags 1 and 2
        // are set.
        if (2 == this.state) {
            if (this.surfacePending) {
                this.applySurface(this.surface);
                this.surfacePending = false;
            }

            this.transitionTo(3);
        } else {
            Log.e("DefaultMediaPlayer", "unexpected prepared event");
        }
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        Log.debug("DefaultMediaPlayer", "%x: onSeekComplete state=%d position=%d vs %d", identityHash(), this.state, this.seekTarget, this.getCurrentPosition());
        // Platform seek callbacks with no accepted seekTarget, or arriving in an unseekable state,
        // are dropped.
        if (isSeekableState(this.state)
                && Integer.MIN_VALUE != this.seekTarget) {
            /* only dispatch event when there is a pending seek operation */
            switch (this.state) {
                case 3:
                case 4:
                    this.notifyProgress(this.seekTarget);
                    break;
                case 7:
                    // Assigned directly rather than through setState, so no state-change message
                    // is posted for leaving the end state.
                    this.state = 4;
                    this.notifyProgress(this.seekTarget);
                    break;
            }
            this.notifySeekComplete();
        } else {
            Log.e("DefaultMediaPlayer", "seek complete ignored");
        }
    }

    /**
     * Reschedules itself before reading the position, so ticks repeat every 16 ms while in state 5
     * and stop on the first tick after leaving it.
     */
    private void onTick() {
        if (5 != this.state) {
            return;
        }
        this.handler.sendEmptyMessageDelayed(0, 16);
        int position = this.getCurrentPosition();
        if (position == this.lastPosition) {
            return;
        }
        this.feedTimeEditor(position);
        this.lastPosition = position;
        this.notifyProgress(position);
    }

    public int getCurrentPosition() {
        if (this.isClosed()) {
            return 0;
        }
        // In the end state the position is pinned to the duration rather than read from the
        // platform player.
        if (7 == this.state) {
            return this.getDuration();
        }
        try {
            return this.mediaPlayer.getCurrentPosition();
        } catch (Exception e) {
            Log.error("DefaultMediaPlayer", "", e);
            return 0;
        }
    }

    @Override
    public boolean seekTo(int i) {
        return this.seekTo(i, 0);
    }

    @Override
    public boolean seekTo(int i, int seekMode) {
        if (this.isClosed()) {
            Log.error("DefaultMediaPlayer", "seekTo called on a dead player");
            return false;
        }

        if (this.timeEditor != null) {
            // With a time editor, the given time is remapped: 1500 ms becomes 1,500,000 µs, goes
            // through getSampleTime, and is divided by 1000 back to ms.
            i = (int) (this.timeEditor.getSampleTime(i * 1000L) / 1_000L);
        }

        return this.seekInternal(i, seekMode);
    }

    /**
     * Returns the state that should follow newState; a return equal to newState means it is
     * stable. It has side effects on the platform player, so transitionTo calls it once per step.
     * When closed it returns its input, which ends the loop.
     */
    private int resolveNextState(int newState) {
        if (this.isClosed()) {
            Log.error("DefaultMediaPlayer", "attempting to operate on a dead MediaPlayer", new Exception());
            return newState;
        }

        // apply a seek requested while the player was not seekable
        if (this.pendingSeekPosition != Integer.MIN_VALUE && isSeekableState(newState)) {
            this.seekMediaPlayer(this.pendingSeekPosition, this.pendingSeekMode);
            this.pendingSeekPosition = Integer.MIN_VALUE;
        }

        switch (newState) {
            // 0 goes to 1 only when flag 1 is set and the source was applied.
            case 0:
                if (hasFlag(1) && this.applySource()) {
                    return 1;
                }
                return newState;
            // On a failed prepareAsync the player is reset and the source reapplied, staying at 1
            // until the next reevaluate.
            case 1:
                if (hasFlag(1) && this.checkPrepare()) {
                    if (this.prepareAsyncPlayer()) {
                        return 2;
                    }
                    this.resetPlayer();
                    this.applySource();
                    return 1;
                }
                return newState;
            case 3:
            case 4:
            case 7:
                // Prepared, paused and end states stop to 6 when flag 1 is cleared, start to 5
                // when flag 2 is set (9 if start fails), and otherwise stay.
                if (!hasFlag(1)) {
                    if (this.stopPlayer()) {
                        return 6;
                    }
                    return newState;
                }
                if (hasFlag(2)) {
                    if (this.startPlayer()) {
                        return 5;
                    }
                    return 9;
                }
                return newState;
            case 5:
                // While playing, clearing flag 1 stops to 6, and clearing flag 2 pauses to 4 (9 if
                // pause fails).
                if (!hasFlag(1)) {
                    if (this.stopPlayer()) {
                        return 6;
                    }
                    return newState;
                }
                if (hasFlag(2)) {
                    return newState;
                }
                if (this.pausePlayer()) {
                    return 4;
                }
                return 9;
            case 6:
                // From 6, a failed re-prepare resets to 0. E.g. with a negative track, 3 stops to
                // 6, resets to 0, and stays at 0 because hasFlag(1) is false.
                if (hasFlag(1) && this.prepareAsyncPlayer()) {
                    return 2;
                }
                this.resetPlayer();
                return 0;
            default:
                return newState;
        }
    }

    private void setState(int state) {
        if (this.state == state) {
            return;
        }
        int oldState = this.state;
        this.state = state;
        // Listeners are told asynchronously, through message 1 on the handler thread, after the
        // current transition loop has returned.
        this.handler.obtainMessage(1, state, oldState).sendToTarget();
    }

    private void reevaluate() {
        this.transitionTo(this.state);
    }

    /**
     * Steps until resolveNextState returns its input, then publishes only that final state. E.g.
     * from 0 with flags 1 and 2: 0 goes to 1 (source applied), 1 to 2 (prepareAsync), 2 is stable,
     * and only 2 is published; onPrepared then continues from 3 to 5.
     */
    private void transitionTo(int newState) {
        for (; ; ) {
            int nextState = this.resolveNextState(newState);
            if (nextState == newState) {
                if (this.state != newState) {
                    this.setState(newState);
                }
                return;
            }
            Log.debug("DefaultMediaPlayer", "doTransition %d -> %d", newState, nextState);

            newState = nextState;
        }
    }

    private boolean isClosed() {
        return (this.handler == null);
    }

    private boolean hasFlag(int flag) {
        if (this.selectedTrack < 0) {
            return false;
        }

        // Compares the whole mask, so hasFlag(3) needs both bits.
        return flag == (this.flags & flag);
    }

    private boolean seekToPosition(int position) {
        return this.seekInternal(position, 0);
    }

    /**
     * Returns false and holds the seek when not seekable. Otherwise it clamps the target, e.g.
     * 12000 becomes 10000 with a 10000 ms duration, and drops any earlier synthetic completion so
     * that only the latest seek reports.
     */
    private boolean seekInternal(int position, int seekMode) {
        if (!isSeekableState(this.state)) {
            this.pendingSeekPosition = position;
            this.pendingSeekMode = seekMode;
            return false;
        }


        this.handler.removeMessages(2);
        this.seekTarget = MathUtils.clamp(position, 0, this.getDuration());

        // Seeking to the current position posts a synthetic completion, so listeners still get
        // seek-complete without calling the platform player.
        if (this.seekTarget == this.getCurrentPosition()) {
            this.handler.obtainMessage(2).sendToTarget();
        } else {
            this.seekMediaPlayer(this.seekTarget, seekMode);
        }
        return true;
    }

    private void scheduleCheck() {
        this.handler.sendEmptyMessage(3);
    }

    /**
     * Completion while paused: the time editor gets end of stream, a check is queued, and the
     * state moves to 7.
     */
    private void handlePlaybackCompleted() {
        this.feedTimeEditorEnd();
        this.scheduleCheck();
        this.transitionTo(7);
    }

    private void handleCompletionWhilePlaying() {
        // Set directly, without a state-change message; transitionTo later publishes the final
        // state with 4 as the old state.
        this.state = 4;
        this.notifyProgress(this.getDuration());
        this.feedTimeEditorEnd();

        int newState;
        if (this.playWhenReady) {
            newState = this.startPlayer() ? 5 : 9;
        } else {
            newState = this.state;
            if (newState == 4) {
                // Clearing flag 2 keeps state 7 from restarting at once, because resolveNextState
                // starts playback from 7 whenever flags 1 and 2 are both set.
                this.flags &= ~2;
                newState = 7;
            }
        }

        this.scheduleCheck();
        this.transitionTo(newState);
    }

    private boolean pausePlayer() {
        try {
            Log.debug("DefaultMediaPlayer", "%x: pause()", identityHash());
            this.mediaPlayer.pause();
            return true;
        } catch (Exception e) {
            Log.error("DefaultMediaPlayer", "", e);
            notifyException(e);
        }
        return false;
    }

    private boolean startPlayer() {
        this.applyVolume();
        try {
            Log.debug("DefaultMediaPlayer", "%x: start()", identityHash());
            this.mediaPlayer.start();
        } catch (Exception e) {
            Log.error("DefaultMediaPlayer", "", e);
            return false;
        }

        // Starts the 16 ms tick only if none is queued, so repeated starts keep a single tick
        // chain.
        if (!this.handler.hasMessages(0)) {
            this.handler.sendEmptyMessageDelayed(0, 16);
        }

        return true;
    }

    private boolean stopPlayer() {
        try {
            Log.debug("DefaultMediaPlayer", "%x: stop()", identityHash());
            this.mediaPlayer.stop();
            return true;
        } catch (Exception e) {
            Log.error("DefaultMediaPlayer", "", e);
            notifyException(e);
        }
        return false;
    }

    private void applyVolume() {
        // Muting sends 0 to both channels and keeps the stored volume for later.
        float volume = this.muted ? 0f : this.volume;

        try {
            Log.debug("DefaultMediaPlayer", "%x: setVolume(%.2f, %.2f)", identityHash(), volume, volume);
            this.mediaPlayer.setVolume(volume, volume);
        } catch (Throwable e) {
            Log.error("DefaultMediaPlayer", "failed to set volume", e);
        }
    }

    /**
     * The surface and playback params are applied before prepareAsync, so each prepare uses the
     * current surface, which may be null.
     */
    private boolean prepareAsyncPlayer() {
        if (!this.checkPrepare()) {
            return false;
        }

        this.applyPlaybackParams();
        this.applySurface(this.surface);

        try {
            Log.debug("DefaultMediaPlayer", "%x: prepareAsync()", identityHash());
            this.mediaPlayer.prepareAsync();
            return true;
        } catch (Exception e) {
            Log.error("DefaultMediaPlayer", "", e);
            return false;
        }
    }

    private boolean checkPrepare() {
        // Fails only when a surface is required and none is set; otherwise preparation always may
        // proceed.
        if (this.requiresSurface) {
            if (null == this.surface) {
                Log.e("DefaultMediaPlayer", "%x: doCheckPrepare: no surface", identityHash());
                return false;
            }
        }
        return true;
    }

    private void applySurface(@Nullable Surface surface) {
        try {
            Log.debug("DefaultMediaPlayer", "%x: setSurface(%s)", identityHash(), Objects.toString(surface));
            this.mediaPlayer.setSurface(surface);
        } catch (Throwable e) {
            Log.error("DefaultMediaPlayer", "failed to set surface", e);
        }
    }

    private boolean applySource() {
        if (null == this.dataLocator) {
            return false;
        }
        try {
            Log.debug("DefaultMediaPlayer", "%x: setSource()", identityHash());
            MediaInterop.setDataSource(this.mediaPlayer, this.dataLocator);
            return true;
        } catch (Exception e) {
            Log.error("DefaultMediaPlayer", "", e);
            notifyException(e);
        }
        return false;
    }

    private void applyPlaybackParams() {
        if (Build.VERSION.SDK_INT < 23) {
            return;
        }
        // The params object is built once from playbackSpeed and reused on later calls.
        if (this.playbackParams == null) {
            this.playbackParams = new PlaybackParams();
            this.playbackParams.setSpeed(this.playbackSpeed);
        }

        try {
            Log.debug("DefaultMediaPlayer", "%x: setPlaybackParams()", identityHash());
            this.mediaPlayer.setPlaybackParams(playbackParams);
        } catch (Throwable e) {
            Log.error("DefaultMediaPlayer", "failed to set playback params", e);
        }
    }

    private void handleFakeSeekComplete() {
        if (!isSeekableState(this.state)) {
            Log.e("DefaultMediaPlayer", "onFakeSeekComplete ignored in non seekable state: %d", this.state);
            return;
        }
        int pos = this.getCurrentPosition();
        // Progress is reported only if the position still equals the target when the message
        // arrives; seek-complete is reported either way.
        if (pos == this.seekTarget) {
            this.notifyProgress(this.seekTarget);
        }
        this.notifySeekComplete();
    }

    private void resetPlayer() {
        try {
            Log.debug("DefaultMediaPlayer", "%x: reset()", identityHash());
            this.mediaPlayer.reset();
        } catch (Exception e) {
            Log.error("DefaultMediaPlayer", "", e);
        }
    }

    /**
     * Failures in both branches are logged and swallowed.
     */
    private void seekMediaPlayer(int position, int seekMode) {
        if (Build.VERSION.SDK_INT >= 26) {
            // seek mode is only supported since API 26
            try {
                Log.debug("DefaultMediaPlayer", "%x: seekTo(%d, %d)", identityHash(), position, seekMode);
                this.mediaPlayer.seekTo(position, seekMode);
            } catch (Exception e) {
                Log.error("DefaultMediaPlayer", "", e);
            }
        } else {
            try {
                Log.debug("DefaultMediaPlayer", "%x: seekTo(%d)", identityHash(), position);
                this.mediaPlayer.seekTo(position);
            } catch (Exception e) {
                Log.error("DefaultMediaPlayer", "", e);
            }
        }
    }

    /**
     * Skipped without an editor, outside seekable states, or while a seek is held. E.g. 40 ms is
     * fed as 40,000 µs; action 1 seeks to getSeekTime, e.g. 2,500,000 µs becomes 2500 ms; action 2
     * is only logged.
     */
    private void feedTimeEditor(int position) {
        if (this.timeEditor == null) {
            return;
        }

        if (!isSeekableState(this.state)) {
            return;
        }

        if (Integer.MIN_VALUE != this.pendingSeekPosition) {
            return;
        }

        long presentationTimeUs = TimeUnit.MILLISECONDS.toMicros(position);
        int actionCode = this.timeEditor.feedSample(presentationTimeUs, 0);

        switch (actionCode) {
            case 0:
                return;
            case 2:
                Log.e("DefaultMediaPlayer", "time edit: drop action ignored: pts=%d", presentationTimeUs);
                return;
            case 1:
                this.seekToPosition((int) (this.timeEditor.getSeekTime() / 1_000L));
                return;
        }
    }

    /**
     * Same guards as feedTimeEditor, fed at the current position; only action 1 seeks.
     */
    private void feedTimeEditorEnd() {
        if (this.timeEditor == null) {
            return;
        }

        if (!isSeekableState(this.state)) {
            return;
        }

        if (Integer.MIN_VALUE != this.pendingSeekPosition) {
            return;
        }

        int position = this.getCurrentPosition();
        long presentationTimeUs = TimeUnit.MILLISECONDS.toMicros(position);
        int actionCode = this.timeEditor.feedEndOfStream(presentationTimeUs);

        switch (actionCode) {
            case 0:
                return;
            case 1:
                this.seekToPosition((int) (this.timeEditor.getSeekTime() / 1_000L));
                return;
        }
    }

    static final boolean isSeekableState(int state) {
        return state == 3
                || state == 4
                || state == 5
                || state == 7;
    }

    /**
     * Adds state 6 to the seekable states, so getDuration reads the platform player in 6 while
     * seeks there are held.
     */
    static final boolean isPreparedState(int state) {
        return state == 3
                || state == 4
                || state == 5
                || state == 6
                || state == 7;
    }

    private int identityHash() {
        return System.identityHashCode(this);
    }
}
