/*
 * Posted by PluginMediaPlayer.seekTo when a seek is skipped; running it passes the player to its
 * retrySeek.
 */
package com.uc.media.impl;

final class SeekRetryTask implements Runnable {
    private final PluginMediaPlayer owner;

    @Override
    public final void run() {
        owner.retrySeek(owner);
    }

    SeekRetryTask(PluginMediaPlayer _owner) {
        owner = _owner;
    }
}
