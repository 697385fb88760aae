/*
 * Maps MediaPlayerListener2 callbacks onto a MediaControllerBridge. Buffering, error, data-source
 * and info callbacks are passed on by name through the bridge's dispatch methods. The completion,
 * prepared, seek, start, pause and stop callbacks do nothing here.
 */
package com.uc.media;

final class PlayerEventListener implements MediaPlayerListener2 {
    PlayerEventListener(MediaControllerBridge bridge) {
        this.bridge = bridge;
    }

    public final void onBufferingUpdate(MediaPlayer mp, int percent) {
        // The percent is widened to long to fit the bridge's dispatch argument.
        this.bridge.dispatchEvent("onBufferingUpdate", (long)percent);
    }

    public final void onCompletion(MediaPlayer mp) {
    }

    public final boolean onError(MediaPlayer mp, int what, int extra) {
        this.bridge.dispatchEvent("onError", what, extra);
        // Returns true every time, after passing on what and extra.
        return true;
    }

    public final void onDataSourceSet(MediaPlayer mp, DataSource dataSource) {
        this.bridge.dispatchDataSourceEvent("onDataSourceSet", dataSource);
    }

    public final void onInfo(MediaPlayer mp, String name, int arg1, int arg2, Object data) {
        // The info name itself becomes the event name, so each kind of info reaches the controller
        // as its own event.
        this.bridge.dispatchEvent(name, arg1, arg2, data);
    }

    public final void onPrepared(MediaPlayer mp) {
    }

    public final void onSeekComplete(MediaPlayer mp, int percent, int seekPos) {
    }

    public final void onStart(MediaPlayer mp) {
    }

    public final void onPause(MediaPlayer mp) {
    }

    public final void onStop(MediaPlayer mp) {
    }

    final MediaControllerBridge bridge;
}
