/*
 * Receives the plugin player's messages by name and applies them to a PluginMediaPlayer. Known
 * names update its fields where needed and then call the matching callback, and unknown names go
 * to dispatchMessage with all arguments.
 */
package com.uc.media.impl;

import com.uc.media.annotation.KeepForRuntime;
import com.uc.media.util.Logger2;

/**
 * Forwards messages of the plugin player to {@link PluginMediaPlayer}.
 */
class PluginMediaPlayerListener {
    final PluginMediaPlayer owner;

    PluginMediaPlayerListener(PluginMediaPlayer owner) {
        this.owner = owner;
    }

    // Kept for runtime lookup; maps message names to player callbacks
    @KeepForRuntime
    public void onMessage(String msg, int arg1, int arg2, Object obj) {
        switch (msg) {
            case "onPrepared": {    // Play prepared
                // State and prepared are set before onPrepared2 runs, so the callback already sees
                // the player as prepared.
                owner.state = 4;
                owner.prepared = true;
                owner.duration = arg1;

                // A duration at or below zero is stored as -1, so 0 from the plugin becomes -1.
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
                // The new size is stored before onVideoSizeChanged2, so the callback and the
                // fields agree. Unlike onPrepared, this case writes no log line.
                owner.videoWidth = arg1;
                owner.videoHeight = arg2;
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
