/*
 * Wraps one CompositingPlayer so that several listeners can follow its state, completion and
 * progress events. The constructor sets a shard mask on the player and installs one callback of
 * each kind, which fans the event out to a matching set of registered callbacks. The sets ignore
 * null and duplicate registrations and give no order guarantee. Each dispatch holds the set's lock
 * while calling out and swallows exceptions, so one failing callback does not stop the rest.
 */
package com.taobao.taopai.container.edit;

import com.taobao.taopai.media.MediaPlayer2;
import com.taobao.taopai.media.MediaPlayer2.OnCompletionCallback;
import com.taobao.taopai.media.MediaPlayer2.OnProgressCalback;
import com.taobao.taopai.media.MediaPlayer2.OnStateChangedCallback;
import com.taobao.tixel.api.media.CompositingPlayer;

import java.util.HashSet;

/**
 * Package class to simplify player usage.
 */
public final class CompositingPlayerWrap {
    private final CompositingPlayer player;

    /**
     * Guarded by synchronizing on the set itself, both when registering and when dispatching.
     */
    private final HashSet<OnStateChangedCallback> stateCallbacks = new HashSet<>();
    private final HashSet<OnCompletionCallback> completionCallbacks = new HashSet<>();

    private final HashSet<OnProgressCalback> progressCallbacks = new HashSet<>();

    public CompositingPlayerWrap(final CompositingPlayer player) {
        this.player = player;
        // Clears shard bits 16 and 17
        this.player.setShardMask(-196609);

        // The player sees only these forwarding callbacks; outside code subscribes through the add
        // methods.
        this.player.setOnStateChangedCallback(new OnStateChangedCallback() {
            @Override
            public void onStateChanged(MediaPlayer2 mediaPlayer, int state, int lastState) {
                dispatchStateChanged(mediaPlayer, state, lastState);
            }
        });

        this.player.setOnCompletionCallback(new OnCompletionCallback() {
            @Override
            public void onCompletion(MediaPlayer2 mediaPlayer) {
                dispatchCompletion(mediaPlayer);
            }
        });

        this.player.setOnProgressCallback(new OnProgressCalback(){
            @Override
            public void onProgress(MediaPlayer2 mediaPlayer, int i) {
                dispatchProgress(mediaPlayer,i);
            }
        });
    }

    public final CompositingPlayer getPlayer() {
        return this.player;
    }

    /**
     * Null is ignored, and adding the same instance twice has no effect because the set holds it
     * once.
     */
    public final void addStateCallback(final OnStateChangedCallback callback) {
        if (callback != null) {
            synchronized (this.stateCallbacks) {
                this.stateCallbacks.add(callback);
            }
        }
    }

    /**
     * Needs the same instance that was added, since removal relies on the set's equality lookup.
     */
    public final void removeStateCallback(final OnStateChangedCallback callback) {
        if (callback != null) {
            synchronized (this.stateCallbacks) {
                this.stateCallbacks.remove(callback);
            }
        }
    }

    public final void addCompletionCallback(final OnCompletionCallback callback) {
        if (callback != null) {
            synchronized (this.completionCallbacks) {
                this.completionCallbacks.add(callback);
            }
        }
    }

    public final void addProgressCallback(final OnProgressCalback callback) {
        if (callback != null) {
            synchronized (this.progressCallbacks) {
                this.progressCallbacks.add(callback);
            }
        }
    }

    /**
     * Called from the player's callback; other threads that register or remove state callbacks
     * wait until the loop ends. Exceptions thrown by a callback are caught and dropped.
     */
    private void dispatchStateChanged(final MediaPlayer2 mediaPlayer, final int state, final int lastState) {
        synchronized (this.stateCallbacks) {
            for (final OnStateChangedCallback c : this.stateCallbacks) {
                if (c != null) {
                    try {
                        c.onStateChanged(mediaPlayer, state, lastState);
                    } catch (Exception e) {
                    }

                }
            }
        }
    }

    private void dispatchCompletion(final MediaPlayer2 mediaPlayer) {
        synchronized (this.completionCallbacks) {
            for (final OnCompletionCallback c : this.completionCallbacks) {
                if (c != null) {
                    try {
                        c.onCompletion(mediaPlayer);
                    } catch (Exception e) {
                    }

                }
            }
        }
    }

    private void dispatchProgress(final MediaPlayer2 mediaPlayer, final int position) {
        synchronized (this.progressCallbacks) {
            for (final OnProgressCalback c : this.progressCallbacks) {
                if (c != null) {
                    try {
                        c.onProgress(mediaPlayer, position);
                    } catch (Exception e) {
                    }

                }
            }
        }
    }
}
