/*
 * Translates the plugin player's named messages into updates of its PlayerAdapter's fields and
 * calls to that adapter's callbacks. Six names are handled explicitly, and any other name goes to
 * dispatchMessage with all its arguments.
 */
package com.uc.media.glue;

import com.uc.media.util.Logger2;
import com.uc.webview.export.media.MediaPlayerListener;

/**
 * A internal {@link MediaPlayerListener} implementation to
 * adapt a third party, to application pre-defined interface.
 *
 * @see PlayerAdapter
 */
final class PlayerListenerAdapter implements MediaPlayerListener {
    final PlayerAdapter owner;

    PlayerListenerAdapter(final PlayerAdapter owner) {
        this.owner = owner;
    }

    @Override
    public final void onMessage(
            String msg, int arg1, int arg2, Object obj) {
        // A String switch compares names with equals, so a null msg throws NullPointerException.
        switch (msg) {
            case "onPrepared": {    // Play prepared
                // state 4 and the prepared flag are set before onPrepared2 runs, so the callback
                // already sees the player as prepared.
                owner.state = 4;
                owner.prepared = true;
                owner.duration = arg1;

                // A duration at or below zero is stored as -1. For example, arg1 0 gives -1, while
                // 12000 is kept as 12000.
                if (owner.duration <= 0) {
                    owner.duration = -1;
                }

                Logger2.debug(owner.tag, "onPrepared - "
                        + "width/height/duration = "
                        + owner.videoWidth + "/" + owner.videoHeight + "/" + owner.duration);

                owner.onPrepared2(owner);
                break;
            }
            case "onError": {
                owner.onError3(owner, arg1, arg2);
                break;
            }
            case "onCompletion": {
                owner.onCompletion(owner);
                break;
            }
            case "onVideoSizeChanged": {
                // Width and height are stored first, so both the log line and onVideoSizeChanged2
                // see the new size.
                owner.videoWidth = arg1;
                owner.videoHeight = arg2;

                Logger2.debug(owner.tag, "onVideoSizeChanged - "
                        + "width/height/duration = "
                        + owner.videoWidth + "/" + owner.videoHeight + "/" + owner.duration);

                owner.onVideoSizeChanged2(owner, arg1, arg2);
                break;
            }
            case "onSeekComplete": {
                owner.onSeekComplete2(owner);
                break;
            }
            case "onBufferingUpdate": {
                owner.onBufferingUpdate(owner, arg1);
                break;
            }
            default: {
                owner.dispatchMessage(owner, msg, arg1, arg2, obj);
                break;
            }
        }
    }
}
