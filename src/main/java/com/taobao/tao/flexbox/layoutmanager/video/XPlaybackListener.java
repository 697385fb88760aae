package com.taobao.tao.flexbox.layoutmanager.video;

import com.taobao.tao.flexbox.layoutmanager.video.event.XEvent;

/**
 * Hears a playback's events (start, end...).
 *
 * @return whether the event was handled
 */
public interface XPlaybackListener {
    boolean handle(XEvent event);
}
