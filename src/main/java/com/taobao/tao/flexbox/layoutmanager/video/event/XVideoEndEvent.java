/*
 * End-of-video event with type 2, which also records whether the player was in full screen when
 * playback finished.
 */
package com.taobao.tao.flexbox.layoutmanager.video.event;

public class XVideoEndEvent extends XEvent{
    public boolean fullScreen = false;
    public XVideoEndEvent(Object source, boolean isFullScreen) {
        this.type = 2;
        this.source = source;
        this.fullScreen = isFullScreen;
    }

}
