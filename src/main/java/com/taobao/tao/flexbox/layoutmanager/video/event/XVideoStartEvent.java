/*
 * Start-of-video event with type 1, carrying the playback that emitted it.
 */
package com.taobao.tao.flexbox.layoutmanager.video.event;

public class XVideoStartEvent extends XEvent{
    public XVideoStartEvent(Object source) {
        this.type = 1;
        this.source = source;
    }
}
