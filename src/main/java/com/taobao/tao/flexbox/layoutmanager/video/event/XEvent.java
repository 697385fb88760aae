/*
 * Base playback event: source is the playback that emitted it, and type identifies which event it
 * is.
 */
package com.taobao.tao.flexbox.layoutmanager.video.event;

public class XEvent {
    public Object source;
    // 1: 视频开始, 2: 视频结束
    public int type;
}
